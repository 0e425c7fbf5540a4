package watchserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Health readings by time range: steps grouped per day with totals, calories and distance per day
 * (asked by "yyyy-MM-dd" dates), sleep, heart rate and blood pressure as read.
 */
class HealthApi {

    static void routes(WatchServer s) {
        s.on("Nbiot/Data/getStep", HealthApi::steps);
        s.on("Nbiot/Data/getCalorie", r -> perDay(r, "calorie"));
        s.on("Nbiot/Data/getDistance", r -> perDay(r, "distance"));
        s.on("Nbiot/Data/getSleep", r -> list(r, "sleep", "shallowsleep", "shallowsleep", "depthsleep", "depthsleep", "frequency", "frequency"));
        s.on("Nbiot/Data/getHeartRate", r -> list(r, "heartrate", "heartrate", "heartrate"));
        s.on("Nbiot/Data/getBloodPress", r -> list(r, "bloodpressure", "diastolic", "diastolic_pressure", "systolic", "systolic_pressure"));
    }

    /** from <= time < to, the parameters in epoch seconds; null when they are not numbers. */
    static long[] range(WatchServer.Req r, String from, String to) {
        if (!r.p(from).matches("\\d+") || !r.p(to).matches("\\d+")) return null;
        return new long[]{Long.parseLong(r.p(from)), Long.parseLong(r.p(to))};
    }

    static JSONObject item(Readings.Reading x) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(x.id));
        o.put("imei", x.imei);
        o.put("cstime", String.valueOf(x.time));
        return o;
    }

    static Map<LocalDate, List<Readings.Reading>> byDay(List<Readings.Reading> list) {
        Map<LocalDate, List<Readings.Reading>> days = new LinkedHashMap<>();
        for (Readings.Reading x : list) {
            LocalDate d = Instant.ofEpochSecond(x.time).atZone(ZoneId.systemDefault()).toLocalDate();
            if (!days.containsKey(d)) days.put(d, new ArrayList<Readings.Reading>());
            days.get(d).add(x);
        }
        return days;
    }

    /** One group per day: its total, the time of its last reading and its readings; one empty group when none. */
    static Object steps(WatchServer.Req r) {
        long[] range = range(r, "starttime", "endtime");
        if (range == null) return WatchServer.reply("-1", "bad time range");
        JSONArray info = new JSONArray();
        for (List<Readings.Reading> day : byDay(r.readings("step", range[0], range[1])).values()) {
            double total = 0;
            JSONArray data = new JSONArray();
            for (Readings.Reading x : day) {
                total += x.d("step");
                data.add(item(x).fluentPut("step", Readings.num(x.d("step"))));
            }
            JSONObject group = new JSONObject(true);
            group.put("total", Readings.num(total));
            group.put("cstime", String.valueOf(day.get(day.size() - 1).time));
            group.put("data", data);
            info.add(group);
        }
        boolean none = info.isEmpty();
        if (none) info.add(new JSONObject(true).fluentPut("total", "0").fluentPut("cstime", String.valueOf(range[0])).fluentPut("data", new JSONArray()));
        return WatchServer.reply(none ? "-2" : "1", none ? "no steps" : "ok").fluentPut("info", info);
    }

    /** The days from starttime's date up to endtime's (the day itself when both are the same), summed per day. */
    static Object perDay(WatchServer.Req r, String type) {
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.p("starttime"));
            to = LocalDate.parse(r.p("endtime"));
        } catch (DateTimeParseException e) {
            return WatchServer.reply("-1", "dates are yyyy-MM-dd");
        }
        if (!to.isAfter(from)) to = from.plusDays(1);
        ZoneId zone = ZoneId.systemDefault();
        JSONArray info = new JSONArray();
        for (List<Readings.Reading> day : byDay(r.readings(type, from.atStartOfDay(zone).toEpochSecond(), to.atStartOfDay(zone).toEpochSecond())).values()) {
            double total = 0;
            for (Readings.Reading x : day) total += x.d(type);
            info.add(item(day.get(day.size() - 1)).fluentPut(type, Readings.num(total)));
        }
        return WatchServer.reply(info.isEmpty() ? "-2" : "1", info.isEmpty() ? "no " + type : "ok").fluentPut("info", info);
    }

    /** The readings as read; fields come in pairs (reading's name, reply's name). */
    static Object list(WatchServer.Req r, String type, String... fields) {
        long[] range = range(r, "starttime", "endtime");
        if (range == null) return WatchServer.reply("-1", "bad time range");
        JSONArray info = new JSONArray();
        for (Readings.Reading x : r.readings(type, range[0], range[1])) {
            JSONObject o = item(x);
            for (int i = 0; i < fields.length; i += 2) o.put(fields[i + 1], Readings.num(x.d(fields[i])));
            info.add(o);
        }
        return WatchServer.reply(info.isEmpty() ? "-2" : "1", info.isEmpty() ? "no " + type : "ok").fluentPut("info", info);
    }
}
