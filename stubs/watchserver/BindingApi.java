package watchserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Bindings of users to watches: the first binder becomes admin, later binders ask the admin, who
 * agrees (with authority flags) or refuses; the admin changes a member's flags, hands over admin,
 * removes a member; unbind. Also the wearer (family) profile, the user's own profile and head images.
 */
class BindingApi {

    static void routes(WatchServer s) {
        s.on("Nbiot/user/bindDevice", BindingApi::bind);
        s.on("Nbiot/user/watchstats", BindingApi::bind);
        s.on("Nbiot/user/unbindDevice", BindingApi::unbind);
        s.on("Nbiot/user/watchUnBind", BindingApi::unbind);
        s.on("Nbiot/user/imeiAdmin", BindingApi::hasAdmin);
        s.on("Nbiot/user/watchImei", BindingApi::members);
        s.on("Nbiot/user/imeiAuthority", BindingApi::authority);
        s.on("Nbiot/user/imeiUpdate", BindingApi::setAuthority);
        s.on("Nbiot/user/transferImei", BindingApi::transfer);
        s.on("Nbiot/user/watchUnBindLower", BindingApi::removeMember);
        s.on("Nbiot/user/watchBindChildren", BindingApi::decide);
        s.on("Nbiot/user/user_application", BindingApi::myRequests);
        s.on("Nbiot/user/setFamilyInfo", BindingApi::setFamily);
        s.on("Nbiot/user/getFamilyInfo", BindingApi::getFamily);
        s.on("Nbiot/user/setFamilyHeadImage", BindingApi::familyHead);
        s.on("Nbiot/user/addUserInfo", BindingApi::setUser);
        s.on("Nbiot/user/headimgAdd", BindingApi::userHead);
    }

    /**
     * "1" bound (no admin yet: the binder becomes admin), "5" asked the admin, "-3" already the
     * admin, "-4" unknown watch, "-5" already asked, "-6" already accepted.
     */
    static Object bind(WatchServer.Req r) {
        Store.Account a = r.user();
        String imei = r.p("imei");
        if (!r.readings.known(imei)) return WatchServer.result("-4", "invalid device", "", "");
        Store.Binding b = r.store.binding(imei, a.uid);
        if (b != null && b.state == 1) return b.admin ? WatchServer.result("-3", "already bound", "", "") : WatchServer.result("-6", "already accepted", "", "");
        if (b != null && b.state == 0) return WatchServer.result("-5", "already asked", "", "");
        if (b == null) {
            b = new Store.Binding();
            b.imei = imei;
            b.uid = a.uid;
            r.store.bindings.add(b);
        }
        if (!r.p("device_type").isEmpty()) b.macType = r.p("device_type");
        if (!r.p("username").isEmpty()) b.username = r.p("username");
        if (r.store.admin(imei) == null) {
            b.admin = true;
            b.state = 1;
            b.fence = b.reminder = b.config = "1";
            return WatchServer.result("1", "bound", "", "");
        }
        b.state = 0;
        return WatchServer.result("5", "the admin was asked", "", "");
    }

    /** Leaves the watch; an admin with members must hand over admin first ("-4"). */
    static Object unbind(WatchServer.Req r) {
        Store.Binding b = r.bound();
        if (b == null) return WatchServer.result("-2", "not bound to this watch", "", "");
        if (b.admin) {
            for (Store.Binding o : r.store.ofWatch(b.imei))
                if (o != b && o.state == 1) return WatchServer.result("-4", "hand over admin first", "", "");
            r.store.bindings.removeAll(r.store.ofWatch(b.imei));
        }
        r.store.bindings.remove(b);
        return WatchServer.result("1", "unbound", "", "");
    }

    /** "1" when the watch has an admin (binding means asking), "-2" when not, "-4" unknown watch. */
    static Object hasAdmin(WatchServer.Req r) {
        if (!r.readings.known(r.p("imei"))) return WatchServer.reply("-4", "invalid device");
        return r.store.admin(r.p("imei")) != null ? WatchServer.reply("1", "has an admin") : WatchServer.reply("-2", "no admin");
    }

    /** The accepted users of a watch, each under the name it gave this watch (else its own name). */
    static Object members(WatchServer.Req r) {
        if (r.bound() == null) return WatchServer.reply("-1", "not bound to this watch");
        JSONArray list = new JSONArray();
        for (Store.Binding b : r.store.ofWatch(r.p("imei"))) {
            if (b.state != 1) continue;
            Store.Account u = r.store.accounts.get(b.uid);
            JSONObject profiles = new JSONObject(true), userinfo = new JSONObject(true), item = new JSONObject(true);
            profiles.put("phone", u.phone);
            profiles.put("email", u.email);
            userinfo.put("username", !b.username.isEmpty() ? b.username : u.username);
            userinfo.put("headimg", u.head);
            item.put("uid", u.uid);
            item.put("type", b.admin ? "1" : "2");
            item.put("profiles", profiles);
            item.put("userinfo", userinfo);
            list.add(item);
        }
        return WatchServer.reply("1", "ok").fluentPut("user_info", list);
    }

    /** An accepted member (not the admin) named by uid. */
    static Store.Binding member(WatchServer.Req r) {
        Store.Binding m = r.store.binding(r.p("imei"), r.p("uid"));
        return m != null && m.state == 1 && !m.admin ? m : null;
    }

    static Object authority(WatchServer.Req r) {
        if (r.admin() == null) return WatchServer.reply("-5", "not the admin of this watch");
        Store.Binding m = member(r);
        if (m == null) return WatchServer.reply("-2", "no such member");
        JSONObject info = new JSONObject(true);
        info.put("electronicfence", m.fence);
        info.put("medreminder", m.reminder);
        info.put("watchconfig", m.config);
        return WatchServer.reply("1", "ok").fluentPut("user_info", info);
    }

    static boolean flags(WatchServer.Req r, Store.Binding m) {
        for (String k : new String[]{"electronicfence", "medreminder", "watchconfig"})
            if (!r.p(k).matches("[01]")) return false;
        m.fence = r.p("electronicfence");
        m.reminder = r.p("medreminder");
        m.config = r.p("watchconfig");
        return true;
    }

    static Object setAuthority(WatchServer.Req r) {
        if (r.admin() == null) return WatchServer.reply("-5", "not the admin of this watch");
        Store.Binding m = member(r);
        if (m == null) return WatchServer.reply("-2", "no such member");
        return flags(r, m) ? WatchServer.reply("1", "saved") : WatchServer.reply("-1", "flags are 0 or 1");
    }

    static Object transfer(WatchServer.Req r) {
        Store.Binding me = r.admin();
        if (me == null) return WatchServer.reply("-5", "not the admin of this watch");
        Store.Binding m = member(r);
        if (m == null) return WatchServer.reply("-2", "no such member");
        me.admin = false;
        m.admin = true;
        m.fence = m.reminder = m.config = "1";
        return WatchServer.reply("1", "admin handed over");
    }

    static Object removeMember(WatchServer.Req r) {
        if (r.admin() == null) return WatchServer.reply("-5", "not the admin of this watch");
        Store.Binding m = member(r);
        if (m == null) return WatchServer.reply("-2", "no such member");
        r.store.bindings.remove(m);
        return WatchServer.reply("1", "removed");
    }

    /** The admin answers a request: refuse "1" agrees (with the flags), "2" refuses ("-4"). */
    static Object decide(WatchServer.Req r) {
        if (r.admin() == null) return WatchServer.reply("-5", "not the admin of this watch");
        Store.Binding m = r.store.binding(r.p("imei"), r.p("uid"));
        if (m == null || m.state != 0) return WatchServer.reply("-2", "no such request");
        if (r.p("refuse").equals("2")) {
            m.state = 2;
            return WatchServer.reply("-4", "refused");
        }
        if (!r.p("refuse").equals("1") || !flags(r, m)) return WatchServer.reply("-1", "bad answer");
        m.state = 1;
        return WatchServer.reply("1", "accepted");
    }

    /** The user's own requests, each with the admin asked and the state 0 asked, 1 accepted, 2 refused. */
    static Object myRequests(WatchServer.Req r) {
        Store.Account a = r.user();
        JSONArray list = new JSONArray();
        for (Store.Binding b : r.store.ofUser(a.uid)) {
            if (b.admin) continue;
            Store.Binding ab = r.store.admin(b.imei);
            Store.Account admin = ab == null ? new Store.Account() : r.store.accounts.get(ab.uid);
            JSONObject item = new JSONObject(true);
            item.put("imei", b.imei);
            item.put("username", admin.username);
            item.put("phone", admin.phone);
            item.put("email", admin.email);
            item.put("img", admin.head);
            item.put("state", String.valueOf(b.state));
            list.add(item);
        }
        if (list.isEmpty()) return WatchServer.reply("-2", "no requests");
        return WatchServer.reply("1", "ok").fluentPut("user_info", list);
    }

    /**
     * The admin sets the wearer profile; "username" is each user's own name for the watch, which
     * members and askers set too. "-3" when the user is neither bound nor asking.
     */
    static Object setFamily(WatchServer.Req r) {
        Store.Account a = r.user();
        Store.Binding b = r.store.binding(r.p("imei"), a.uid);
        if (b == null || b.state == 2) return WatchServer.reply("-3", "not bound to this watch");
        for (String k : new String[]{"age", "height", "weight"})
            if (!r.p(k).matches("\\d*")) return WatchServer.reply("-1", "bad value for " + k);
        if (r.has("username")) b.username = r.p("username");
        if (!b.admin) return WatchServer.reply("1", "saved");
        Store.Watch w = r.store.watch(b.imei);
        if (r.has("phone")) w.phone = r.p("phone");
        if (r.has("nikename")) w.nikename = r.p("nikename");
        if (r.has("age")) w.age = r.p("age");
        if (r.p("sex").matches("[0-2]")) w.sex = r.p("sex");
        if (r.has("height")) w.height = r.p("height");
        if (r.has("weight")) w.weight = r.p("weight");
        return WatchServer.reply("1", "saved");
    }

    static Object getFamily(WatchServer.Req r) {
        Store.Binding b = r.bound();
        if (b == null) return WatchServer.reply("-2", "not bound to this watch");
        Store.Watch w = r.store.watch(b.imei);
        JSONObject info = HomeApi.profile(w, b);
        info.put("username", b.username);
        info.put("nikename", w.nikename);
        return WatchServer.reply("1", "ok").fluentPut("info", new JSONArray().fluentAdd(info));
    }

    static Object familyHead(WatchServer.Req r) {
        Store.Binding b = r.admin();
        if (b == null) return WatchServer.reply("-5", "not the admin of this watch");
        String path = r.store.saveImage("family_" + b.imei, r.p("headimg"));
        if (path == null) return WatchServer.reply("-1", "not an image");
        r.store.watch(b.imei).head = path;
        return WatchServer.reply("1", "saved").fluentPut("headimage", path);
    }

    /** The user's own profile: whole numbers for sex (0-2), age, high, weight; "-2" unchanged. */
    static Object setUser(WatchServer.Req r) {
        Store.Account a = r.user();
        if (r.p("username").isEmpty() || !r.p("sex").matches("[0-2]")) return WatchServer.reply("-1", "bad profile");
        for (String k : new String[]{"age", "high", "weight"})
            if (!r.p(k).matches("\\d+")) return WatchServer.reply("-1", "bad value for " + k);
        if (a.username.equals(r.p("username")) && a.sex.equals(r.p("sex")) && a.age.equals(r.p("age"))
                && a.high.equals(r.p("high")) && a.weight.equals(r.p("weight")))
            return WatchServer.reply("-2", "not modified");
        a.username = r.p("username");
        a.sex = r.p("sex");
        a.age = r.p("age");
        a.high = r.p("high");
        a.weight = r.p("weight");
        return WatchServer.reply("1", "saved");
    }

    static Object userHead(WatchServer.Req r) {
        Store.Account a = r.user();
        String path = r.store.saveImage("user_" + a.uid, r.p("headimg"));
        if (path == null) return WatchServer.reply("-1", "not an image");
        a.head = path;
        return WatchServer.reply("1", "saved").fluentPut("head_image", path);
    }
}
