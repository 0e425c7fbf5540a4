/*
 * Robolectric tests that drive the watch app's settings, reminder and bracelet screens by real
 * taps against a watch server, then check both what the screens show and what the server holds by
 * posting to its endpoints. Each test signs in an account with the statically imported AppRunner
 * helpers, opens the home screen and reaches each screen by its tile position in the home grid or
 * by a row on the settings screen. The server, the app's shared preferences and Robolectric's
 * recorded toasts and dialogs are shared across steps, so many steps reset or wait on them before
 * asserting. The private helpers at the end read server state, find tiles, simulate an unreachable
 * server and read or drag the range seek bars.
 */
package com.bradalia.audarwatch1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bradalia.audarwatch1.ui.activity.MainActivity;
import com.bradalia.audarwatch1.ui.view.RangeSeekBar;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

import static com.bradalia.audarwatch1.AppRunner.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch's settings (SOS numbers, reminders, upload interval, step target, BP calibration, alarm
 * thresholds, factory reset) and the bracelet screens, on OTHER_WATCH: it has no SOS or fall
 * readings, so no alarm dialog comes up (but for the bracelet's SOS test, on WATCH).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Adapter positions of tiles in the home grid (setrecyclerview), used by tile() and open(); if
     * the grid's order changes, these must change with it.
     */
    private static final int REMINDERS = 3, SOS = 4, SETTINGS = 5;

    /**
     * JUnit runs this after every test, even a failed one, so screens a test left open do not
     * carry into the next.
     */
    @After
    public void endScreens() {
        stopScreens();
    }

    // ---- SOS numbers

    @Test
    public void sosNumbersAreSavedAndComeBackOnReopen() {
        Activity main = home(admin(OTHER_WATCH), "china");
        Activity sos = open(main, SOS);
        // The second field is left blank on purpose, to see how the screen stores a gap between
        // two numbers.
        type(sos.findViewById(R.id.et_phone1), "13912345678");
        type(sos.findViewById(R.id.et_phone3), "15812345678");
        click(sos.findViewById(R.id.tvsos_save));
        waitForToast(sos.getString(R.string.save_success));
        // A successful save closes the SOS screen by itself.
        assertTrue(sos.isFinishing());

        // On reopen the numbers come back packed: the one typed into the third field shows in the
        // second, and the third is empty.
        Activity again = open(main, SOS);
        // Values load asynchronously after the screen opens, so the first field is polled before
        // the others are read.
        waitFor("the saved numbers", () -> text(again, R.id.et_phone1).equals("13912345678"));
        assertEquals("15812345678", text(again, R.id.et_phone2));
        assertEquals("", text(again, R.id.et_phone3));
    }

    @Test
    public void sosRefusesMalformedNumbersAndMembersWithoutTheRight() {
        String admin = admin(OTHER_WATCH);
        // Seeds a number straight on the server, so the screen opens with a stored value that a
        // refused save must leave alone.
        post("Nbiot/user/setWatchConfig", "token", admin, "imei", OTHER_WATCH, "urgent_phone", "13912345678");
        Activity sos = open(home(admin, "china"), SOS);
        waitFor("the stored number", () -> text(sos, R.id.et_phone1).equals("13912345678"));
        // Ten digits, one fewer than the stored number; the refusal toast is asserted right after
        // the click with no waiting, and the screen stays open.
        type(sos.findViewById(R.id.et_phone2), "1391234567");
        click(sos.findViewById(R.id.tvsos_save));
        assertTrue(ShadowToast.showedToast(sos.getString(R.string.phonenotformat)));
        assertFalse(sos.isFinishing());

        // The member is accepted with every permission flag set to "0", so the server answers the
        // save with the admin-only toast.
        Activity refused = open(home(member(admin, "0"), "china"), SOS);
        type(refused.findViewById(R.id.et_phone1), "15812345678");
        click(refused.findViewById(R.id.tvsos_save));
        waitForToast(refused.getString(R.string.onlyadminchange));
        assertEquals("13912345678", watchConfig(admin).getString("urgent_phone"));
    }

    // ---- Reminders

    @Test
    public void remindersAreAddedSwitchedAndDeleted() {
        String token = admin(OTHER_WATCH);
        Activity main = home(token, "china");
        click(tile(main, REMINDERS));
        // A controller, rather than the bare activity, lets the test pause and resume the list by
        // hand as other screens come to the front.
        ActivityController<? extends Activity> list = controller(nextIntent());
        Activity remind = list.get();
        RecyclerView rows = remind.findViewById(R.id.remind_recyclerview);
        // The list shows a progress dialog while it loads; adding a reminder before it closes
        // would race the load.
        waitFor("the empty list", () -> !ShadowDialog.getLatestDialog().isShowing());

        click(remind.findViewById(R.id.img_add_device));
        ActivityController<? extends Activity> adding = controller(nextIntent());
        list.pause();
        Activity add = adding.get();
        click(add.findViewById(R.id.lin_time));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 8 and 5 must show as "08:05", which checks the zero padding of both hour and minute.
        time.updateTime(8, 5);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("08:05", text(add, R.id.tv_timenum));
        click(add.findViewById(R.id.lin_repeat));
        Activity repeat = next();
        adding.pause();
        // Monday to Sunday in order; the loop taps a switch only when its state differs from
        // "checked for the first five", so the result is Monday to Friday whatever the screen
        // started with.
        int[] days = {R.id.sw_mon, R.id.sw_tues, R.id.sw_wed, R.id.sw_thus, R.id.sw_fri, R.id.sw_sat, R.id.sw_sun};
        for (int i = 0; i < 7; i++) {
            CompoundButton day = repeat.findViewById(days[i]);
            if (day.isChecked() != i < 5) day.performClick();
        }
        repeat.onBackPressed();
        // Resuming the add screen is what makes it pick up the days chosen on the repeat screen,
        // shown as the user-defined label.
        adding.resume();
        assertEquals(add.getString(R.string.userdefined), text(add, R.id.tv_stepnums));
        click(add.findViewById(R.id.but_remind_save));
        waitForToast(add.getString(R.string.clocksetsuccess));
        assertTrue(add.isFinishing());

        // Resuming the list makes it reload from the server, so the new row appears only after
        // this.
        list.resume();
        waitFor("the new reminder", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("08:05", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(((CompoundButton) row.findViewById(R.id.switch_clock)).isChecked());
        // Monday to Friday are stored as 1 to 5 and the unchecked Saturday and Sunday as 0, then
        // after the ampersand the time as hhmm, here 0805.
        assertEquals("1|2|3|4|5|0|0&0805_1", clock(token).getString("medicineclock"));

        row.findViewById(R.id.switch_clock).performClick();
        // Switching the row off changes the reminder's server status to "2" rather than removing
        // it.
        waitFor("the reminder switched off", () -> "2".equals(clock(token).getString("status")));
        click(row.findViewById(R.id.imgbut_del));
        waitFor("the list emptied", () -> rows.getChildCount() == 0);
        // Once no reminder is left, the detail call answers with status "-2".
        assertEquals("-2", post("Nbiot/Clock/getClockDetail", "token", token, "imei", OTHER_WATCH).getString("status"));

        // A new reminder starts from every day, whatever the last one repeated on.
        click(remind.findViewById(R.id.img_add_device));
        ActivityController<? extends Activity> another = controller(nextIntent());
        list.pause();
        click(another.get().findViewById(R.id.but_remind_save));
        waitFor("the reminder saved", another.get()::isFinishing);
        // Saved with no changes, a reminder has all seven days, 1 to 7, and time 0000.
        assertEquals("1|2|3|4|5|6|7&0000_1", clock(token).getString("medicineclock"));
    }

    // ---- Upload interval, step target, BP calibration

    @Test
    public void uploadIntervalStepTargetAndCalibrationAreSavedAndReadBack() {
        String token = admin(OTHER_WATCH);
        // Settings are opened with the "othercountry" argument, under which the factory reset card
        // is shown.
        Activity settings = open(home(token, "othercountry"), SETTINGS);
        click(settings.findViewById(R.id.lin_location));
        Activity location = next();
        // The wheel helper picks "30" on the time wheel and "800" on the distance wheel; both are
        // read back below, with their unit labels appended.
        wheel(location.findViewById(R.id.lin_time_fre), "30");
        wheel(location.findViewById(R.id.lin_dist_fre), "800");
        click(location.findViewById(R.id.tv_save));
        waitForToast(location.getString(R.string.save_success));

        click(settings.findViewById(R.id.lin_tragetstep));
        Activity target = next();
        wheel(target.findViewById(R.id.lin_setstep), "12000");
        click(target.findViewById(R.id.tv_traget_save));
        waitFor("the target saved", target::isFinishing);

        click(settings.findViewById(R.id.lin_bp));
        Activity bp = next();
        wheel(bp.findViewById(R.id.tv_higherbp), "130");
        wheel(bp.findViewById(R.id.tv_lowernum), "85");
        click(bp.findViewById(R.id.tv_bp_save));
        waitFor("the calibration saved", bp::isFinishing);

        // Another phone (nothing stored yet) signs in with the same account: the values come from the watch.
        RuntimeEnvironment.getApplication().getSharedPreferences("watch_history", 0).edit().clear().commit();
        Activity main = home(token, "othercountry");
        pull(main.findViewById(R.id.mainrefreshLayout));
        // Pulling to refresh stores the watch's settings locally; the stored step target is polled
        // because the refresh is asynchronous.
        waitFor("the watch's settings", () -> "12000".equals(stored("tragetstep")));
        settings = open(main, SETTINGS);
        assertEquals("12000", text(settings, R.id.tv_traget_steps));
        click(settings.findViewById(R.id.lin_location));
        location = next();
        // The interval is shown as the number followed by the minutes label, and the distance with
        // the steps label.
        assertEquals("30" + location.getString(R.string.minutes), text(location, R.id.tv_timenum));
        assertEquals("800" + location.getString(R.string.steps), text(location, R.id.tv_stepnums));
        click(settings.findViewById(R.id.lin_bp));
        bp = next();
        // Blood pressure values are shown with "/mmHg" appended.
        assertEquals("130/mmHg", text(bp, R.id.tv_higherbp));
        assertEquals("85/mmHg", text(bp, R.id.tv_lowernum));
    }

    // ---- Alarm thresholds

    @Test
    public void alarmThresholdsAreSetWithTheSeekBarsAndReadBack() {
        String token = admin(OTHER_WATCH);
        // A factory reset first leaves the watch with no thresholds, so the screen must fall back
        // to its own defaults.
        post("Nbiot/user/restore_factory", "imei", OTHER_WATCH, "token", token);
        Activity settings = open(home(token, "othercountry"), SETTINGS);
        click(settings.findViewById(R.id.lin_warn));
        Activity warn = next();
        RangeSeekBar heart = warn.findViewById(R.id.hrrangeSeekBar);
        // A watch with no thresholds yet shows the screen's defaults.
        waitFor("the defaults", () -> thumbs(heart).equals("60-90"));
        assertEquals("90-140", thumbs(warn.findViewById(R.id.sys_titlerangeSeekBar)));
        assertEquals("60-90", thumbs(warn.findViewById(R.id.dias_rangeSeekBar)));
        // Each drag starts on one thumb's current value: heart rate goes from 60-90 to 60-120,
        // then its lower thumb to 55, giving 55-120; the diastolic upper thumb goes from 90 to 95.
        drag(heart, 90, 120);
        drag(heart, 60, 55);
        drag(warn.findViewById(R.id.dias_rangeSeekBar), 90, 95);
        click(warn.findViewById(R.id.tv_save));
        waitForToast(warn.getString(R.string.save_success));
        JSONObject saved = watchConfig(token);
        // The six server fields are joined in one string so that a failure shows every threshold
        // at once; systolic stays at its 90-140 default.
        assertEquals("55-120 90-140 60-95", saved.getString("leheartrate") + "-" + saved.getString("heheartrate") + " "
                + saved.getString("lesystolic") + "-" + saved.getString("hesystolic") + " "
                + saved.getString("lediastolic") + "-" + saved.getString("hediastolic"));

        // Reopening from the settings screen must show the saved values, not the defaults.
        click(settings.findViewById(R.id.lin_warn));
        Activity again = next();
        waitFor("the saved thresholds", () -> thumbs(again.findViewById(R.id.hrrangeSeekBar)).equals("55-120"));
        assertEquals("60-95", thumbs(again.findViewById(R.id.dias_rangeSeekBar)));
    }

    // ---- Factory reset

    @Test
    public void factoryResetIsConfirmedAndSent() {
        String token = admin(OTHER_WATCH);
        // Seeds an SOS number, which a reset must clear and a refused reset must keep.
        post("Nbiot/user/setWatchConfig", "token", token, "imei", OTHER_WATCH, "urgent_phone", "13912345678");
        Activity settings = open(home(token, "othercountry"), SETTINGS);
        click(settings.findViewById(R.id.lin_refactoy));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast(settings.getString(R.string.setsuccess));
        // An empty urgent_phone shows that the reset reached the watch's config.
        assertEquals("", watchConfig(token).getString("urgent_phone"));
    }

    @Test
    public void factoryResetIsHiddenInChinaAndOnlyForTheAdmin() {
        String admin = admin(OTHER_WATCH);
        Activity china = open(home(admin, "china"), SETTINGS);
        // With the "china" argument the whole reset card is hidden, not just disabled.
        assertEquals(View.GONE, china.findViewById(R.id.cv_refactoy_set).getVisibility());

        post("Nbiot/user/setWatchConfig", "token", admin, "imei", OTHER_WATCH, "urgent_phone", "13912345678");
        // This member is accepted with every flag set to "1", yet the server still refuses the
        // reset with the not-admin toast.
        Activity settings = open(home(member(admin, "1"), "othercountry"), SETTINGS);
        click(settings.findViewById(R.id.lin_refactoy));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast(settings.getString(R.string.notadmindothis));
        assertEquals("13912345678", watchConfig(admin).getString("urgent_phone"));
    }

    // ---- The server out of reach

    @Test
    public void settingsAndRemindersSayWhenTheServerCannotBeReached() {
        String token = admin(OTHER_WATCH);
        // Seeds thresholds that differ from the defaults, so the screen can be seen to have loaded
        // them before the server stops.
        post("Nbiot/user/setWatchConfig", "token", token, "imei", OTHER_WATCH, "leheartrate", "55", "heheartrate", "120");
        Activity main = home(token, "othercountry");
        Activity settings = open(main, SETTINGS);
        click(settings.findViewById(R.id.lin_warn));
        Activity warn = next();
        waitFor("the watch's thresholds", () -> thumbs(warn.findViewById(R.id.hrrangeSeekBar)).equals("55-120"));
        // Every request after this fails.
        server().stop();
        // A failed save leaves the screen open, so nothing entered is lost.
        failsWith(warn.findViewById(R.id.tv_save), warn.getString(R.string.save_fail));
        assertFalse(warn.isFinishing());
        // A screen whose values could not be read closes, so that no save sends its defaults.
        assertTrue(openedOffline(settings.findViewById(R.id.lin_warn)).isFinishing());
        assertTrue(openedOffline(tile(main, SOS)).isFinishing());

        click(settings.findViewById(R.id.lin_location));
        failsWith(next().findViewById(R.id.tv_save), string(R.string.save_fail));
        click(settings.findViewById(R.id.lin_bp));
        failsWith(next().findViewById(R.id.tv_bp_save), string(R.string.save_fail));
        click(settings.findViewById(R.id.lin_tragetstep));
        failsWith(next().findViewById(R.id.tv_traget_save), string(R.string.save_fail));
        click(settings.findViewById(R.id.lin_refactoy));
        failsWith(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE), string(R.string.setfail));
        // The reminder list is only checked for the error toast and a closed progress dialog, not
        // for closing.
        openedOffline(tile(main, REMINDERS));
    }

    // ---- Bracelet screens

    @Test
    public void braceletScreensShowTheScannedBraceletsData() {
        ActivityController<? extends Activity> screen = braceletScreen();
        Activity main = screen.get();
        // No bracelet is stored yet, so the bind label shows the no-device text.
        assertEquals(main.getString(R.string.nodevice), text(main, R.id.bind_device));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar menu is inflated asynchronously, so the scan item is polled before it is
        // tapped.
        waitFor("the scan menu", () -> toolbar.getMenu().findItem(R.id.menu_photo) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_photo, 0);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        screen.pause();
        // The scan screen is started from the captured intent, and handleDecode feeds it the
        // watch's ID as if it had been read from a code.
        CaptureActivity camera = (CaptureActivity) start(scan.intent);
        camera.handleDecode(OTHER_WATCH);
        // The scan screen's result is handed back to the bracelet screen by hand, as its result
        // callback.
        shadowOf(main).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        screen.resume();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.device_success)));
        assertEquals(OTHER_WATCH, stored("bracelet_emi"));

        pull(main.findViewById(R.id.refreshLayout));
        JSONObject data = post("Nbiot/Data/getAllData", "imei", OTHER_WATCH, "token", "").getJSONObject("info");
        // Distance is steps times 0.0007 with two decimals, so 10000 steps shows as "7.00".
        String km = String.format("%.2f", data.getIntValue("step") * 0.0007);
        waitFor("the bracelet's data", () -> texts(main).contains(km));
        String moment = texts(main);
        // The heart rate is followed by a line break in the screen's text, so a number that only
        // starts with it does not match.
        assertTrue(moment, moment.contains(data.getString("heartrate") + "\n"));
        assertTrue(moment, moment.contains(data.getString("systolic_pressure") + "/" + data.getString("diastolic_pressure")));

        tab(main, 1);
        // Tab 1 shows the address with latitude and longitude to four decimals.
        waitFor("the bracelet's location", () -> texts(main).contains("Xichang'an Avenue\n39.9087, 116.3975"));

        // Closed, the screen polls no more.
        screen.pause().stop().destroy();
        // Destroying the screen must shut down its polling pool.
        assertTrue(((MainActivity) main).getSPool().isShutdown());
    }

    @Test
    public void aBraceletsAnsweredSosStaysClosed() {
        ActivityController<? extends Activity> screen = braceletScreen();
        Activity main = screen.get();
        // WATCH, unlike OTHER_WATCH, has SOS readings, so binding it brings up the alarm dialog on
        // refresh.
        setCode(screen, WATCH);
        screen.resume();
        pull(main.findViewById(R.id.refreshLayout));
        waitFor("the SOS alarm", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // While the alarm is pending, the SOS status is "1"; after the negative button it becomes
        // "-2".
        assertEquals("1", post("Nbiot/Sos/getSos", "imei", WATCH, "token", "").getString("status"));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor("the alarm closed", () -> post("Nbiot/Sos/getSos", "imei", WATCH, "token", "").getString("status").equals("-2"));
    }

    @Test
    public void setCodeStoresOrClearsTheBraceletAndBindsAPhone() {
        ActivityController<? extends Activity> screen = braceletScreen();
        Activity main = screen.get();
        Activity code = setCode(screen, OTHER_WATCH);
        assertTrue(ShadowToast.showedToast(code.getString(R.string.resetsuccess)));
        assertEquals(OTHER_WATCH, stored("bracelet_emi"));

        // A phone with letters fails to bind and leaves the screen open for another try.
        type(code.findViewById(R.id.ed_phone), "12ab");
        click(code.findViewById(R.id.but_reset));
        waitForToast(code.getString(R.string.bindaurifail));
        type(code.findViewById(R.id.ed_phone), "13912345678");
        click(code.findViewById(R.id.but_reset));
        waitForToast(code.getString(R.string.bindaurisuccess));
        // A successful bind closes the screen, and the bracelet screen's label turns to the device
        // text on resume.
        assertTrue(code.isFinishing());
        screen.resume();
        assertEquals(main.getString(R.string.device), text(main, R.id.bind_device));

        click(main.findViewById(R.id.bind_device));
        Activity clear = next();
        assertEquals(OTHER_WATCH, text(clear, R.id.ed_emi));
        // Clearing removes the stored bracelet; the label updates only after a pause and resume,
        // and a refresh then toasts that no ID is stored.
        click(clear.findViewById(R.id.but_clear));
        assertTrue(ShadowToast.showedToast(clear.getString(R.string.clearsuccess)));
        screen.pause().resume();
        assertEquals(main.getString(R.string.nodevice), text(main, R.id.bind_device));
        pull(main.findViewById(R.id.refreshLayout));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.noemi)));
    }

    // ---- helpers

    /** The bracelet screen, opened as its intent opens it, against a fresh watch server. */
    private static ActivityController<? extends Activity> braceletScreen() {
        server();
        return controller(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Types the bracelet's ID into SetCode, opened from the bracelet screen, and saves it; gives SetCode. */
    private static Activity setCode(ActivityController<? extends Activity> screen, String imei) {
        click(screen.get().findViewById(R.id.bind_device));
        Activity code = next();
        // The bracelet screen is paused as SetCode comes to the front; the method returns without
        // waiting, so callers check the toasts.
        screen.pause();
        type(code.findViewById(R.id.ed_emi), imei);
        click(code.findViewById(R.id.but_reset));
        return code;
    }

    /** A second account that asks to bind the watch and that the admin accepts with the flags given. */
    private String member(String admin, String flag) {
        // The new account signs up with a fresh phone and asks to bind OTHER_WATCH.
        String phone = newPhone(), token = account(phone, "123456");
        bind(token, OTHER_WATCH);
        String uid = null;
        // The admin's bind list is searched by phone for the member's uid; if no entry matches,
        // uid stays null.
        for (Object o : post("Nbiot/user/watchBindget", "token", admin, "imei", OTHER_WATCH).getJSONArray("user_info"))
            if (phone.equals(((JSONObject) o).getString("phone"))) uid = ((JSONObject) o).getString("uid");
        // Accepts the member and sets the reminder, fence and watch-config permissions all to the
        // same flag.
        post("Nbiot/user/watchBindChildren", "token", admin, "imei", OTHER_WATCH, "uid", uid, "refuse", "1",
                "medreminder", flag, "electronicfence", flag, "watchconfig", flag);
        return token;
    }

    /**
     * The grid must already be laid out, since findViewHolderForAdapterPosition gives null for a
     * position without a view holder.
     */
    private static View tile(Activity main, int position) {
        RecyclerView grid = main.findViewById(R.id.setrecyclerview);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Activity open(Activity main, int position) {
        click(tile(main, position));
        return next();
    }

    private static JSONObject watchConfig(String token) {
        return post("Nbiot/user/getWatchConfig", "token", token, "imei", OTHER_WATCH).getJSONObject("info");
    }

    private static JSONObject clock(String token) {
        // Takes the first reminder in the info array, which holds for these tests because each
        // keeps at most one reminder.
        return post("Nbiot/Clock/getClockDetail", "token", token, "imei", OTHER_WATCH).getJSONArray("info").getJSONObject(0);
    }

    /** Taps a view while the server is down: the screen toasts the failure and shows no progress any more. */
    private static void failsWith(View tap, String toast) {
        // Clears earlier toasts, so a toast with the same text from an earlier step cannot satisfy
        // the wait.
        ShadowToast.reset();
        click(tap);
        waitForToast(toast);
        // Passes when no dialog was ever shown or the last one is closed, so a progress dialog
        // must not stay up after the failure.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a screen with a tap while the server is down: it says so and shows no progress; gives the screen. */
    private static Activity openedOffline(View tap) {
        ShadowToast.reset();
        click(tap);
        Activity screen = next();
        // The error text is a fixed English string, not a string resource.
        waitForToast("Network error");
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** A seek bar's thumbs as "low-high". */
    private static String thumbs(RangeSeekBar bar) {
        try {
            // The thumbs are read from RangeSeekBar's private fields low and high; renaming them
            // makes this throw the IllegalStateException below.
            Field low = RangeSeekBar.class.getDeclaredField("low"), high = RangeSeekBar.class.getDeclaredField("high");
            low.setAccessible(true);
            high.setAccessible(true);
            // Locale.ROOT with %.0f rounds to whole numbers, so 55.4 gives "55", whatever the
            // device locale.
            return String.format(Locale.ROOT, "%.0f-%.0f", low.getFloat(bar), high.getFloat(bar));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drags a finger along a seek bar from one value to another. */
    private static void drag(RangeSeekBar bar, float from, float to) {
        // The track is taken to start 16dp in from each side, and a value v maps to x = inset + v
        // / 250 × width, so the bar is assumed to span 0 to 250; with a 500px track, 120 falls
        // 240px from the inset.
        float inset = 16 * bar.getResources().getDisplayMetrics().density, width = bar.getWidth() - 2 * inset, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the from value, which selects the thumb there, moves to the to
        // value 50ms later and lifts 50ms after that.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, inset + from / 250 * width, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, inset + to / 250 * width, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, inset + to / 250 * width, y, 0));
    }
}
