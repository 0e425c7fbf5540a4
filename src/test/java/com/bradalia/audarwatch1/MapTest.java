/*
 * Robolectric tests of the location, day-track and fence screens, each opened from a signed-in
 * home screen through the first two grid tiles or the rail icon. Expected values are mostly read
 * back from the server with post, and the readings file for the track test is written here. Google
 * maps are reached through getMapAsync. AMap content is read by reflection from its overlay layer,
 * since it has no getter. time, midnight and dayLabel turn server seconds into local dates and
 * timeline labels. drawFence sends raw touch events to the fence overlay.
 */
package com.bradalia.audarwatch1;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.interfaces.IGlOverlayLayer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.ICircle;
import com.autonavi.amap.mapcore.interfaces.IPolyline;
import com.bradalia.audarwatch1.mvp.model.bean.ElecFenceBean;
import com.bradalia.audarwatch1.mvp.model.bean.TractBean;
import com.bradalia.audarwatch1.mvp.model.bean.parser.LocationResultBean;
import com.bradalia.audarwatch1.ui.activity.ElectronFenceGoogleActivity;
import com.bradalia.audarwatch1.ui.activity.ElectronicFenceActivity;
import com.bradalia.audarwatch1.ui.activity.LocationActivity;
import com.bradalia.audarwatch1.ui.activity.LocationGoogleMapsActivity;
import com.bradalia.audarwatch1.ui.activity.TractActivity;
import com.bradalia.audarwatch1.ui.activity.TractGoogleActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import static com.bradalia.audarwatch1.AppRunner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location, day track and fence, each opened from the home screen of a signed-in user; the region
 * ("china" or not) picks the AMap or the Google screens. Under Robolectric the real AMap keeps what
 * is added to it but has no map engine (a native library): its camera does not move and its
 * projection gives (0, 0), so the fence is drawn on the Google screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @After
    public void endScreens() {
        stopScreens();
    }

    private static Activity open(View tile) {
        // Clicks the tile and returns the activity that the click started.
        click(tile);
        return next();
    }

    private static View grid(Activity home, int index) {
        // Index 0 is the location tile, and index 1 is the day-track tile.
        return ((RecyclerView) home.findViewById(R.id.setrecyclerview)).getChildAt(index);
    }

    private static GoogleMap googleMap(Activity screen) {
        // A one-slot array lets the callback store the map; waitFor runs the looper until the
        // callback has fired.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    /** The polylines and circles on an AMap (it has no getter for them: read from its overlay layer). */
    private static List<Object> overlays(AMap map) throws Exception {
        // Takes the map's first IAMap field, then that object's first IGlOverlayLayer field, and
        // gathers every List-typed field of the layer; any list it holds beyond overlays would
        // also be included.
        Object layer = fieldOf(fieldOf(map, IAMap.class), IGlOverlayLayer.class);
        List<Object> out = new ArrayList<>();
        for (Field f : layer.getClass().getDeclaredFields())
            if (List.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                out.addAll((List<?>) f.get(layer));
            }
        return out;
    }

    private static Object fieldOf(Object o, Class<?> type) throws Exception {
        // Only fields declared on the object's own class are searched, not those of its
        // superclasses, and the first assignable one wins.
        for (Field f : o.getClass().getDeclaredFields())
            if (type.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return f.get(o);
            }
        throw new AssertionError("no " + type + " in " + o);
    }

    private static <T> List<T> only(List<Object> list, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Object o : list) if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }

    private static String time(String seconds) {
        // Server times are Unix seconds, so they are multiplied by 1000 for Date; the result
        // follows the default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static JSONObject lastPosition(String token) {
        return post("Nbiot/Location/getLocation", "imei", WATCH, "token", token, "type", "N1").getJSONObject("info");
    }

    /** The day that holds most of the watch's walk (its middle is 25 minutes before its end). */
    private static long walkDay(String token) {
        // The watch's last reading minus 1500 s, so a walk that ends just after midnight still
        // counts on the day that holds most of it.
        return midnight(Long.parseLong(lastPosition(token).getString("cstime")) - 1500);
    }

    private static JSONArray track(String token, long day) {
        // Asks for a single day of track, from the local midnight up to 86400 s later.
        return post("Nbiot/Location/getTrack", "token", token, "imei", WATCH, "start_time", "" + day, "end_time", "" + (day + 86400)).getJSONArray("info");
    }

    /** The timeline's label of a day (the last label is today). */
    private static View dayLabel(Activity screen, long day) {
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.timeline)).getChildAt(0);
        long today = midnight(System.currentTimeMillis() / 1000);
        // Counts back from the last label (today). Math.round keeps a 23- or 25-hour day at a
        // clock change whole: 82800 / 86400 ≈ 0.96 rounds to 1.
        return row.getChildAt(row.getChildCount() - 1 - (int) Math.round((today - day) / 86400.0));
    }

    /** Local midnight of the day that holds a time, both in seconds. */
    private static long midnight(long seconds) {
        // For example, any time during a given local day maps to 00:00 of that day in the default
        // zone.
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Shows the day on the track screen: the screen asks for today 2.5 s after it opens. */
    private static void showDay(Activity screen, long day) {
        // Waits just past the screen's 2.5 s delay so that its request for today has been made.
        idleFor(2600);
        if (day != midnight(System.currentTimeMillis() / 1000)) {
            // The walk day is not today, so the screen first reports that today has no track.
            waitForToast(screen.getString(R.string.notrackday));
            // Clears that toast so that a later waitForToast for the same text cannot match it.
            ShadowToast.reset();
            click(dayLabel(screen, day));
        }
    }

    /** A location reading of the watch, a line of a readings file. */
    private static String location(long time, double latitude, double longitude, String address) {
        return "{\"imei\": \"" + WATCH + "\", \"type\": \"location\", \"time\": " + time + ", \"latitude\": " + latitude
                + ", \"longitude\": " + longitude + ", \"address\": \"" + address + "\"}";
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 and meta state 0; the event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Drags out a 100 x 80 px rectangle in the middle of the fence overlay and taps the OK button
     * that it then draws under the rectangle.
     */
    private static void drawFence(Activity screen) {
        click(screen.findViewById(R.id.but_fence));
        idleFor(100);
        View mark = screen.findViewById(R.id.mark_size);
        // With density 1 and a 400 x 600 overlay, the rectangle is (150, 260) to (250, 340).
        int cx = mark.getWidth() / 2, cy = mark.getHeight() / 2;
        Rect r = new Rect(cx - 50, cy - 40, cx + 50, cy + 40);
        // Down at the top-left corner and up at the bottom-right corner span the rectangle.
        touch(mark, MotionEvent.ACTION_DOWN, r.left, r.top);
        touch(mark, MotionEvent.ACTION_MOVE, r.right, r.bottom);
        touch(mark, MotionEvent.ACTION_UP, r.right, r.bottom);
        float dp = screen.getResources().getDisplayMetrics().density;
        // This is where the OK button is expected. In the same example, x = max(250, 152) - 116 =
        // 134 and y = 340 + 26 = 366.
        float x = Math.max(r.right, 152 * dp) - 116 * dp, y = r.bottom + 26 * dp;
        touch(mark, MotionEvent.ACTION_DOWN, x, y);
        touch(mark, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void liveLocationIsTheWatchsLatestPositionOnTheAMapRefreshedByThePoll() {
        String token = admin(WATCH);
        LocationActivity screen = (LocationActivity) open(grid(home(token, "china"), 0));
        waitFor("the watch's marker", () -> screen.getMarker$main() != null);
        Marker first = screen.getMarker$main();
        JSONObject last = lastPosition(token);
        // The marker sits at the server's last position, compared as exact LatLng values.
        assertEquals(new LatLng(last.getDoubleValue("latitude"), last.getDoubleValue("longitude")), first.getPosition());
        assertEquals(screen.getString(R.string.here), first.getTitle());
        // Newlines are removed before comparing so that the check does not depend on where the
        // snippet breaks.
        assertEquals(last.getString("location") + screen.getString(R.string.reflashtime) + time(last.getString("cstime")),
                first.getSnippet().replace("\n", ""));

        // Runs one poll by hand; the marker is replaced, not moved.
        screen.getTask().run();
        waitFor("the next poll's marker", () -> screen.getMarker$main() != first);
        assertTrue(first.isRemoved());
        // The watch has not moved, so the new marker is at the same point.
        assertEquals(first.getPosition(), screen.getMarker$main().getPosition());
    }

    @Test
    public void liveLocationOnTheGoogleMapOutsideChina() {
        String token = admin(WATCH);
        Activity screen = open(grid(home(token, "othercountry"), 0));
        assertTrue(screen instanceof LocationGoogleMapsActivity);
        GoogleMap map = googleMap(screen);
        waitFor("the watch's marker", () -> !map.getMarkers().isEmpty());
        JSONObject last = lastPosition(token);
        // A delta of 0 means the coordinates must be exactly equal.
        assertEquals(last.getDoubleValue("latitude"), map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(last.getDoubleValue("longitude"), map.getMarkers().get(0).getPosition().longitude, 0);
        assertEquals(time(last.getString("cstime")), map.getMarkers().get(0).getTitle());
        assertEquals(last.getString("location"), map.getMarkers().get(0).getSnippet());
        assertEquals(last.getDoubleValue("latitude"), map.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void dayTrackIsTheSmoothedLineOfTheDayOnTheAMapAndAnEmptyDaySaysSo() throws Exception {
        // A walk of three points, the middle one 1/64 degree north of the ends' midpoint: each of
        // the 4 smoothing passes halves that (to 1/1024 degree), the ends stay.
        File walk = File.createTempFile("readings", ".jsonl");
        // Middle point: 22.515625 - 22.5 = 0.015625 = 1/64, which halved four times is
        // 0.0009765625, giving the expected 22.5009765625.
        Files.write(walk.toPath(), Arrays.asList(location(-3300, 22.5, 114.0, "West gate"),
                location(-1800, 22.515625, 114.00390625, "North hill"), location(-300, 22.5, 114.0078125, "East gate")));
        walk.deleteOnExit();
        server(walk);
        String token = admin(WATCH);
        TractActivity screen = (TractActivity) open(grid(home(token, "china"), 1));
        long day = walkDay(token);
        showDay(screen, day);
        AMap map = screen.getAMap$main();
        // overlays throws a checked exception, so it is wrapped so that it can be used inside the
        // condition.
        waitFor("the track", () -> {
            try {
                return !only(overlays(map), IPolyline.class).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(Arrays.asList(new LatLng(22.5, 114.0), new LatLng(22.5009765625, 114.00390625), new LatLng(22.5, 114.0078125)),
                only(overlays(map), IPolyline.class).get(0).getPoints());
        // The marker sits on the last point of the line, and its snippet starts with that
        // reading's address.
        assertEquals(new LatLng(22.5, 114.0078125), screen.getMarker$main().getPosition());
        assertTrue(screen.getMarker$main().getSnippet().startsWith("East gate\n"));

        // The walk is the only data in the readings file, so three days earlier has no track.
        click(dayLabel(screen, day - 3 * 86400));
        waitForToast(screen.getString(R.string.notrackday));
        // Choosing an empty day clears the line and removes the marker.
        assertTrue(overlays(map).isEmpty());
        assertTrue(screen.getMarker$main().isRemoved());
    }

    @Test
    public void dayTrackOnTheGoogleMapHasStartAndEndMarkers() {
        String token = admin(WATCH);
        Activity screen = open(grid(home(token, "othercountry"), 1));
        assertTrue(screen instanceof TractGoogleActivity);
        long day = walkDay(token);
        showDay(screen, day);
        GoogleMap map = googleMap(screen);
        waitFor("the track", () -> !map.getPolylines().isEmpty());
        JSONArray walk = track(token, day);
        List<com.google.android.gms.maps.model.LatLng> points = map.getPolylines().get(0).getPoints();
        // The line has as many points as the server's track for that day.
        assertEquals(walk.size(), points.size());
        JSONObject start = walk.getJSONObject(0), end = walk.getJSONObject(walk.size() - 1);
        // Marker 0 is the start of the day's track and marker 1 its end.
        assertEquals(2, map.getMarkers().size());
        assertEquals(start.getDoubleValue("latitude"), map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(end.getDoubleValue("longitude"), map.getMarkers().get(1).getPosition().longitude, 0);
        assertEquals(end.getString("address"), map.getMarkers().get(1).getSnippet());
        assertEquals(time(end.getString("cstime")), map.getMarkers().get(1).getTitle());
    }

    @Test
    public void aDrawnFenceIsSavedAndShownOnReopen() {
        String token = admin(WATCH);
        Activity home = home(token, "othercountry");
        Activity screen = open(home.findViewById(R.id.iv_rail));
        assertTrue(screen instanceof ElectronFenceGoogleActivity);
        GoogleMap map = googleMap(screen);
        waitFor("the watch's marker", () -> !map.getMarkers().isEmpty());
        drawFence(screen);
        waitForToast(screen.getString(R.string.save_success));

        JSONObject fence = post("Nbiot/Fence/getFence", "token", token, "imei", WATCH).getJSONObject("info");
        JSONObject at = lastPosition(token);
        // The fence is centred on the watch's last position to within 1e-5 degrees.
        assertEquals(at.getDoubleValue("latitude"), fence.getDoubleValue("latitude"), 1e-5);
        assertEquals(at.getDoubleValue("longitude"), fence.getDoubleValue("longitude"), 1e-5);
        // half the shorter side, 40 px, at zoom 17
        double metresPerPixel = Math.cos(Math.toRadians(at.getDoubleValue("latitude"))) * 2 * Math.PI * 6378137
                / (256 * Math.pow(2, 17) * screen.getResources().getDisplayMetrics().density);
        assertEquals(40 * metresPerPixel, fence.getDoubleValue("range"), 0.5);
        // Saving a fence stores state "1", and the switch shows checked on reopen.
        assertEquals("1", fence.getString("state"));

        screen.finish();
        Activity again = open(home.findViewById(R.id.iv_rail));
        GoogleMap map2 = googleMap(again);
        waitFor("the stored fence", () -> !map2.getCircles().isEmpty());
        Circle circle = map2.getCircles().get(0);
        assertEquals(fence.getDoubleValue("latitude"), circle.getCenter().latitude, 0);
        assertEquals(fence.getDoubleValue("range"), circle.getRadius(), 0);
        assertTrue(((Switch) again.findViewById(R.id.switchstart)).isChecked());
    }

    @Test
    public void aMemberWithoutFencePermissionSeesTheFenceButGetsTheNoPermissionMessage() throws Exception {
        String admin = admin(WATCH);
        // A fence with state "2"; the member's switch is expected to show it as unchecked.
        post("Nbiot/Fence/setFence", "token", admin, "imei", WATCH, "longitude", "114.06", "latitude", "22.545", "range", "150", "state", "2");
        String member = account(newPhone(), "123456");
        assertEquals("5", post("Nbiot/user/bindDevice", "token", member, "imei", WATCH, "device_type", "N1", "phone_token", "", "platform_type", "1").getString("status"));
        String uid = post("Nbiot/user/watchBindget", "token", admin, "imei", WATCH).getJSONArray("user_info").getJSONObject(0).getString("uid");
        // The member's electronicfence rights are set to "0" while the other rights stay "1".
        assertEquals("1", post("Nbiot/user/watchBindChildren", "token", admin, "imei", WATCH, "medreminder", "1",
                "electronicfence", "0", "watchconfig", "1", "refuse", "1", "uid", uid).getString("status"));

        ElectronicFenceActivity screen = (ElectronicFenceActivity) open(home(member, "china").findViewById(R.id.iv_rail));
        waitFor("the stored fence", () -> screen.findViewById(R.id.lin).getVisibility() == View.VISIBLE);
        ICircle circle = only(overlays(screen.getAMap$main()), ICircle.class).get(0);
        assertEquals(new LatLng(22.545, 114.06), circle.getCenter());
        assertEquals(150, circle.getRadius(), 0);
        assertFalse(((Switch) screen.findViewById(R.id.switchstart)).isChecked());

        drawFence(screen);
        waitForToast(screen.getString(R.string.eclefencenopermission));
        // The server keeps the admin's range of 150 after the refused save.
        assertEquals("150", post("Nbiot/Fence/getFence", "token", admin, "imei", WATCH).getJSONObject("info").getString("range"));
    }

    @Test
    public void leavingALocationOrFenceScreenStopsItsPollAndTheGps() throws Exception {
        // Location permission is granted so that screens can register for GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        String token = admin(WATCH);
        for (String service : new String[]{"china", "othercountry"}) {
            Activity home = home(token, service);
            for (View tile : new View[]{grid(home, 0), home.findViewById(R.id.iv_rail)}) {
                click(tile);
                Activity screen = next();
                boolean located = gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(screen);
                // Of the four screens, only the Google location screen registers itself as a GPS
                // listener.
                assertEquals(screen instanceof LocationGoogleMapsActivity, located);
                controllerOf(screen).pause().stop().destroy();
                // getSPool is called by reflection, since the screens share no type that declares
                // it.
                assertTrue(screen + " polls on", ((ExecutorService) screen.getClass().getMethod("getSPool").invoke(screen)).isShutdown());
                assertFalse(screen + " keeps the GPS", gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(screen));
            }
        }
    }

    @Test
    public void repliesThatComeBeforeTheGoogleMapIsReadyAreNotDrawnAndTheScreensGoOn() {
        String token = admin(WATCH);
        post("Nbiot/Fence/setFence", "token", token, "imei", WATCH, "longitude", "114.06", "latitude", "22.545", "range", "150", "state", "1");
        home(token, "othercountry");
        long day = walkDay(token);
        Gson gson = new Gson();
        // Only created: each map's callback still waits on the main looper, as a slow map's does.
        ActivityController<ElectronFenceGoogleActivity> fence = Robolectric.buildActivity(ElectronFenceGoogleActivity.class).create();
        ActivityController<LocationGoogleMapsActivity> location = Robolectric.buildActivity(LocationGoogleMapsActivity.class).create();
        ActivityController<TractGoogleActivity> track = Robolectric.buildActivity(TractGoogleActivity.class).create();
        // Server replies are turned into the screens' beans with Gson and passed to their display
        // methods before any map exists.
        fence.get().showbfence(gson.fromJson(post("Nbiot/Fence/getFence", "token", token, "imei", WATCH).toJSONString(), ElecFenceBean.class));
        location.get().showLocationData(gson.fromJson(post("Nbiot/Location/getLocation", "imei", WATCH, "token", token, "type", "N1").toJSONString(), LocationResultBean.class));
        track.get().showtract(gson.fromJson(post("Nbiot/Location/getTrack", "token", token, "imei", WATCH, "start_time", "" + day, "end_time", "" + (day + 86400)).toJSONString(), TractBean.class));

        GoogleMap map = googleMap(fence.get());
        // The circle comes from the fence screen's own request once its map is ready, not from the
        // early reply.
        waitFor("the stored fence, from the screen's own request", () -> !map.getCircles().isEmpty());
        assertTrue(((Switch) fence.get().findViewById(R.id.switchstart)).isChecked());
        // The screens were built here rather than through the home screen, so they are destroyed
        // here too.
        fence.destroy();
        location.destroy();
        track.destroy();
    }
}
