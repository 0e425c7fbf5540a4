// Stand-in for the watch maker's web API (and for WeChat's sign-in service, the bracelet phone
// request): a small HTTP server on 127.0.0.1 that keeps its state in memory and answers the app's
// form posts with the JSON its beans and parsing code read. The watch readings come from a
// JSON-lines file (see Readings); verification codes go to stdout, as the SMS/e-mail gateway is not here.
//   java -cp <classes>:fastjson.jar watchserver.WatchServer <port> <readings.jsonl>
package watchserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchServer {

    interface Api {
        Object call(Req r);
    }

    /** One request: its parameters and what the handlers need around them. */
    static class Req {
        final Map<String, String> params;
        final Store store;
        final Readings readings;

        Req(Map<String, String> params, Store store, Readings readings) {
            this.params = params;
            this.store = store;
            this.readings = readings;
        }

        /** A parameter, trimmed; "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        /** The account the token names, or null (the reply is then the expired one). */
        Store.Account user() {
            return store.tokens.get(p("token"));
        }

        /** The user's accepted binding to the imei parameter, or null. */
        Store.Binding bound() {
            Store.Account a = user();
            Store.Binding b = a == null ? null : store.binding(p("imei"), a.uid);
            return b != null && b.state == 1 ? b : null;
        }

        /** The caller's admin binding of the imei, or null. */
        Store.Binding admin() {
            Store.Binding b = bound();
            return b != null && b.admin ? b : null;
        }

        /** The user may use an area of the watch. */
        boolean may(String area) {
            return may(bound(), area);
        }

        /** An accepted binding may use an area of its watch: the admin always, a member when its flag is "1". */
        static boolean may(Store.Binding b, String area) {
            if (b == null || b.state != 1) return false;
            String flag = area.equals("fence") ? b.fence : area.equals("reminder") ? b.reminder : b.config;
            return b.admin || flag.equals("1");
        }

        /** The watch's readings of a type in a time range, when the user is bound to it. */
        List<Readings.Reading> readings(String type, long from, long to) {
            return bound() == null ? new ArrayList<Readings.Reading>() : readings.find(p("imei"), type, from, to);
        }

        /** The watch's latest reading of a type in a time range, when the user is bound to it; or null. */
        Readings.Reading latest(String type, long from, long to) {
            return bound() == null ? null : readings.latest(p("imei"), type, from, to);
        }
    }

    /** A request of the bracelet screen, which sends no token: it reads its watch as a bound user would. */
    static class Bracelet extends Req {
        final Store.Binding binding = new Store.Binding();

        Bracelet(Req r) {
            super(r.params, r.store, r.readings);
            binding.imei = r.p("imei");
            binding.state = 1;
        }

        @Override
        Store.Account user() {
            return new Store.Account();
        }

        @Override
        Store.Binding bound() {
            return binding;
        }
    }

    private final Map<String, Api> routes = new HashMap<>();
    private final Store store = new Store();
    private final Readings readings;
    private HttpServer http;

    private WatchServer(File file) throws IOException {
        readings = new Readings(file, System.currentTimeMillis() / 1000);
        AccountApi.routes(this);
        HomeApi.routes(this);
        MapApi.routes(this);
        SettingsApi.routes(this);
        BindingApi.routes(this);
        HealthApi.routes(this);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static WatchServer start(int port, File readings) throws IOException {
        WatchServer s = new WatchServer(readings);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to a phone or e-mail, or null. */
    public String codeFor(String phoneOrEmail) {
        synchronized (store) {
            return store.sent.get(phoneOrEmail);
        }
    }

    /** A call that needs a token: an unknown one gets the expired reply. */
    void on(String path, Api api) {
        routes.put(path, r -> r.user() == null ? expired() : api.call(r));
    }

    /** A call without a token. */
    void open(String path, Api api) {
        routes.put(path, api);
    }

    /** A call that the bracelet screen also makes, by a known imei alone and no token. */
    void bracelet(String path, Api api) {
        on(path, api);
        Api withToken = routes.get(path);
        routes.put(path, r -> r.p("token").isEmpty() && r.readings.known(r.p("imei")) ? api.call(new Bracelet(r)) : withToken.call(r));
    }

    static JSONObject reply(String status, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        return o;
    }

    /** A ResultInfo reply (the bean of the Retrofit account, bind and setter calls): msg, status, uid, token. */
    static JSONObject result(String status, String msg, String uid, String token) {
        JSONObject o = reply(status, msg);
        o.put("uid", uid);
        o.put("token", token);
        return o;
    }

    /** The reply every caller that checks tokens reads as "sign-in expired". */
    static JSONObject expired() {
        return reply("false", "token expired");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (ex.getRequestMethod().equals("GET") && path.startsWith("Uploads/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(path);
                }
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, file.length > 3 && file[1] == 'P' && file[2] == 'N' ? "image/png" : "image/jpeg", file);
                return;
            }
            Map<String, String> params = new HashMap<>();
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            Api api = routes.get(path);
            Object out;
            if (api == null) out = reply("-404", "no such path: " + path);
            else synchronized (store) {
                out = api.call(new Req(params, store, readings));
            }
            send(ex, api == null ? 404 : 200, "application/json; charset=utf-8", JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", reply("-500", String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: WatchServer <port> <readings.jsonl>");
            System.exit(2);
        }
        WatchServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("watch server on http://127.0.0.1:" + s.port() + "/");
    }
}
