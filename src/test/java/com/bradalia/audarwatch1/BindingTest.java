/*
 * Robolectric tests that drive the app's screens against AppRunner's local watch server and check
 * the outcome three ways: in the UI (toasts, list rows, texts), through the server's own
 * endpoints, and in the LitePal database. The helpers at the top create accounts (user, admin,
 * member), open screens (me, requests, scan) and wait for list rows. Others feed photos through
 * the camera or album and the uCrop step, then compare pictures by their centre colour. Every test
 * makes new accounts, and the @After hook ends its screens before the next test runs.
 */
package com.bradalia.audarwatch1;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bradalia.audarwatch1.dbmodel.DeviceModel;
import com.bradalia.audarwatch1.dbmodel.UserModel;
import com.bradalia.audarwatch1.ui.activity.DeviceManagerActivity;
import com.bradalia.audarwatch1.ui.activity.FamilyInformationActivity;
import com.bradalia.audarwatch1.ui.activity.NoAdminSetNameActivity;
import com.bradalia.audarwatch1.ui.activity.UserBindActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import me.devilsen.czxing.code.BarcodeFormat;
import me.devilsen.czxing.view.ScanView;

import static com.bradalia.audarwatch1.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Binding watches (scan, typed IMEI, join requests), managing them and their members, the wearer's and the user's profiles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindingTest {

    /**
     * The tests leave their screens open, so the polls and pending replies of each test are cut
     * here before the next test's application starts.
     */
    @After
    public void endScreens() {
        stopScreens();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each call signs up the next unused phone number and returns a new account's token.
     */
    static String user() {
        return account(newPhone(), "pass1234");
    }

    /** The screen opened from the me tab's item. */
    static Activity me(Activity main, int item) {
        // Tab 2 is the me tab. The item's click only records the started intent; next() is what
        // actually starts the screen.
        tab(main, 2);
        click(main.findViewById(item));
        return next();
    }

    /** The bind requests screen, from the message tab. */
    static Activity requests(Activity main) {
        // Tab 1 is the message tab, whose friend-apply entry opens the requests screen.
        tab(main, 1);
        click(main.findViewById(R.id.lin_friendapply));
        return next();
    }

    /** The scan screen, from the home tab, the camera allowed. */
    static Activity scan(Activity main) {
        // The add-devices entry on the home tab opens an intermediate screen, and its scan button
        // leads on to the scan screen.
        click(main.findViewById(R.id.tv_adddevices));
        // The camera permission is granted before the scan button is clicked, so the app's
        // permission check already passes.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        click(next().findViewById(R.id.button_scan));
        return next();
    }

    /** The list row showing this text, once the list shows it. */
    static View row(Activity a, int list, String text) {
        RecyclerView rv = a.findViewById(list);
        View[] got = new View[1];
        // Each poll first runs 50 ms of looper time so that rows bound by delayed posts appear.
        // got[0] keeps the last row checked, which is the matching row when the condition returns
        // true.
        waitFor("a row with " + text + " in " + texts(a), () -> {
            idleFor(50);
            for (int i = 0; i < rv.getChildCount(); i++) if (texts(got[0] = rv.getChildAt(i)).contains(text)) return true;
            return false;
        });
        // This is reached only after a row matched, because otherwise waitFor fails the test after
        // 15 s.
        return got[0];
    }

    static void confirm() {
        // Taps the positive button of the most recent alert dialog, for actions the app asks the
        // user to confirm.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** A photo of one colour, as the camera or the album gives it. */
    static void photo(File f, int color) throws Exception {
        // The picture is 300 by 200 pixels of one colour, so cropping or scaling keeps the centre
        // colour that assertColor checks.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the colour can only shift where the app re-encodes the picture.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The user picks "camera" or "album" in the head picture sheet. */
    static ShadowActivity.IntentForResult choose(Activity a, int head, int button) {
        // The head view opens a popup window, and the button is looked up in the content of the
        // latest popup.
        click(a.findViewById(head));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(button));
        // This returns the activity the app started for a result, or null if the tap started none.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Goes through uCrop's screen that the activity opened: the user accepts the crop. */
    static void crop(Activity a) {
        // The app starts uCrop for a result once it has the photo. REQUEST_CROP confirms that this
        // is that request.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, asked.requestCode);
        // uCrop's own activity is started, so it loads the photo from the source named in the
        // intent.
        Activity crop = start(asked.intent);
        UCropView view = crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // uCrop loads the image asynchronously, so the menu is clicked only after the drawable is
        // set.
        waitFor("the photo in the crop screen", () -> view.getCropImageView().getDrawable() != null);
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        waitFor("the crop", crop::isFinishing);
        // Delivers uCrop's result code and data to the app's onActivityResult, as the system does
        // when the crop screen closes.
        shadowOf(a).receiveResult(asked.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The picture Glide put in the view, once it is there. */
    static Bitmap glided(ImageView view) {
        waitFor("a picture in " + view, () -> {
            idleFor(50);
            // Only a GlideBitmapDrawable counts, so a placeholder or error drawable keeps the wait
            // going.
            return view.getDrawable() != null && view.getDrawable().getCurrent() instanceof GlideBitmapDrawable;
        });
        return ((GlideBitmapDrawable) view.getDrawable().getCurrent()).getBitmap();
    }

    /** The picture is of the colour (give or take what JPEG does to it) in its middle. */
    static void assertColor(int color, Bitmap b) {
        // Checks blue, green and red one byte at a time (shifts 0, 8 and 16, skipping alpha), each
        // within 11 of the expected value. For Color.RED, a centre of 0xFFF50008 passes but
        // 0xFFF00000 fails.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8)
            assertTrue(Integer.toHexString(c), Math.abs((c >> shift & 255) - (color >> shift & 255)) < 12);
    }

    /** The image the server serves at the path. */
    static Bitmap served(String path) throws Exception {
        // Fetches the image straight from the server, not through the app, so the check covers
        // what the server stored.
        try (InputStream in = new URL("http://127.0.0.1:" + server().port() + "/" + path).openStream()) {
            // decodeStream gives null for data it cannot decode, and assertColor then fails on
            // that null.
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The phone's media store as it answers an app built for Android 9: a new image keeps the file path given. */
    static class Media extends ContentProvider {
        /**
         * The _data path from the app's last insert; the test writes the camera's photo to that
         * path.
         */
        String file;

        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the table URI with row 1 appended. No file is created here; the test writes it
         * with photo() at the recorded path.
         */
        public Uri insert(Uri uri, ContentValues values) {
            file = values.getAsString("_data");
            return Uri.withAppendedPath(uri, "1");
        }

        /**
         * Queries, types, deletes and updates answer null or 0; only insert keeps state.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The account's tie to the watch as the server lists it: "1" admin, "2" member, null none. */
    static String tie(String token, String imei) {
        // A reply without an imei array counts as no watches. The type of the first entry with a
        // matching IMEI is returned.
        JSONObject reply = post("Nbiot/user/getUserImeiinfo", "token", token);
        if (reply.getJSONArray("imei") != null)
            for (Object o : reply.getJSONArray("imei"))
                if (((JSONObject) o).getString("imei").equals(imei)) return ((JSONObject) o).getString("type");
        return null;
    }

    /**
     * Finds a join request in the admin's list by the name the asker gave. The first name match
     * wins, so tests give each asker of a watch a distinct name.
     */
    static String uid(String admin, String imei, String name) {
        for (Object o : post("Nbiot/user/watchBindget", "token", admin, "imei", imei).getJSONArray("user_info"))
            if (((JSONObject) o).getString("username").equals(name)) return ((JSONObject) o).getString("uid");
        // No request under that name makes the test fail here.
        throw new AssertionError("no request from " + name);
    }

    static void ask(String token, String imei, String name) {
        // A join request from the token's account; the admin sees it under this name.
        post("Nbiot/user/watchstats", "token", token, "imei", imei, "device_type", "N1", "phone_token", "", "platform_type", "1", "username", name);
    }

    /** A new member of the watch: asks under the name, the admin agrees with every permission. */
    static String member(String admin, String imei, String name) {
        String token = user();
        ask(token, imei, name);
        // Per the comment above, refuse "1" is the agreeing answer, and all three permission flags
        // are set to "1". theAdminManagesTheMembersOfAWatch later turns one flag off and reads
        // back "0 1 1".
        post("Nbiot/user/watchBindChildren", "token", admin, "imei", imei, "uid", uid(admin, imei, name), "refuse", "1",
                "medreminder", "1", "electronicfence", "1", "watchconfig", "1");
        return token;
    }

    // Job 1
    @Test
    public void scanningAWatchWithNoAdminMakesTheUserItsAdmin() {
        String token = user();
        // The account has no watches, so home() returns right after launch without waiting for a
        // current watch.
        Activity scan = scan(home(token, "china"));
        ScanView camera = scan.findViewById(R.id.scan);
        // QR text that is not an IMEI is answered with the scan error toast.
        camera.onFrameDecoded("http://example.com/" + WATCH, BarcodeFormat.QR_CODE);
        // Gives the posts of the decoder callback 60 ms of looper time before the toast is read.
        idleFor(60);
        assertEquals(string(R.string.errorqcscan), ShadowToast.getTextOfLatestToast());
        // WATCH has 15 digits, so this 14-digit text hits the length check.
        camera.onFrameDecoded(WATCH.substring(1), BarcodeFormat.QR_CODE);
        idleFor(60);
        assertEquals(string(R.string.qccodelenghterror), ShadowToast.getTextOfLatestToast());
        String live = System.getProperty("watch.server");
        // Port 1 has no server, so the next request cannot connect and the test expects the
        // device_fail toast. RetrofitManager's interceptor reads the property on each request, so
        // this change takes effect at once.
        System.setProperty("watch.server", "http://127.0.0.1:1/");
        camera.onFrameDecoded(WATCH, BarcodeFormat.QR_CODE);
        idleFor(60);
        // The failure arrives from a network thread, so a plain idle is not enough; waitForToast
        // keeps running the looper until the toast shows.
        waitForToast(string(R.string.device_fail));
        // The live address is restored before the real scan.
        System.setProperty("watch.server", live);
        // A watch with no admin leads to the wearer profile screen, where saving completes the
        // bind.
        camera.onFrameDecoded(WATCH, BarcodeFormat.QR_CODE);
        idleFor(60);
        Activity wearer = next();
        assertTrue(wearer instanceof FamilyInformationActivity);
        type(wearer.findViewById(R.id.ed_username), "Grandma");
        click(wearer.findViewById(R.id.tv_save));
        waitForToast(string(R.string.device_success));
        assertTrue(wearer.isFinishing());
        // The bind is checked in three places: the server lists the user as admin, the server
        // keeps the nickname, and the local table holds exactly one row for the IMEI.
        assertEquals("1", tie(token, WATCH));
        assertEquals("Grandma", post("Nbiot/user/getFamilyInfo", "token", token, "imei", WATCH).getJSONArray("info").getJSONObject(0).getString("nikename"));
        assertEquals(1, DataSupport.where("deviceimei = ?", WATCH).find(DeviceModel.class).size());
    }

    // Job 2
    @Test
    public void typingAnImeiBindsTheWatchAndAnEmptyOneIsRefused() {
        String token = user();
        // The manual-entry button on the scan screen opens the typed-IMEI screen.
        click(scan(home(token, "china")).findViewById(R.id.but_userinput));
        Activity typed = next();
        assertTrue(typed instanceof UserBindActivity);
        // With the field still empty, saving is refused with the imeinotull toast.
        click(typed.findViewById(R.id.button_save));
        assertEquals(string(R.string.imeinotull), ShadowToast.getTextOfLatestToast());
        // On this test's new server OTHER_WATCH has no admin yet, so binding it goes through the
        // wearer profile as a scan does.
        type(typed.findViewById(R.id.et_code), OTHER_WATCH);
        click(typed.findViewById(R.id.button_save));
        Activity wearer = next();
        // The profile screen gets the IMEI as the intent extra "imei".
        assertEquals(OTHER_WATCH, wearer.getIntent().getStringExtra("imei"));
        type(wearer.findViewById(R.id.ed_username), "Grandpa");
        click(wearer.findViewById(R.id.tv_save));
        waitForToast(string(R.string.device_success));
        assertEquals("1", tie(token, OTHER_WATCH));
    }

    // Job 3
    @Test
    public void anAskerJoinsWhenTheAdminAgrees() {
        // The admin binds first, so the asker's scan finds an admin and leads to the nickname
        // screen instead of the wearer profile.
        String admin = admin(WATCH), asker = user();
        Activity main = home(asker, "china");
        ((ScanView) scan(main).findViewById(R.id.scan)).onFrameDecoded(WATCH, BarcodeFormat.QR_CODE);
        // Gives the posts of the scan callback 60 ms of looper time before the next screen is
        // taken.
        idleFor(60);
        Activity name = next();
        assertTrue(name instanceof NoAdminSetNameActivity);
        type(name.findViewById(R.id.et_nickname), "Aunt");
        click(name.findViewById(R.id.button_save));
        waitForToast(string(R.string.notifyadmin));
        // Until the admin answers, the server lists no tie between the asker and the watch.
        assertNull(tie(asker, WATCH));
        // The asker's own request list shows the watch with the hasagreeed text, which differs
        // from the hasagreed text expected after approval.
        assertTrue(texts(row(requests(main), R.id.myapplyrecyclervuew, WATCH)).contains(string(R.string.hasagreeed)));

        // home() stores the admin's login on this phone. The admin's incoming requests use a
        // different RecyclerView from the asker's own list.
        click(row(requests(home(admin, "china")), R.id.recyclerview, "Aunt"));
        click(next().findViewById(R.id.but_agree));
        waitForToast(string(R.string.userapplypass));
        assertEquals("2", tie(asker, WATCH));
        // Signing the asker back in reloads the request state from the server.
        assertTrue(texts(row(requests(home(asker, "china")), R.id.myapplyrecyclervuew, WATCH)).contains(string(R.string.hasagreed)));
    }

    @Test
    public void aRefusedAskerStaysOut() {
        String admin = admin(WATCH), asker = user();
        // The request goes straight to the server; only the admin's answer goes through the
        // screens.
        ask(asker, WATCH, "Nephew");
        click(row(requests(home(admin, "china")), R.id.recyclerview, "Nephew"));
        click(next().findViewById(R.id.but_disagree));
        waitForToast(string(R.string.applyrefuse));
        // A refusal leaves no tie, and the asker's list shows hasrefused.
        assertNull(tie(asker, WATCH));
        assertTrue(texts(row(requests(home(asker, "china")), R.id.myapplyrecyclervuew, WATCH)).contains(string(R.string.hasrefused)));
    }

    // Job 4
    @Test
    public void theAdminEditsTheWearerProfileAndPhoto() throws Exception {
        String token = admin(WATCH);
        // The nickname is set on the server first, so the text the profile screen loads shows that
        // it fetched from the server.
        post("Nbiot/user/setFamilyInfo", "token", token, "imei", WATCH, "nikename", "Li");
        Activity devices = me(home(token, "china"), R.id.tv_devicemanager);
        // but_reset on a device row opens the wearer profile.
        click(row(devices, R.id.recyclerview, WATCH).findViewById(R.id.but_reset));
        Activity wearer = next();
        TextView name = wearer.findViewById(R.id.ed_username);
        waitFor("the wearer's profile", () -> name.getText().toString().equals("Li"));
        type(name, "Li Hua");
        type(wearer.findViewById(R.id.ed_phone), "13800000001");
        type(wearer.findViewById(R.id.ed_nickname), "Mum");
        click(wearer.findViewById(R.id.item_sex_woman));
        // Each wheel value is chosen by its displayed label, so "71", "158" and "52" must appear
        // among the labels.
        wheel(wearer.findViewById(R.id.fam_tv_age), "71");
        wheel(wearer.findViewById(R.id.fam_tv_heigh), "158");
        wheel(wearer.findViewById(R.id.fam_tv_weigh), "52");

        // The storage permission lets the camera path go on to insert into the media provider.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Media media = new Media();
        // Registers Media for the media authority, so the app's insert of a new image lands there
        // and its _data path is recorded.
        ShadowContentResolver.registerProviderInternal("media", media);
        ShadowActivity.IntentForResult camera = choose(wearer, R.id.img_head, R.id.btn_head_camera);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // No camera runs. The test writes a red photo at the path the app asked for and reports
        // success with no data, as a camera app does when given an output location.
        photo(new File(media.file), Color.RED);
        shadowOf(wearer).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(wearer);
        // The head image is uploaded before tv_save is clicked, so the server is polled until its
        // headimage field is non-empty.
        JSONObject[] info = new JSONObject[1];
        waitFor("the head image upload", () -> !(info[0] = post("Nbiot/user/getFamilyInfo", "token", token, "imei", WATCH)
                .getJSONArray("info").getJSONObject(0)).getString("headimage").isEmpty());
        assertColor(Color.RED, served(info[0].getString("headimage")));

        click(wearer.findViewById(R.id.tv_save));
        waitForToast(string(R.string.save_success));
        // Reopens the profile from the same device row to check what the server now returns.
        click(row(devices, R.id.recyclerview, WATCH).findViewById(R.id.but_reset));
        Activity again = next();
        waitFor("the saved profile", () -> texts(again).contains("Li Hua"));
        for (String v : new String[]{"13800000001", "Mum", "71", "158", "52"}) assertTrue(v, texts(again).contains(v));
        // The picture shown is loaded by Glide from the server's address.
        assertColor(Color.RED, glided(again.findViewById(R.id.img_head)));
        // Choosing the woman option is stored as sex "2".
        assertEquals("2", post("Nbiot/user/getFamilyInfo", "token", token, "imei", WATCH).getJSONArray("info").getJSONObject(0).getString("sex"));
    }

    // Job 5
    @Test
    public void unbindingRemovesTheWatchHereAndOnTheServerUnlessItHasMembers() {
        // WATCH gets a member, which blocks its admin from unbinding it; OTHER_WATCH has no
        // member.
        String token = admin(WATCH), son = member(token, WATCH, "Son");
        bind(token, OTHER_WATCH);
        Activity devices = me(home(token, "china"), R.id.tv_devicemanager);
        click(row(devices, R.id.recyclerview, WATCH).findViewById(R.id.but_unbine));
        waitForToast(string(R.string.canotunbinddevice));
        // The refused unbind leaves the admin's tie in place.
        assertEquals("1", tie(token, WATCH));
        click(row(devices, R.id.recyclerview, OTHER_WATCH).findViewById(R.id.but_unbine));
        waitForToast(string(R.string.unbindsuccess));
        assertNull(tie(token, OTHER_WATCH));
        // A successful unbind also deletes the watch's local row.
        assertEquals(0, DataSupport.where("deviceimei = ?", OTHER_WATCH).find(DeviceModel.class).size());
        idleFor(100);
        RecyclerView list = devices.findViewById(R.id.recyclerview);
        // After the looper runs, the list holds only WATCH's row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(texts(list).contains(OTHER_WATCH));

        // The member signs in on this phone after the admin and leaves the watch: the admin keeps it.
        Activity sons = me(home(son, "china"), R.id.tv_devicemanager);
        click(row(sons, R.id.recyclerview, WATCH).findViewById(R.id.but_unbine));
        // WATCH was the member's only watch, so leaving it empties the member's list.
        waitFor("the member's list emptied", () -> ((RecyclerView) sons.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 0);
        // Gives the server call and its reply time to finish before the ties are read.
        settle(500);
        assertNull(tie(son, WATCH));
        // Only the member's tie goes; the admin keeps the watch.
        assertEquals("1", tie(token, WATCH));
    }

    @Test
    public void theDeviceListKeepsItsRowsRightAsWatchesGoAndLetsGoOfItsScreen() throws Exception {
        // A third IMEI that the sample readings do not contain.
        String third = "862345678909999";
        File readings = new File(app().getCacheDir(), "readings.jsonl");
        // Appends one watch reading for the third IMEI to a copy of the sample readings.
        Files.write(readings.toPath(), (new String(Files.readAllBytes(new File("stubs/readings.jsonl").toPath()))
                + "{\"imei\": \"" + third + "\", \"type\": \"watch\", \"time\": -3600}\n").getBytes());
        // Restarts the server with that file; this also points watch.server at the new port.
        server(readings);
        String token = admin(WATCH);
        bind(token, OTHER_WATCH);
        bind(token, third);
        Activity main = home(token, "china");
        click(main.findViewById(R.id.tv_changedevice));
        // The change-device popup lists the three watches, and child 1 is the middle one.
        click(((ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_items)).getChildAt(1));
        assertEquals(OTHER_WATCH, stored("currentdevice")); // the middle row, the one the user picked
        tab(main, 2);
        click(main.findViewById(R.id.tv_devicemanager));
        // The device list is started with controller() to keep its controller, so the screen can
        // later be paused, stopped and destroyed.
        ActivityController<? extends Activity> screen = controller(nextIntent());
        Activity devices = screen.get();
        RecyclerView list = devices.findViewById(R.id.recyclerview);
        click(row(devices, R.id.recyclerview, WATCH).findViewById(R.id.but_unbine));
        // Waits until WATCH's row is gone and two rows remain.
        waitFor("two rows", () -> list.getAdapter().getItemCount() == 2);
        idleFor(100);
        // OTHER_WATCH is the current watch, not third. Once WATCH's row goes, third takes the
        // position OTHER_WATCH had, so a highlight kept by position would wrongly colour third
        // violet.
        assertNotEquals(app().getColor(R.color.violet), ((TextView) row(devices, R.id.recyclerview, third).findViewById(R.id.tv_name)).getCurrentTextColor());

        // The second row is tapped once the server has unbound the first, before its reply is
        // handled; the screen is closed before both replies.
        View other = row(devices, R.id.recyclerview, OTHER_WATCH), last = row(devices, R.id.recyclerview, third);
        other.findViewById(R.id.but_unbine).performClick();
        while (tie(token, OTHER_WATCH) != null) Thread.sleep(10);
        last.findViewById(R.id.but_unbine).performClick();
        devices.findViewById(R.id.iv_back).performClick();
        // The screen is destroyed while both replies are pending.
        screen.pause().stop().destroy();
        waitFor("both unbound", () -> tie(token, third) == null);
        settle(500);
        // The list and the local table both end empty even though the screen was destroyed first.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DataSupport.count(DeviceModel.class));
        // The presenter reached through DeviceManagerActivity's companion no longer has the
        // destroyed screen as its view.
        assertNotSame(devices, DeviceManagerActivity.Companion.getBindPresenter().getMRootView());
    }

    // Job 6
    @Test
    public void theAdminManagesTheMembersOfAWatch() {
        String admin = admin(WATCH), bob = member(admin, WATCH, "Bob"), cat = member(admin, WATCH, "Cat");
        Activity devices = me(home(admin, "china"), R.id.tv_devicemanager);
        // Tapping the card of a device row opens the members screen.
        click(row(devices, R.id.recyclerview, WATCH).findViewById(R.id.card_view));
        Activity members = next();
        click(row(members, R.id.recyclerview, "Bob"));
        assertEquals(View.VISIBLE, members.findViewById(R.id.texttitle).getVisibility());
        Activity change = next();
        Switch alarm = change.findViewById(R.id.switch_alarm);
        // Bob joined with every permission, so the switch turns checked once his data has loaded.
        waitFor("Bob's permissions", alarm::isChecked);
        // performClick toggles the switch off.
        alarm.performClick();
        click(change.findViewById(R.id.but_sure));
        waitForToast(string(R.string.modifysuccess));
        JSONObject may = post("Nbiot/user/imeiAuthority", "token", admin, "imei", WATCH, "uid", uid(admin, WATCH, "Bob")).getJSONObject("user_info");
        // The expected "0 1 1" ties the alarm switch to medreminder alone.
        assertEquals("0 1 1", String.join(" ", may.getString("medreminder"), may.getString("electronicfence"), may.getString("watchconfig")));

        click(row(members, R.id.recyclerview, "Cat"));
        // Removing Cat asks for confirmation, and the success toast starts with the member's name.
        click(next().findViewById(R.id.but_cancle));
        confirm();
        waitForToast("Cat" + string(R.string.unbinsuccerss));
        assertNull(tie(cat, WATCH));

        click(row(members, R.id.recyclerview, "Bob"));
        click(next().findViewById(R.id.but_adminchange));
        confirm();
        // The success toast ends with the new admin's name, and the two roles swap on the server.
        waitForToast(string(R.string.adminchangesuccess) + "Bob");
        assertEquals("1", tie(bob, WATCH));
        assertEquals("2", tie(admin, WATCH));
        // The members screen pauses and resumes; the wait then checks that Bob's row shows the
        // admin mark.
        returnTo(members);
        waitFor("Bob as the admin", () -> row(members, R.id.recyclerview, "Bob").findViewById(R.id.tv_admin).getVisibility() == View.VISIBLE);
        // This user is no longer the admin, so tapping Bob must open none of the app's screens.
        row(members, R.id.recyclerview, "Bob").performClick();
        idleFor(100);
        // Drains every intent started since; an intent without a component names none of the app's
        // screens, so it passes.
        for (Intent started; (started = nextIntent()) != null; ) assertNull(started.getComponent());
    }

    // Job 7
    @Test
    public void theUserEditsTheirProfileAndPhotoAndTheMeTabShowsThem() throws Exception {
        String token = user();
        Activity main = home(token, "china");
        Activity me = me(main, R.id.me_person);
        TextView name = me.findViewById(R.id.ed_name);
        // The name field is filled from the server, so an empty field means the profile has not
        // loaded yet.
        waitFor("the profile", () -> name.length() > 0);
        type(name, "Wang Fang");
        click(me.findViewById(R.id.item_sex_man));
        wheel(me.findViewById(R.id.lin_age), "35");
        wheel(me.findViewById(R.id.lin_heigh), "172");
        wheel(me.findViewById(R.id.lin_weigh), "64");

        // The read permission lets the album choice go ahead.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult album = choose(me, R.id.iv_picture, R.id.btn_head_album);
        // The pick intent is wrapped in a chooser, so the ACTION_PICK intent sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) album.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(app().getCacheDir(), "album.jpg");
        photo(picked, Color.BLUE);
        // Returns the blue file's URI as the picked image, as a gallery app would.
        shadowOf(me).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(me);
        JSONObject[] info = new JSONObject[1];
        // The upload again runs before saving, so the server is polled until head_image is
        // non-empty.
        waitFor("the head image upload", () -> !(info[0] = post("Nbiot/user/getUserInfo", "token", token)
                .getJSONObject("user_info")).getString("head_image").isEmpty());
        assertColor(Color.BLUE, served(info[0].getString("head_image")));
        click(me.findViewById(R.id.tv_save));
        waitForToast(string(R.string.save_success));
        info[0] = post("Nbiot/user/getUserInfo", "token", token).getJSONObject("user_info");
        // The saved fields read back in this order: name, sex "1" for the man option, then the
        // age, height and weight wheels.
        assertEquals("Wang Fang 1 35 172 64", String.join(" ", info[0].getString("username"), info[0].getString("sex"),
                info[0].getString("age"), info[0].getString("high"), info[0].getString("weight")));

        // Resuming the main screen lets the me tab show the new name and picture.
        returnTo(main);
        TextView meName = main.findViewById(R.id.me_tv_name);
        waitFor("the name on the me tab", () -> meName.getText().toString().equals("Wang Fang"));
        assertColor(Color.BLUE, glided(main.findViewById(R.id.iv_head)));
        main.findViewById(R.id.iv_head).performLongClick();
        // A long press on the head opens a dialog whose content's first child is the enlarged
        // image.
        ImageView zoom = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertColor(Color.BLUE, glided(zoom));
        ShadowDialog.getLatestDialog().dismiss();
        // Reopening the profile shows the same uploaded picture.
        assertColor(Color.BLUE, glided(me(main, R.id.me_person).findViewById(R.id.iv_picture)));
    }

    @Test
    public void offlineTheProfileScreenShowsTheLatestLocalCopy() {
        String token = user();
        Activity main = home(token, "china");
        // The profile is written straight to the server after the home screen has loaded, so the
        // first visit fetches it.
        post("Nbiot/user/addUserInfo", "token", token, "username", "Old Name", "sex", "1", "age", "40", "high", "170", "weight", "70");
        Activity first = me(main, R.id.me_person);
        waitFor("the profile", () -> texts(first).contains("Old Name"));
        post("Nbiot/user/addUserInfo", "token", token, "username", "New Name", "sex", "2", "age", "41", "high", "170", "weight", "68");
        click(main.findViewById(R.id.me_person));
        Activity second = next();
        // The second visit fetches the newer values.
        waitFor("the profile", () -> texts(second).contains("New Name"));
        // With the server on port 1, the third visit cannot reach it.
        System.setProperty("watch.server", "http://127.0.0.1:1/");
        click(main.findViewById(R.id.me_person));
        Activity offline = next();
        TextView name = offline.findViewById(R.id.ed_name);
        waitFor("the local copy", () -> name.length() > 0);
        // The unreachable server leaves the screen with its local copy, which holds the newer
        // values.
        assertEquals("New Name", name.getText().toString());
        // One row after two loads: each load replaced the local copy instead of adding a row.
        assertEquals(1, DataSupport.count(UserModel.class));
    }

    @Test
    public void withAnExpiredSignInTheProfileShowsTheLocalCopyAndSavesNothingBlank() throws Exception {
        user(); // the second account: its picture's address is not the one the other tests' first account has
        String phone = newPhone(), token = account(phone, "pass1234");
        Activity main = home(token, "china");
        File head = new File(app().getCacheDir(), "head.png");
        photo(head, Color.GREEN);
        // The head image goes to the server as a base64 PNG data URI.
        post("Nbiot/user/headimgAdd", "token", token, "headimg", "data:image/png;base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(head.toPath())));
        // Signed in on another phone: this one's token has expired, and it has no local copy yet.
        String later = post("Nbiot/Login/login", "phone", phone, "password", "pass1234", "phone_token", "", "platform_type", "1").getString("token");
        Activity blank = me(main, R.id.me_person);
        // The first token has expired and there is no local copy yet, so the profile stays blank;
        // settle lets the failed load finish first.
        settle(300);
        click(blank.findViewById(R.id.tv_save));
        // Saving the blank profile is refused with the save_fail toast.
        assertEquals(string(R.string.save_fail), ShadowToast.getTextOfLatestToast());

        // Stores the newer token as this phone's login, so the next visit loads the profile from
        // the server.
        signedIn(later, "china");
        click(main.findViewById(R.id.me_person));
        assertColor(Color.GREEN, glided(next().findViewById(R.id.iv_picture)));
        // Another login expires that token too, so the visit after it falls back to the local
        // copy.
        post("Nbiot/Login/login", "phone", phone, "password", "pass1234", "phone_token", "", "platform_type", "1");
        click(main.findViewById(R.id.me_person)); // the local copy, whose picture is a web address
        // The picture still loads, from the web address kept in the local copy.
        assertColor(Color.GREEN, glided(next().findViewById(R.id.iv_picture)));
    }
}
