/*
 * The watch's readings (the watch is a device that is not here), read once at start from a
 * JSON-lines file: one object per line, {"imei": "...", "type": "...", "time": <epoch seconds>, ...}.
 * A time below 1000000000 is relative to the server's start (-3600 = an hour before start). Types and their fields:
 *   step {step}  calorie {calorie}  distance {distance (m)}  heartrate {heartrate}
 *   bloodpressure {systolic, diastolic}  sleep {depthsleep, shallowsleep (minutes), frequency (wake-ups)}
 *   bloodoxygen {bloodoxygen}  fatigue {fatigue}  location, sos, fall {latitude, longitude, address}
 *   battery {battery (percent)}  watch {} (only declares an imei)
 * A watch is known when its imei appears in the file. Blank lines are skipped; a reading's id is
 * its line number.
 */
package watchserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class Readings {

    static class Reading {
        final int id;
        final String imei, type;
        final long time;
        final JSONObject fields;

        Reading(int id, JSONObject fields, long start) {
            this.id = id;
            this.fields = fields;
            imei = fields.getString("imei");
            type = fields.getString("type");
            long t = fields.getLongValue("time");
            time = t < 1000000000L ? start + t : t;
        }

        String s(String key) {
            String v = fields.getString(key);
            return v == null ? "" : v;
        }

        double d(String key) {
            return fields.getDoubleValue(key);
        }
    }

    private final List<Reading> all = new ArrayList<>();
    private final Set<String> imeis = new HashSet<>();

    Readings(File file, long start) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).trim().isEmpty()) continue;
            Reading r = new Reading(i + 1, JSON.parseObject(lines.get(i)), start);
            if (r.imei == null || r.type == null) throw new IOException(file + ":" + (i + 1) + ": imei and type are needed");
            all.add(r);
            imeis.add(r.imei);
        }
        all.sort(Comparator.comparingLong(r -> r.time));
    }

    boolean known(String imei) {
        return imeis.contains(imei);
    }

    /** The readings of a type for a watch with from <= time < to, oldest first. */
    List<Reading> find(String imei, String type, long from, long to) {
        List<Reading> out = new ArrayList<>();
        for (Reading r : all)
            if (r.imei.equals(imei) && r.type.equals(type) && r.time >= from && r.time < to) out.add(r);
        return out;
    }

    Reading latest(String imei, String type, long from, long to) {
        List<Reading> list = find(imei, type, from, to);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    Reading byId(int id) {
        for (Reading r : all) if (r.id == id) return r;
        return null;
    }

    /** A number as the app reads it: whole values without a decimal point. */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
