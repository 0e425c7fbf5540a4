package watchserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The watch server's state, in memory: accounts, tokens, verification codes, bindings, watches
 * (wearer profile, settings, reminders, fence), handled alarms and stored images. The server calls
 * it under its own lock, one request at a time.
 */
class Store {

    static class Account {
        String uid, phone = "", email = "", password = "", openid = "", unionid = "", token = "";
        String username = "", sex = "0", age = "0", high = "0", weight = "0", head = "", language = "";

        /** Where its codes go: the phone, else the e-mail. */
        String address() {
            return !phone.isEmpty() ? phone : email;
        }
    }

    /** A user's tie to a watch: state 0 asked, 1 accepted, 2 refused; flags "1" allow the area. */
    static class Binding {
        String imei, uid, username = "", macType = "N1";
        int state;
        boolean admin;
        String fence = "1", reminder = "1", config = "1";
    }

    static class Clock {
        String id, imei, medicineclock, status;
    }

    static class Watch {
        String imei, phone = "", nikename = "", age = "", sex = "0", height = "", weight = "", head = "";
        final Map<String, String> config = new HashMap<>();
        final List<Clock> clocks = new ArrayList<>();
        JSONObject fence;
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> sent = new HashMap<>();
    final List<Binding> bindings = new ArrayList<>();
    final Map<String, Watch> watches = new HashMap<>();
    final Set<Integer> handled = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> braceletPhones = new HashMap<>();
    final Map<String, JSONObject> wxTokens = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextUid = 1, nextId = 1;

    String nextId() {
        return String.valueOf(nextId++);
    }

    /** Sends a new 6-digit code to a phone or e-mail: here the log is the gateway. */
    String sendCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        sent.put(account, code);
        System.out.println("code for " + account + ": " + code);
        return code;
    }

    /** True when the code is the one last sent to the account; a code serves once. */
    boolean useCode(String account, String code) {
        if (account.isEmpty() || code.isEmpty() || !code.equals(codes.get(account))) return false;
        codes.remove(account);
        return true;
    }

    Account create() {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        accounts.put(a.uid, a);
        return a;
    }

    Account find(String field, String value) {
        if (value.isEmpty()) return null;
        for (Account a : accounts.values()) {
            String v = field.equals("phone") ? a.phone : field.equals("email") ? a.email : a.openid;
            if (v.equals(value)) return a;
        }
        return null;
    }

    /** A fresh token for the account; the one it had before no longer works. */
    String login(Account a) {
        tokens.remove(a.token);
        a.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a.token, a);
        return a.token;
    }

    Binding binding(String imei, String uid) {
        for (Binding b : bindings) if (b.imei.equals(imei) && b.uid.equals(uid)) return b;
        return null;
    }

    Binding admin(String imei) {
        for (Binding b : bindings) if (b.imei.equals(imei) && b.admin) return b;
        return null;
    }

    List<Binding> ofWatch(String imei) {
        List<Binding> out = new ArrayList<>();
        for (Binding b : bindings) if (b.imei.equals(imei)) out.add(b);
        return out;
    }

    List<Binding> ofUser(String uid) {
        List<Binding> out = new ArrayList<>();
        for (Binding b : bindings) if (b.uid.equals(uid)) out.add(b);
        return out;
    }

    Watch watch(String imei) {
        Watch w = watches.get(imei);
        if (w == null) {
            w = new Watch();
            w.imei = imei;
            watches.put(imei, w);
        }
        return w;
    }

    /** Stores a "data:image/...;base64,..." image; returns its path under the server root, or null. */
    String saveImage(String name, String dataUri) {
        int comma = dataUri.indexOf(',');
        if (!dataUri.startsWith("data:image/") || comma < 0) return null;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(dataUri.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        String path = "Uploads/head/" + name + "_" + nextId() + ".png";
        files.put(path, bytes);
        return path;
    }
}
