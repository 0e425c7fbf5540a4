package watchserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

/**
 * Watch settings per imei: SOS numbers and alarm thresholds (watch config), upload interval, step
 * target and BP calibration (user config), reminders (at most 8), factory reset; the data list and
 * the bracelet's phone request.
 */
class SettingsApi {

    static final String[] WATCH_CONFIG = {"urgent_phone", "lediastolic", "hediastolic", "lesystolic", "hesystolic", "leheartrate", "heheartrate"};

    static void routes(WatchServer s) {
        s.on("Nbiot/user/getWatchConfig", SettingsApi::getWatchConfig);
        s.on("Nbiot/user/setWatchConfig", SettingsApi::setWatchConfig);
        s.on("Nbiot/Config/setUserConfig", r -> setUserConfig(r, "hike_load_time", "hike_load_number", "hike_target"));
        s.on("Nbiot/Config/setUserbpConfig", r -> setUserConfig(r, "diastolic", "systolic"));
        s.on("Nbiot/user/restore_factory", SettingsApi::factoryReset);
        s.on("Nbiot/Clock/getClockDetail", SettingsApi::clocks);
        s.on("Nbiot/Clock/addClock", SettingsApi::addClock);
        s.on("Nbiot/Clock/delClock", SettingsApi::delClock);
        s.open("Nbiot/Data/getDataList", r -> new JSONArray());
        s.open("index.php/Ecg/index/addPhone", SettingsApi::braceletPhone);
    }

    static Object getWatchConfig(WatchServer.Req r) {
        if (!r.may("config")) return WatchServer.reply("-5", "only the admin may change the watch settings");
        Store.Watch w = r.store.watch(r.p("imei"));
        JSONObject info = new JSONObject(true);
        for (String k : WATCH_CONFIG) info.put(k, w.config.containsKey(k) ? w.config.get(k) : "");
        return WatchServer.reply("1", "ok").fluentPut("info", info);
    }

    /** Sets the keys sent: SOS numbers "a,b,..." (at most 5) or whole-number thresholds. */
    static Object setWatchConfig(WatchServer.Req r) {
        if (!r.may("config")) return WatchServer.reply("-5", "only the admin may change the watch settings");
        boolean any = false;
        for (String k : WATCH_CONFIG) {
            if (!r.has(k)) continue;
            String v = r.p(k);
            if (k.equals("urgent_phone") ? v.split(",", -1).length > 5 || !v.matches("[0-9+, ]*") : !v.matches("\\d*"))
                return WatchServer.reply("-1", "bad value for " + k);
            any = true;
        }
        if (!any) return WatchServer.reply("-1", "nothing to set");
        Store.Watch w = r.store.watch(r.p("imei"));
        for (String k : WATCH_CONFIG) if (r.has(k)) w.config.put(k, r.p(k));
        return WatchServer.reply("1", "saved");
    }

    /** Whole-number values for the keys sent; "-2" when they are what the watch has already. */
    static Object setUserConfig(WatchServer.Req r, String... keys) {
        if (!r.may("config")) return WatchServer.result("-5", "no permission for the watch settings", "", "");
        Store.Watch w = r.store.watch(r.p("imei"));
        boolean any = false, changed = false;
        for (String k : keys) {
            if (!r.has(k)) continue;
            if (!r.p(k).matches("\\d+")) return WatchServer.result("-1", "bad value for " + k, "", "");
            any = true;
            changed |= !r.p(k).equals(w.config.get(k));
        }
        if (!any) return WatchServer.result("-1", "nothing to set", "", "");
        if (!changed) return WatchServer.result("-2", "not modified", "", "");
        for (String k : keys) if (r.has(k)) w.config.put(k, r.p(k));
        return WatchServer.result("1", "saved", "", "");
    }

    /** The admin clears the watch's settings, reminders and fence. */
    static Object factoryReset(WatchServer.Req r) {
        Store.Binding b = r.admin();
        if (b == null) return WatchServer.reply("-2", "only the admin may reset the watch");
        Store.Watch w = r.store.watch(b.imei);
        w.config.clear();
        w.clocks.clear();
        w.fence = null;
        return WatchServer.reply("1", "reset");
    }

    static Object clocks(WatchServer.Req r) {
        if (!r.may("reminder")) return WatchServer.reply("-5", "no permission for reminders");
        JSONArray info = new JSONArray();
        for (Store.Clock c : r.store.watch(r.p("imei")).clocks) {
            JSONObject item = new JSONObject(true);
            item.put("id", c.id);
            item.put("imei", c.imei);
            item.put("medicineclock", c.medicineclock);
            item.put("status", c.status);
            info.add(item);
        }
        return WatchServer.reply(info.isEmpty() ? "-2" : "1", info.isEmpty() ? "no reminders" : "ok").fluentPut("info", info);
    }

    /**
     * An empty id adds a reminder, else it updates that one. medicineclock is "<7 days d|d|...>&<HHmm>_1",
     * status "1" on, "2" off. "-2" full (8) or no such reminder, "-3" unchanged, "-4" the same time
     * and days twice.
     */
    static Object addClock(WatchServer.Req r) {
        if (!r.may("reminder")) return WatchServer.reply("-5", "no permission for reminders");
        String detail = r.p("medicineclock"), status = r.p("status");
        if (!detail.matches("[0-7](\\|[0-7]){6}&([01]\\d|2[0-3])[0-5]\\d_\\d+") || !status.matches("[12]"))
            return WatchServer.reply("-2", "bad reminder");
        Store.Watch w = r.store.watch(r.p("imei"));
        Store.Clock clock = null;
        for (Store.Clock c : w.clocks) if (c.id.equals(r.p("id"))) clock = c;
        if (clock == null && !r.p("id").isEmpty()) return WatchServer.reply("-2", "no such reminder");
        if (clock != null && clock.medicineclock.equals(detail) && clock.status.equals(status))
            return WatchServer.reply("-3", "not modified");
        for (Store.Clock c : w.clocks)
            if (c != clock && c.medicineclock.equals(detail)) return WatchServer.reply("-4", "the same reminder exists");
        if (clock == null) {
            if (w.clocks.size() >= 8) return WatchServer.reply("-2", "at most 8 reminders");
            clock = new Store.Clock();
            clock.id = r.store.nextId();
            clock.imei = w.imei;
            w.clocks.add(clock);
        }
        clock.medicineclock = detail;
        clock.status = status;
        return WatchServer.reply("1", "saved");
    }

    static Object delClock(WatchServer.Req r) {
        Store.Account a = r.user();
        for (Store.Watch w : r.store.watches.values())
            for (Iterator<Store.Clock> it = w.clocks.iterator(); it.hasNext(); ) {
                if (!it.next().id.equals(r.p("id"))) continue;
                if (!WatchServer.Req.may(r.store.binding(w.imei, a.uid), "reminder"))
                    return WatchServer.reply("-5", "no permission for reminders");
                it.remove();
                return WatchServer.reply("1", "deleted");
            }
        return WatchServer.reply("-2", "no such reminder");
    }

    /** The bracelet's phone number (Gson reads {status}, "0" = ok). */
    static Object braceletPhone(WatchServer.Req r) {
        JSONObject o = new JSONObject(true);
        if (r.p("imei").isEmpty() || !r.p("phone").matches("\\+?\\d{5,15}")) {
            o.put("status", "-1");
            return o;
        }
        r.store.braceletPhones.put(r.p("imei"), r.p("phone"));
        o.put("status", "0");
        return o;
    }
}
