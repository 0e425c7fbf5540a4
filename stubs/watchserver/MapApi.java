package watchserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The watch's place: latest location, the track of a time range, and its fence. */
class MapApi {

    static void routes(WatchServer s) {
        s.on("Nbiot/Location/getLocation", MapApi::location);
        s.on("Nbiot/Location/getTrack", MapApi::track);
        s.on("Nbiot/Fence/getFence", MapApi::getFence);
        s.on("Nbiot/Fence/setFence", MapApi::setFence);
    }

    static Object location(WatchServer.Req r) {
        if (r.user() == null) return WatchServer.expired();
        List<Readings.Reading> list = r.readings("location", 0, Long.MAX_VALUE);
        if (list.isEmpty()) return WatchServer.reply("-2", "no location");
        Readings.Reading x = list.get(list.size() - 1);
        JSONObject info = new JSONObject(true);
        info.put("id", String.valueOf(x.id));
        info.put("imei", x.imei);
        info.put("type", r.p("type"));
        info.put("latitude", x.s("latitude"));
        info.put("longitude", x.s("longitude"));
        info.put("location", x.s("address"));
        info.put("cstime", String.valueOf(x.time));
        JSONObject o = WatchServer.reply("1", "ok");
        o.put("info", info);
        return o;
    }

    static Object track(WatchServer.Req r) {
        if (r.user() == null) return WatchServer.expired();
        if (!r.p("start_time").matches("\\d+") || !r.p("end_time").matches("\\d+")) return WatchServer.reply("-1", "bad time range");
        JSONArray info = new JSONArray();
        for (Readings.Reading x : r.readings("location", Long.parseLong(r.p("start_time")), Long.parseLong(r.p("end_time")))) {
            JSONObject item = new JSONObject(true);
            item.put("id", String.valueOf(x.id));
            item.put("imei", x.imei);
            item.put("longitude", x.s("longitude"));
            item.put("latitude", x.s("latitude"));
            item.put("address", x.s("address"));
            item.put("cstime", String.valueOf(x.time));
            info.add(item);
        }
        JSONObject o = WatchServer.reply(info.isEmpty() ? "-2" : "1", info.isEmpty() ? "no track" : "ok");
        o.put("info", info);
        return o;
    }

    static Object getFence(WatchServer.Req r) {
        if (r.user() == null) return WatchServer.expired();
        if (r.bound() == null) return WatchServer.reply("-5", "not bound to this watch");
        JSONObject fence = r.store.watch(r.p("imei")).fence;
        if (fence == null) return WatchServer.reply("-2", "no fence");
        JSONObject o = WatchServer.reply("1", "ok");
        o.put("info", fence);
        return o;
    }

    /** A circle (centre, radius in m) and its state, "1" on, "2" off: the admin or a member allowed fences. */
    static Object setFence(WatchServer.Req r) {
        if (r.user() == null) return WatchServer.expired();
        if (!r.may("fence")) return WatchServer.result("-5", "no permission for the fence", "", "");
        String num = "-?\\d+(\\.\\d+)?";
        if (!r.p("longitude").matches(num) || !r.p("latitude").matches(num) || !r.p("range").matches(num) || !r.p("state").matches("[12]"))
            return WatchServer.result("-1", "bad fence", "", "");
        Store.Watch w = r.store.watch(r.p("imei"));
        JSONObject fence = new JSONObject(true);
        fence.put("id", w.fence == null ? r.store.nextId() : w.fence.getString("id"));
        fence.put("imei", w.imei);
        for (String k : new String[]{"longitude", "latitude", "range", "state"}) fence.put(k, r.p(k));
        fence.put("cstime", String.valueOf(System.currentTimeMillis() / 1000));
        w.fence = fence;
        return WatchServer.result("1", "fence saved", "", "");
    }
}
