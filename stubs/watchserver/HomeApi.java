package watchserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The main screen's calls: dashboard, battery, the watch's user config, SOS and fall alarms (a
 * handled one is not reported again), the device list, the bind-request list (badge), the user's
 * own info and language.
 */
class HomeApi {

    static void routes(WatchServer s) {
        s.bracelet("Nbiot/Data/getAllData", HomeApi::allData);
        s.on("Nbiot/Data/getBattery", HomeApi::battery);
        s.on("Nbiot/Config/getUserConfig", HomeApi::userConfig);
        s.bracelet("Nbiot/Sos/getSos", r -> alarm(r, "sos"));
        s.on("Nbiot/Fall/getFallInfo", r -> alarm(r, "fall"));
        s.open("Nbiot/Sos/changeSosState", r -> r.p("token").isEmpty() || r.user() != null ? changeSosState(r) : WatchServer.expired());
        s.open("Nbiot/Auri/fallDetection", HomeApi::auriFall);
        s.on("Nbiot/user/getUserImeiinfo", HomeApi::devices);
        s.on("Nbiot/user/watchBindget", HomeApi::bindRequests);
        s.on("Nbiot/user/getUserInfo", HomeApi::userInfo);
        s.on("Nbiot/user/language_config", HomeApi::language);
    }

    static long midnight() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The latest of today's readings (sleep: since 18:00 yesterday), steps and calories summed. */
    static Object allData(WatchServer.Req r) {
        long today = midnight(), now = System.currentTimeMillis() / 1000 + 1, last = 0;
        JSONObject info = new JSONObject(true);
        info.put("id", "0");
        info.put("imei", r.p("imei"));
        String[][] latest = {{"bloodpressure", "diastolic", "diastolic_pressure"}, {"bloodpressure", "systolic", "systolic_pressure"},
                {"bloodoxygen", "bloodoxygen", "bloodoxygen"}, {"fatigue", "fatigue", "fatigue"}, {"heartrate", "heartrate", "heartrate"},
                {"sleep", "shallowsleep", "shallowsleep"}, {"sleep", "depthsleep", "depthsleep"}, {"sleep", "frequency", "frequency"}};
        for (String[] l : latest) {
            Readings.Reading x = r.latest(l[0], l[0].equals("sleep") ? today - 6 * 3600 : today, now);
            info.put(l[2], x == null ? "0" : Readings.num(x.d(l[1])));
            if (x != null) last = Math.max(last, x.time);
        }
        for (String type : new String[]{"step", "calorie"}) {
            double sum = 0;
            for (Readings.Reading x : r.readings(type, today, now)) {
                sum += x.d(type);
                last = Math.max(last, x.time);
            }
            info.put(type, Readings.num(sum));
        }
        info.put("hike_cstime", String.valueOf(last));
        return WatchServer.reply(last == 0 ? "-2" : "1", last == 0 ? "no readings today" : "ok").fluentPut("info", info);
    }

    static Object battery(WatchServer.Req r) {
        Readings.Reading x = r.latest("battery", 0, Long.MAX_VALUE);
        if (x == null) return WatchServer.reply("-2", "no battery reading");
        JSONObject info = new JSONObject(true);
        info.put("id", String.valueOf(x.id));
        info.put("imei", x.imei);
        info.put("battery_number", Readings.num(x.d("battery")));
        info.put("update_time", String.valueOf(x.time));
        return WatchServer.reply("1", "ok").fluentPut("info", info);
    }

    static Object userConfig(WatchServer.Req r) {
        JSONObject o = new JSONObject(true);
        if (r.bound() == null) {
            o.put("status", "-5");
            o.put("mag", "not bound to this watch");
            return o;
        }
        Store.Watch w = r.store.watch(r.p("imei"));
        JSONObject info = new JSONObject(true);
        info.put("id", "0");
        info.put("imei", w.imei);
        for (String k : new String[]{"diastolic", "systolic", "location_type", "hike_load_time", "hike_load_number", "alarm_clock", "medicine_clock", "hike_target"})
            info.put(k, w.config.containsKey(k) ? w.config.get(k) : "");
        o.put("status", "1");
        o.put("mag", "ok");
        o.put("info", info);
        return o;
    }

    /** The oldest SOS (or fall) of the watch not yet handled. */
    static Object alarm(WatchServer.Req r, String type) {
        for (Readings.Reading x : r.readings(type, 0, Long.MAX_VALUE)) {
            if (r.store.handled.contains(x.id)) continue;
            Store.Watch w = r.store.watch(x.imei);
            Store.Binding b = r.bound();
            JSONObject info = HealthApi.item(x);
            info.put("latitude", x.s("latitude"));
            info.put("longitude", x.s("longitude"));
            info.put("address", x.s("address"));
            if (type.equals("sos")) {
                info.put("type", "0");
                info.put("name", !b.username.isEmpty() ? b.username : w.nikename);
                info.put("headimage", w.head);
            }
            return WatchServer.reply("1", "ok").fluentPut("info", info);
        }
        return WatchServer.reply("-2", "no " + type);
    }

    /** Marks an alarm handled, for a user bound to its watch or for the bracelet screen, which sends no token. */
    static Object changeSosState(WatchServer.Req r) {
        Store.Account a = r.user();
        Readings.Reading x = r.p("id").matches("\\d+") ? r.readings.byId(Integer.parseInt(r.p("id"))) : null;
        if (x == null || !(x.type.equals("sos") || x.type.equals("fall"))) return WatchServer.reply("-2", "no such alarm");
        Store.Binding b = a == null ? null : r.store.binding(x.imei, a.uid);
        if (a != null && (b == null || b.state != 1)) return WatchServer.reply("-5", "not bound to this watch");
        r.store.handled.add(x.id);
        return WatchServer.reply("1", "handled");
    }

    /** The bracelet's latest fall and battery (no token in this call). */
    static Object auriFall(WatchServer.Req r) {
        String imei = r.p("imei");
        if (!r.readings.known(imei)) return WatchServer.reply("-4", "unknown device");
        Readings.Reading fall = r.readings.latest(imei, "fall", 0, Long.MAX_VALUE);
        Readings.Reading power = r.readings.latest(imei, "battery", 0, Long.MAX_VALUE);
        JSONObject o = WatchServer.reply(fall == null ? "-2" : "1", fall == null ? "no fall" : "ok");
        o.put("power", power == null ? "" : Readings.num(power.d("battery")));
        o.put("imei", imei);
        if (fall != null) {
            JSONObject f = new JSONObject(true);
            f.put("position", fall.s("address"));
            f.put("time", String.valueOf(fall.time));
            o.put("fallDetection", f);
        }
        return o;
    }

    /** The watches the user is bound to, with the wearer profile as this user names the watch. */
    static Object devices(WatchServer.Req r) {
        Store.Account a = r.user();
        JSONArray list = new JSONArray();
        for (Store.Binding b : r.store.ofUser(a.uid)) {
            if (b.state != 1) continue;
            Store.Watch w = r.store.watch(b.imei);
            JSONObject item = new JSONObject(true);
            item.put("imei", b.imei);
            item.put("type", b.admin ? "1" : "2");
            item.put("mac_type", b.macType);
            item.put("profile", profile(w, b));
            list.add(item);
        }
        if (list.isEmpty()) return WatchServer.reply("-2", "no devices");
        return WatchServer.reply("1", "ok").fluentPut("imei", list);
    }

    static JSONObject profile(Store.Watch w, Store.Binding b) {
        JSONObject p = new JSONObject(true);
        p.put("headimage", w.head);
        p.put("phone", w.phone);
        p.put("username", !b.username.isEmpty() ? b.username : w.nikename);
        p.put("age", w.age);
        p.put("sex", w.sex);
        p.put("height", w.height);
        p.put("weight", w.weight);
        return p;
    }

    /** For the watch's admin: everyone who asked to bind it, with state 0 asked, 1 accepted, 2 refused. */
    static Object bindRequests(WatchServer.Req r) {
        Store.Binding me = r.admin();
        if (me == null) return WatchServer.reply("-5", "not the admin of this watch");
        JSONArray list = new JSONArray();
        for (Store.Binding b : r.store.ofWatch(me.imei)) {
            if (b.admin) continue;
            Store.Account u = r.store.accounts.get(b.uid);
            JSONObject item = new JSONObject(true);
            item.put("uid", u.uid);
            item.put("imei", b.imei);
            item.put("username", !b.username.isEmpty() ? b.username : u.username);
            item.put("phone", u.phone);
            item.put("email", u.email);
            item.put("img", u.head);
            item.put("state", String.valueOf(b.state));
            list.add(item);
        }
        return WatchServer.reply("1", "ok").fluentPut("user_info", list);
    }

    static Object userInfo(WatchServer.Req r) {
        Store.Account a = r.user();
        JSONObject info = new JSONObject(true);
        info.put("username", a.username);
        info.put("sex", a.sex);
        info.put("age", a.age);
        info.put("high", a.high);
        info.put("weight", a.weight);
        info.put("head_image", a.head);
        return WatchServer.reply("1", "ok").fluentPut("user_info", info);
    }

    static Object language(WatchServer.Req r) {
        Store.Account a = r.user();
        if (!r.p("language").matches("cn|en|de")) return WatchServer.reply("-1", "unknown language");
        a.language = r.p("language");
        return WatchServer.reply("1", "ok");
    }
}
