/*
 * Robolectric tests that drive the app's main screen against the server reached through
 * AppRunner's static helpers. Each test makes an account bound to named watches and opens the
 * screen signed in with its token. Because replies arrive asynchronously, it waits with waitFor
 * and then checks views, the LitePal store, dialogs, toasts, speech and the vibrator. The fields
 * are set per test by user, open and startSpeech and read by the later helpers. So user and then
 * open (or watchShown) must run before any helper that reads main, and startSpeech must run before
 * spoken. endScreens stops every screen after each test.
 */
package com.bradalia.audarwatch1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.bradalia.audarwatch1.dbmodel.DeviceModel;
import com.bradalia.audarwatch1.dbmodel.SosModel;
import com.bradalia.audarwatch1.ui.activity.AudarMainActivity;
import com.bradalia.audarwatch1.ui.activity.CompanyActivity;
import com.bradalia.audarwatch1.ui.activity.LoginActivity;
import com.bradalia.audarwatch1.ui.activity.OpeartActivity;
import com.bradalia.audarwatch1.ui.activity.SosActivity;
import com.bradalia.audarwatch1.utils.SystemTTS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.bradalia.audarwatch1.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs: sign-in kept, dashboard, watches, alarms, messages, me tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The screen that open() started last; alarms() walks each dialog's context chain back to this
     * instance.
     */
    private AudarMainActivity main;
    private String phone, token;
    private ShadowTextToSpeech engine;
    /**
     * Size of the spoken-text list when startSpeech ran, so spoken() leaves out anything said
     * before it.
     */
    private int said;

    @After
    public void endScreens() {
        stopScreens();
    }

    /** A new account bound to the watches given as imei, name, imei, name... */
    private String user(String... watches) {
        // Sets the phone and token fields as a side effect; anExpiredToken signs in again with
        // this phone.
        phone = newPhone();
        token = account(phone, "secret1");
        // Steps over the arguments in pairs, so an odd count makes watches[i + 1] run past the
        // end; with no arguments the account has no watch.
        for (int i = 0; i < watches.length; i += 2) {
            bind(token, watches[i]);
            // The name given here is the one later shown in the header, the switch popup and the
            // stored DeviceModel rows.
            post("Nbiot/user/setFamilyInfo", "token", token, "imei", watches[i], "username", watches[i + 1]);
        }
        return token;
    }

    /** Starts the app signed in with the token: its main screen. */
    private AudarMainActivity open(String token) {
        // Assigns main as well as returning it; the "china" region is used for every main-screen
        // test.
        return main = (AudarMainActivity) home(token, "china");
    }

    private AudarMainActivity watchShown(String... watches) {
        open(user(watches));
        // The header names the last watch in the arguments, because the last bound watch becomes
        // the current one; empty arguments make the index -1 and throw.
        assertEquals(watches[watches.length - 1], text(main, R.id.tv_isconnect));
        return main;
    }

    /** Pulls the home screen down, as a user does to refresh it. */
    private void pull() {
        AppRunner.pull(main.findViewById(R.id.mainrefreshLayout));
    }

    /** The health strip's tiles, label to value, each scrolled into view and read. */
    private Map<String, String> tiles() {
        RecyclerView strip = main.findViewById(R.id.activerecyclerview);
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            // The strip binds only visible positions, and findViewHolderForAdapterPosition gives
            // null for an unbound one, so each tile is scrolled in and given 50 ms to lay out
            // first.
            strip.scrollToPosition(i);
            idleFor(50);
            View tile = strip.findViewHolderForAdapterPosition(i).itemView;
            // Keyed by the tile's label, so two tiles with the same label would keep only the
            // later value.
            out.put(text(tile, R.id.unit), text(tile, R.id.number));
        }
        return out;
    }

    private static Map<String, String> tiles(String oxygen, String pressure, String heart, String sleep, String steps) {
        Map<String, String> out = new LinkedHashMap<>();
        // The first two tiles are expected to read "0" in every case; only the last five come from
        // the arguments.
        String[] values = {"0", "0", oxygen, pressure, heart, sleep, steps};
        int[] labels = {R.string.tird, R.string.ecg, R.string.bloodoxygen, R.string.bloodpress, R.string.heartrate, R.string.sleep, R.string.stepnumber};
        for (int i = 0; i < labels.length; i++) out.put(string(labels[i]), values[i]);
        return out;
    }

    /** The alarm dialogs the main screen shows now. */
    private List<AlertDialog> alarms() {
        List<AlertDialog> out = new ArrayList<>();
        // The shadow's list also keeps dialogs shown earlier, so isShowing and the context check
        // below narrow it to this screen's open alarms.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context instanceof ContextWrapper && context != main) context = ((ContextWrapper) context).getBaseContext();
            if (dialog.isShowing() && context == main) out.add((AlertDialog) dialog);
        }
        return out;
    }

    /** Waits until the SOS and the fall reading of the watch are stored as alarms and one is shown. */
    private void waitForAlarms() {
        // The count of 2 is one stored row for the SOS reply and one for the fall reply.
        waitFor("the SOS and fall alarms", () -> DataSupport.count(SosModel.class) == 2 && !alarms().isEmpty());
    }

    /** How many of the watch's SOS and fall alarms the server has handled. */
    private int handled() {
        int handled = 0;
        for (String path : new String[]{"Nbiot/Sos/getSos", "Nbiot/Fall/getFallInfo"})
            if (post(path, "imei", WATCH, "token", token).getString("status").equals("-2")) handled++;
        return handled;
    }

    /** Answers every alarm shown with the button. */
    private void answer(int button) {
        // alarms() is read once before any click, so a dialog raised by an answer is not answered
        // in the same call.
        for (AlertDialog alarm : alarms()) click(alarm.getButton(button));
    }

    /** Starts the alarms' speech engine as the system does; spoken() then gives what it says. */
    private void startSpeech() throws Exception {
        // The engine sits in a private field of SystemTTS and is read by reflection; renaming that
        // field breaks this helper.
        Field field = SystemTTS.class.getDeclaredField("textToSpeech");
        field.setAccessible(true);
        engine = shadowOf((TextToSpeech) field.get(main.getSystemTTS()));
        // The shadow never calls the init listener itself, so the test reports SUCCESS so that the
        // alarms' speech can begin.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        said = engine.getSpokenTextList().size();
    }

    private List<String> spoken() {
        List<String> all = engine.getSpokenTextList();
        // A view backed by the shadow's list, so call spoken() again after more speech instead of
        // keeping an old result.
        return all.subList(said, all.size());
    }

    private static ShadowVibrator vibrator() {
        return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void dashboardShowsTheWatchsLatestReadings() throws Exception {
        watchShown(WATCH, "Grandpa");
        // No pull: the main screen's own poll fetches the readings a few seconds after it opens.
        waitFor("the battery", () -> text(main, R.id.tv_batterynum).endsWith("70%"));
        // Expected values come from the server's own reply, not from constants.
        JSONObject info = post("Nbiot/Data/getAllData", "imei", WATCH, "token", token).getJSONObject("info");
        int sleep = info.getIntValue("depthsleep") + info.getIntValue("shallowsleep");
        // Sleep is in minutes. For example, 135 gives "2" + hour + "15" + min, while 0 stays a
        // bare "0".
        String slept = sleep == 0 ? "0" : sleep / 60 + string(R.string.hour) + sleep % 60 + string(R.string.min);
        // The tiles fill asynchronously, so the test waits for the step tile before comparing the
        // whole strip.
        waitFor("the readings", () -> tiles().get(string(R.string.stepnumber)).equals(info.getString("step")));
        assertEquals(tiles("0", info.getString("systolic_pressure") + "/" + info.getString("diastolic_pressure"),
                info.getString("heartrate"), slept, info.getString("step")), tiles());
    }

    @Test
    public void withoutAWatchEachTileShowsItsOwnPlaceholder() throws Exception {
        open(user());
        waitFor("the device list", () -> text(main, R.id.tv_isconnect).equals(string(R.string.deviceunbine)));
        pull();
        // Without a watch the sleep tile reads "0.0" and the pressure tile "0/0", unlike the bare
        // "0" of a watch with no sleep.
        assertEquals(tiles("0", "0/0", "0", "0.0", "0"), tiles());
        assertEquals(string(R.string.battery) + "0%", text(main, R.id.tv_batterynum));
    }

    @Test
    public void deviceListSyncsIntoDeviceModelAndTheLastWatchBecomesCurrent() {
        watchShown(WATCH, "Grandpa", OTHER_WATCH, "Grandma");
        List<DeviceModel> devices = DataSupport.findAll(DeviceModel.class);
        assertEquals(2, devices.size());
        assertEquals(WATCH + " Grandpa", devices.get(0).getDeviceimei() + " " + devices.get(0).getNickname());
        // Rows follow bind order, and the last watch bound is the one stored as currentdevice.
        assertEquals(OTHER_WATCH + " Grandma", devices.get(1).getDeviceimei() + " " + devices.get(1).getNickname());
        assertEquals(OTHER_WATCH, stored("currentdevice"));
    }

    @Test
    public void switchingTheWatchFromThePopupMovesTheDashboard() throws Exception {
        watchShown(WATCH, "Grandpa", OTHER_WATCH, "Grandma");
        pull();
        waitFor("Grandma's battery", () -> text(main, R.id.tv_batterynum).endsWith("50%"));
        click(main.findViewById(R.id.tv_changedevice));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // texts() joins view texts with newlines; the popup lists the watches in bind order.
        assertEquals("Grandpa\nGrandma\n", texts(popup.getContentView()));
        // Row 0 is Grandpa, that is, WATCH.
        click(((ViewGroup) popup.getContentView().findViewById(R.id.popup_items)).getChildAt(0));
        assertEquals("Grandpa", text(main, R.id.tv_isconnect));
        assertEquals(WATCH, stored("currentdevice"));
        // Switching updates the header and store at once, but the readings change only after
        // another pull.
        pull();
        waitFor("Grandpa's battery", () -> text(main, R.id.tv_batterynum).endsWith("70%"));
    }

    @Test
    public void sosAndFallReadingsRaiseAlarmsThatAreStoredAndHandled() throws Exception {
        watchShown(WATCH, "Grandpa");
        startSpeech();
        pull();
        waitForAlarms();
        assertTrue(spoken().containsAll(Arrays.asList(string(R.string.speak), string(R.string.falldownspeak))));
        // The alarm sets this vibration pattern, and the positive answer later cancels it.
        assertArrayEquals(new long[]{100, 10, 100, 1000}, vibrator().getPattern());
        List<String> stored = new ArrayList<>();
        for (SosModel alarm : DataSupport.findAll(SosModel.class))
            stored.add(alarm.getSostype() + " " + alarm.getNickname() + " " + alarm.getImei() + " " + alarm.getSosaddress());
        // Sorting in natural order keeps the check independent of the order in which the two
        // replies were stored.
        stored.sort(null);
        assertEquals(Arrays.asList("0 Grandpa " + WATCH + " Lianhua Hill path", "1 Grandpa " + WATCH + " Lianhua Hill lake"), stored);
        // Only the dialogs open now are answered, since the other alarm waits to be shown.
        int answered = alarms().size();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitForToast(string(R.string.nolocationsoft));
        assertTrue(vibrator().isCancelled());
        // While one alarm is shown the other waits for a refresh after the answer is handled.
        waitFor("the answers handled", () -> handled() == answered);
        pull();
        // Either the second alarm was already handled or its dialog is now open; both lead to the
        // same final check.
        waitFor("the other alarm", () -> handled() == 2 || !alarms().isEmpty());
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor("the alarms handled", () -> handled() == 2);
    }

    @Test
    public void anExpiredTokenRaisesNoAlarmAndReturnsToLogin() throws Exception {
        watchShown(WATCH, "Grandpa");
        startSpeech();
        // Signing in on another phone gives the account a new token: the stored one expires.
        post("Nbiot/Login/login", "phone", phone, "password", "secret1", "phone_token", "", "platform_type", "1");
        int toasts = ShadowToast.shownToastCount();
        pull();
        // The device list, the readings and the SOS reply each find the token expired.
        waitFor("three replies' toasts", () -> ShadowToast.shownToastCount() >= toasts + 3);
        assertEquals(string(R.string.tokenloseefficacy), ShadowToast.getTextOfLatestToast());
        assertEquals(0, alarms().size());
        assertFalse(vibrator().isVibrating());
        assertEquals(0, spoken().size());
        assertEquals(0, DataSupport.count(SosModel.class));
        // After the expired token, the screen finishes itself and starts the login screen.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void alarmHistoryListsTheStoredAlarms() throws Exception {
        watchShown(WATCH, "Grandpa");
        pull();
        waitForAlarms();
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Tab 1 is the messages tab, and tab 2 is the me tab.
        tab(main, 1);
        click(main.findViewById(R.id.lin_sos));
        Activity history = next();
        assertTrue(history instanceof SosActivity);
        RecyclerView list = history.findViewById(R.id.sosrecyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        String rows = texts(list);
        // rows is passed as the failure message so that a mismatch shows the whole list.
        assertTrue(rows, rows.contains("Grandpa\nimei:" + WATCH) && rows.contains("Lianhua Hill path") && rows.contains("Lianhua Hill lake"));
        // The empty-list image is hidden once there are rows.
        assertEquals(View.GONE, history.findViewById(R.id.img_nodata1).getVisibility());
    }

    @Test
    public void messagesTabShowsTheUnreadBindRequests() {
        String admin = user(WATCH, "Grandpa");
        // A second account binds the same watch, which leaves one unread request for the admin.
        bind(account(newPhone(), "secret1"), WATCH);
        open(admin);
        tab(main, 1);
        waitFor("the badge", () -> main.findViewById(R.id.tv_msgum).getVisibility() == View.VISIBLE);
        assertEquals("1", text(main, R.id.tv_msgum));
        // The tab title shows the count below its label.
        assertTrue(texts(main.findViewById(R.id.tab_layout)).contains("Messages\n1\n"));
    }

    @Test
    public void meTabShowsTheUserAndSignOutReturnsToLogin() {
        String token = user(WATCH, "Grandpa");
        post("Nbiot/user/addUserInfo", "token", token, "username", "Ann", "sex", "2", "age", "41", "high", "165", "weight", "60");
        open(token);
        tab(main, 2);
        waitFor("the user's name", () -> text(main, R.id.me_tv_name).equals("Ann"));
        assertEquals("1", text(main, R.id.tv_version_name));
        click(main.findViewById(R.id.but_exit));
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Sign-out clears the login state and empties the stored current watch.
        assertFalse(stored("loginstate", true));
        assertEquals("", stored("currentdevice"));
    }

    @Test
    public void companySiteAndInstructionsOpenFromTheMeTabAndBackWarnsFirst() {
        open(user());
        tab(main, 2);
        click(main.findViewById(R.id.tv_company));
        Activity company = next();
        assertTrue(company instanceof CompanyActivity);
        assertEquals("https://www.vendor.example/en/", shadowOf((WebView) company.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(main.findViewById(R.id.tv_opeart));
        Activity instructions = next();
        assertTrue(instructions instanceof OpeartActivity);
        assertEquals(View.VISIBLE, instructions.findViewById(R.id.iv_contet3).getVisibility());
        // The first back press only warns; a second within 2 s would end the process.
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast(string(R.string.backwarn)));
        // After one press the screen stays open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFallReplyBeforeTheWatchIsStoredWaitsForTheWatch() {
        watchShown(WATCH, "Grandpa");
        // As on a first launch: the current watch is known, the device list reply has not stored it yet.
        DataSupport.deleteAll(DeviceModel.class);
        // The poll task is run by hand instead of waiting for its timer.
        main.getTask().run();
        waitFor("the SOS alarm", () -> DataSupport.count(SosModel.class) == 1);
        // The fall reply gets a second to arrive and is expected to raise no alarm while the watch
        // is missing.
        settle(1000); // for the fall reply
        // Coming back to the screen makes it ask for the watches again, which stores the watch.
        returnTo(main);
        waitFor("the watch stored", () -> DataSupport.count(DeviceModel.class) == 1);
        // With the watch stored, a second poll turns the fall reading into an alarm as well.
        main.getTask().run();
        waitForAlarms();
    }

    @Test
    public void closingTheMainScreenEndsItsPollAndDropsLateReplies() {
        watchShown(WATCH, "Grandpa");
        tab(main, 2);
        tab(main, 0);
        // The user comes back to the main screen (it asks for the watches and the user again), pulls
        // it to refresh, and the screen is closed before the replies arrive.
        controllerOf(main).pause().resume();
        main.refresh();
        // The screen is destroyed while the pull's replies are still pending.
        controllerOf(main).pause().stop().destroy();
        settle(1000); // for the replies
        // Destroying the screen shuts down its poll executor; late replies must not fail the test
        // during the settle above.
        assertTrue(main.getSPool().isShutdown());
    }

    @Test
    public void ownApplicationsThatAreGoneLeaveTheApplyScreen() {
        String admin = user(WATCH, "Grandpa");
        String asker = account(newPhone(), "secret1");
        bind(asker, WATCH);
        open(asker);
        tab(main, 1);
        click(main.findViewById(R.id.lin_friendapply));
        Activity apply = next();
        RecyclerView mine = apply.findViewById(R.id.myapplyrecyclervuew);
        waitFor("the user's own application", () -> mine.getAdapter().getItemCount() == 1);
        // The admin unbinds the watch, which ends the request: the server has no application of the user's.
        post("Nbiot/user/unbindDevice", "token", admin, "imei", WATCH);
        // Coming back to the apply screen makes it reload its list, which then drops the stale
        // row.
        returnTo(apply);
        waitFor("the application gone", () -> mine.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.img_nodata).getVisibility());
    }
}
