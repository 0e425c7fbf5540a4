package com.bradalia.audarwatch1;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hazz.kotlinmvp.utils.WatchHistoryUtils;
import com.king.kotlinmvp.net.RetrofitManager;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import watchserver.WatchServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part in tests: starts the watch server stand-in, points the app at it with the
 * "watch.server" setting, launches the app from its launcher and follows the screens it opens.
 */
public final class AppRunner {

    /** The sample readings' watches: WATCH has SOS and fall readings and a walk, OTHER_WATCH neither. */
    public static final String WATCH = "862345678901234", OTHER_WATCH = "862345678905678";

    private static WatchServer server;
    private static Application serverApp;
    private static final java.util.Map<Activity, ActivityController<? extends Activity>> running = new java.util.WeakHashMap<>();
    private static final OkHttpClient http = new OkHttpClient();
    private static final AtomicInteger accounts = new AtomicInteger(new Random().nextInt(5000000));

    private AppRunner() {
    }

    /**
     * The watch server stand-in, started afresh for each test (each has its own application) on the
     * port of the system property "watch.port" (default: any free port) with the readings file
     * "watch.readings" (default: the sample readings).
     */
    public static synchronized WatchServer server() {
        if (server == null || serverApp != RuntimeEnvironment.getApplication()) {
            server(new File(System.getProperty("watch.readings", "stubs/readings.jsonl")));
        }
        return server;
    }

    /** Starts the watch server afresh for the running test, with these readings. */
    public static synchronized WatchServer server(File readings) {
        serverApp = RuntimeEnvironment.getApplication();
        if (server != null) server.stop();
        try {
            server = WatchServer.start(Integer.getInteger("watch.port", 0), readings);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("watch.server", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /**
     * Ends the test's screens, as every test class does after each test: stops their polls and the
     * requests under way, so that no reply of theirs reaches the next test's screens.
     */
    public static synchronized void stopScreens() {
        for (Activity screen : running.keySet()) stopPolls(screen);
        running.clear();
        for (OkHttpClient client : new OkHttpClient[]{OkHttpUtils.getOkHttpClient(), RetrofitManager.INSTANCE.getClient()}) {
            client.dispatcher().cancelAll();
            while (client.dispatcher().runningCallsCount() > 0) Thread.yield();
        }
    }

    /** Shuts down the executors a screen polls the server with (the app does so only when the screen is destroyed), once their task in hand ends. */
    private static void stopPolls(Activity screen) {
        for (Class<?> c = screen.getClass(); c != Activity.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                if (!java.util.concurrent.ExecutorService.class.isAssignableFrom(field.getType())) continue;
                try {
                    field.setAccessible(true);
                    java.util.concurrent.ExecutorService pool = (java.util.concurrent.ExecutorService) field.get(screen);
                    if (pool != null) {
                        pool.shutdownNow();
                        pool.awaitTermination(5, java.util.concurrent.TimeUnit.SECONDS);
                    }
                } catch (IllegalAccessException | InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Posts a form to the watch server as the app does and gives its JSON reply. */
    public static JSONObject post(String path, String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) form.add(namesAndValues[i], namesAndValues[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + server().port() + "/" + path).post(form.build()).build();
        try (Response response = http.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A phone number no account has yet. */
    public static String newPhone() {
        return String.format("139%08d", accounts.incrementAndGet());
    }

    /** Registers an account on the server with the code it sends, and logs it in: gives its token. */
    public static String account(String phone, String password) {
        post("Nbiot/Login/sendCode", "phone", phone, "code_type", "1");
        post("Nbiot/Login/register", "phone", phone, "password", password, "code", server().codeFor(phone));
        return post("Nbiot/Login/login", "phone", phone, "password", password, "phone_token", "", "platform_type", "1").getString("token");
    }

    /** Binds a watch to the account of the token (its first binder becomes the admin). */
    public static void bind(String token, String imei) {
        post("Nbiot/user/bindDevice", "token", token, "imei", imei, "device_type", "N1", "phone_token", "", "platform_type", "1");
    }

    /** A new account that binds the watch first, so becomes its admin: gives its token. */
    public static String admin(String imei) {
        String token = account(newPhone(), "secret1");
        bind(token, imei);
        return token;
    }

    /** Stores a login as the login screen does, so that the app starts signed in. */
    public static void signedIn(String token, String service) {
        Application app = RuntimeEnvironment.getApplication();
        WatchHistoryUtils.Companion.put(app, "loginstate", true);
        WatchHistoryUtils.Companion.put(app, "token", token);
        WatchHistoryUtils.Companion.put(app, "service", service);
    }

    /** A text the app stored in its settings ("" if none). */
    public static String stored(String key) {
        return stored(key, "");
    }

    /** A value the app stored in its settings, or the default if none. */
    public static <T> T stored(String key, T byDefault) {
        return WatchHistoryUtils.Companion.get(RuntimeEnvironment.getApplication(), key, byDefault);
    }

    /**
     * Starts the app signed in with the token, as after a sign-out (no current watch), and waits
     * until its home screen has taken one of the account's watches, if it has any.
     */
    public static Activity home(String token, String service) {
        WatchHistoryUtils.Companion.put(RuntimeEnvironment.getApplication(), "currentdevice", "");
        signedIn(token, service);
        Activity home = launch();
        java.util.List<String> watches = new java.util.ArrayList<>();
        JSONArray bound = post("Nbiot/user/getUserImeiinfo", "token", token).getJSONArray("imei");
        if (bound != null) for (Object watch : bound) watches.add(((JSONObject) watch).getString("imei"));
        if (!watches.isEmpty()) waitFor("a watch of the account on the home screen", () -> watches.contains(stored("currentdevice")));
        return home;
    }

    /** Starts the launcher activity, lets the splash run out and returns the screen it opens. */
    public static Activity launch() {
        server();
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(main);
        idleFor(3000);
        if (!splash.isFinishing()) fail("the splash screen did not finish");
        return next();
    }

    /** Starts the activity an intent names and brings it to the resumed state. */
    public static Activity start(Intent intent) {
        return controller(intent).get();
    }

    /** The controller of a screen the app started, for pausing, resuming or destroying it. */
    public static ActivityController<? extends Activity> controllerOf(Activity screen) {
        return running.get(screen);
    }

    /** The user comes back to a screen that another one covered: it pauses and resumes. */
    public static void returnTo(Activity activity) {
        running.get(activity).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity an intent names and gives its controller, for pausing and resuming it. */
    public static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            running.put(controller.get(), controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next of its screens the app starts (once it has; other apps' screens are passed over), now running. */
    public static Activity next() {
        Intent[] intent = new Intent[1];
        waitFor("another screen", () -> (intent[0] = nextIntent()) != null && intent[0].getComponent() != null);
        return start(intent[0]);
    }

    public static Intent nextIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered; fails after 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            settle(20);
        }
    }

    /** Lets the time pass while the main looper runs what the replies to the app's requests post. */
    public static void settle(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app shows a toast with this text. */
    public static void waitForToast(String text) {
        waitFor("the toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> ShadowToast.showedToast(text));
    }

    /** Lets the main looper's clock run on. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks a view as a tap does and runs what the click posts. */
    public static void click(View view) {
        if (!view.performClick()) fail("nothing handled the click on " + view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a refresh layout down from its top and lets go, as a user does to refresh a screen. */
    public static void pull(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = 10;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y + 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tab of the screen's tab bar. */
    public static void tab(Activity screen, int index) {
        click(((ViewGroup) screen.findViewById(R.id.tab_layout)).getChildAt(index));
    }

    /** Taps a field that opens a number wheel, turns the wheel to the value and confirms. */
    public static void wheel(View field, String value) {
        click(field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = dialog.findViewById(R.id.np_height_value);
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(value));
        click(dialog.findViewById(R.id.btn_height_confirm));
    }

    public static void type(TextView view, String text) {
        view.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A string resource of the app. */
    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the text view with this id on a screen. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the text view with this id below a view. */
    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views on a screen, one a line. */
    public static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The texts of the visible text views below a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
