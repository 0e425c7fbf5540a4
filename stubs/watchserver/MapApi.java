package watchserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The watch's place: latest location, the track of a time range, and its fence. */
class MapApi {

    static void routes(WatchServer s) {
        s.bracelet("Nbiot/Location/getLocation", MapApi::location);
        s.on("Nbiot/Location/getTrack", MapApi::track);
        s.on("Nbiot/Fence/getFence", MapApi::getFence);
        s.on("Nbiot/Fence/setFence", MapApi::setFence);
    }

    static Object location(WatchServer.Req r) {
        Readings.Reading x = r.latest("location", 0, Long.MAX_VALUE);
        if (x == null) return WatchServer.reply("-2", "no location");
        JSONObject info = HealthApi.item(x);
        info.put("type", r.p("type"));
        info.put("latitude", x.s("latitude"));
        info.put("longitude", x.s("longitude"));
        info.put("location", x.s("address"));
        return WatchServer.reply("1", "ok").fluentPut("info", info);
    }

    static Object track(WatchServer.Req r) {
        long[] range = HealthApi.range(r, "start_time", "end_time");
        if (range == null) return WatchServer.reply("-1", "bad time range");
        JSONArray info = new JSONArray();
        for (Readings.Reading x : r.readings("location", range[0], range[1])) {
            JSONObject item = HealthApi.item(x);
            item.put("longitude", x.s("longitude"));
            item.put("latitude", x.s("latitude"));
            item.put("address", x.s("address"));
            info.add(item);
        }
        return WatchServer.reply(info.isEmpty() ? "-2" : "1", info.isEmpty() ? "no track" : "ok").fluentPut("info", info);
    }

    static Object getFence(WatchServer.Req r) {
        if (r.bound() == null) return WatchServer.reply("-5", "not bound to this watch");
        JSONObject fence = r.store.watch(r.p("imei")).fence;
        if (fence == null) return WatchServer.reply("-2", "no fence");
        return WatchServer.reply("1", "ok").fluentPut("info", fence);
    }

    /** A circle (centre, radius in m) and its state, "1" on, "2" off: the admin or a member allowed fences. */
    static Object setFence(WatchServer.Req r) {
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
