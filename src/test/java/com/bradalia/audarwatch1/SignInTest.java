/*
 * Robolectric tests that drive the app's sign-in flows through its real screens: choosing a
 * region, registering by phone or email, logging in, resetting a password, failing with the
 * network down, and WeChat login. Each test starts with launch() and picks a region on the sheet
 * the login screen shows. It then types and clicks through views and checks toasts, stored
 * preferences and the next activity started. Accounts are made fresh with newPhone(), either
 * through the screens or directly with post() calls, and codes are read back with
 * server().codeFor() rather than from an SMS or mail. The helpers chain as login, then signIn or
 * codeSent, and codeSent in turn uses solveCaptcha.
 */
package com.bradalia.audarwatch1;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.bradalia.audarwatch1.api.UriConstant;
import com.bradalia.audarwatch1.bean.WXUserInfo;
import com.bradalia.audarwatch1.ui.activity.AudarMainActivity;
import com.bradalia.audarwatch1.ui.activity.ChangePw;
import com.bradalia.audarwatch1.ui.activity.LoginActivity;
import com.bradalia.audarwatch1.ui.activity.RegesterActivity;
import com.bradalia.audarwatch1.ui.view.RxSwipeCaptcha;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bradalia.audarwatch1.AppRunner.account;
import static com.bradalia.audarwatch1.AppRunner.click;
import static com.bradalia.audarwatch1.AppRunner.launch;
import static com.bradalia.audarwatch1.AppRunner.newPhone;
import static com.bradalia.audarwatch1.AppRunner.next;
import static com.bradalia.audarwatch1.AppRunner.nextIntent;
import static com.bradalia.audarwatch1.AppRunner.post;
import static com.bradalia.audarwatch1.AppRunner.returnTo;
import static com.bradalia.audarwatch1.AppRunner.server;
import static com.bradalia.audarwatch1.AppRunner.settle;
import static com.bradalia.audarwatch1.AppRunner.signedIn;
import static com.bradalia.audarwatch1.AppRunner.stopScreens;
import static com.bradalia.audarwatch1.AppRunner.stored;
import static com.bradalia.audarwatch1.AppRunner.string;
import static com.bradalia.audarwatch1.AppRunner.type;
import static com.bradalia.audarwatch1.AppRunner.waitFor;
import static com.bradalia.audarwatch1.AppRunner.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @After
    public void endScreens() {
        // Closes the screens a test opened before the next test launches its own.
        stopScreens();
    }

    /** Launches the app and picks a region (R.id.tv_china or R.id.tv_other) on the login screen's sheet. */
    private static LoginActivity login(int region) {
        Activity screen = launch();
        // This relies on the region sheet being the latest dialog right after launch(); any other
        // dialog shown first would be searched instead.
        click(ShadowDialog.getLatestDialog().findViewById(region));
        // The cast holds only when nothing is stored; with a stored login, launch() gives
        // AudarMainActivity instead (see the first test).
        return (LoginActivity) screen;
    }

    private static void signIn(LoginActivity login, String account, String password) {
        // The screen reads the fields only on the click, so typing "" as the account exercises its
        // local check without a request.
        type(login.findViewById(R.id.et_mobile), account);
        type(login.findViewById(R.id.et_password), password);
        click(login.findViewById(R.id.btn_login));
    }

    /** Drags the captcha's bar until the piece fits, as a user tries again after a miss. */
    private static void solveCaptcha(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.dragBar);
        RxSwipeCaptcha captcha = dialog.findViewById(R.id.swipeCaptchaView);
        // The screen itself must implement OnSeekBarChangeListener, or the cast fails; calling
        // start and stop tracking around setProgress lets the screen judge each position on
        // release, as after a finger drag.
        SeekBar.OnSeekBarChangeListener user = (SeekBar.OnSeekBarChangeListener) screen;
        // Each try moves one step further: positions 0, 1, 2, ... up to getMaxSwipeValue() are
        // tried until a match closes the dialog, so a maximum of 100 means at most 101 drags.
        for (int x = 0; x <= captcha.getMaxSwipeValue() && dialog.isShowing(); x++) {
            user.onStartTrackingTouch(bar);
            bar.setProgress(x);
            user.onStopTrackingTouch(bar);
        }
        // If no position matched, the dialog is still open and the test fails here rather than
        // waiting on a toast that never comes.
        assertFalse("the captcha was never matched", dialog.isShowing());
    }

    /**
     * Opens the password reset from the login screen, has the server send a code to the account
     * (the screen toasts "sent") and types it with the new password "newpass1"; gives the screen.
     */
    private static ChangePw codeSent(LoginActivity login, String account, int sent) {
        click(login.findViewById(R.id.forget_password));
        // next() gives the activity that the click started, here the reset screen.
        ChangePw change = (ChangePw) next();
        type(change.findViewById(R.id.pw_et_mobile), account);
        click(change.findViewById(R.id.pw_but_code));
        solveCaptcha(change);
        waitForToast(string(sent));
        // codeFor can only return a code the server has already issued, which is why this comes
        // after the send toast.
        type(change.findViewById(R.id.et_code), server().codeFor(account));
        type(change.findViewById(R.id.et_password), "newpass1");
        return change;
    }

    private static String emailAccount(String password) {
        // The number from newPhone() makes each address unique, giving "u" + number +
        // "@mail.example".
        String email = "u" + newPhone() + "@mail.example";
        // Registers through the API without the screens; the code request must come first so that
        // codeFor has a code for the next call.
        post("Nbiot/Login/reset_conde", "email", email);
        post("Nbiot/Login/regist_act", "email", email, "password", password, "code", server().codeFor(email));
        return email;
    }

    @Test
    public void launchOpensTheLoginScreenOrWithAStoredLoginTheMainScreen() {
        assertTrue(launch() instanceof LoginActivity);
        signedIn(account(newPhone(), "secret1"), "china");
        // The same launch skips the login screen once signedIn has stored a login for a new
        // account.
        assertTrue(launch() instanceof AudarMainActivity);
    }

    @Test
    public void theChosenRegionIsStoredAndUsed() {
        LoginActivity login = login(R.id.tv_other);
        // Picking the other region stores "othercountry", and both the login and register account
        // fields then ask for an email.
        assertEquals("othercountry", stored("service"));
        assertEquals(string(R.string.pleaseinputemail), ((EditText) login.findViewById(R.id.et_mobile)).getHint().toString());
        click(login.findViewById(R.id.regist));
        RegesterActivity register = (RegesterActivity) next();
        assertEquals(string(R.string.pleaseinputemail), ((EditText) register.findViewById(R.id.reg_et_mobile)).getHint().toString());

        login = login(R.id.tv_china);
        // Picking china on a later launch replaces the stored value and switches the hint back to
        // a phone number.
        assertEquals("china", stored("service"));
        assertEquals(string(R.string.pleaseinputphone), ((EditText) login.findViewById(R.id.et_mobile)).getHint().toString());
    }

    @Test
    public void registerByPhoneWithTheSmsCode() {
        String phone = newPhone();
        click(login(R.id.tv_china).findViewById(R.id.regist));
        RegesterActivity register = (RegesterActivity) next();
        type(register.findViewById(R.id.reg_et_mobile), phone);
        click(register.findViewById(R.id.but_code));
        solveCaptcha(register);
        waitForToast(string(R.string.sendcode_success));
        String code = server().codeFor(phone);

        type(register.findViewById(R.id.reg_et_password), "secret1");
        ((CheckBox) register.findViewById(R.id.box1)).setChecked(true);
        // The wrong code is picked to differ from the real one: if the server sent "000000", the
        // test types "111111", otherwise "000000", so this attempt always gets wrongcode.
        type(register.findViewById(R.id.reg_et_code), code.equals("000000") ? "111111" : "000000");
        click(register.findViewById(R.id.btn_regest));
        waitForToast(string(R.string.wrongcode));
        // A wrong code leaves the screen open so that the same form can be retried.
        assertFalse(register.isFinishing());

        type(register.findViewById(R.id.reg_et_code), code);
        click(register.findViewById(R.id.btn_regest));
        waitForToast(string(R.string.regest_success));
        assertTrue(register.isFinishing());
        // Status "1" from a direct login shows that the account exists with the password typed on
        // the screen.
        assertEquals("1", post("Nbiot/Login/login", "phone", phone, "password", "secret1").getString("status"));
    }

    @Test
    public void registerByEmailWithTheEmailedCode() {
        String email = "new" + newPhone() + "@mail.example";
        click(login(R.id.tv_other).findViewById(R.id.regist));
        RegesterActivity register = (RegesterActivity) next();
        type(register.findViewById(R.id.reg_et_mobile), email);
        click(register.findViewById(R.id.but_code));
        solveCaptcha(register);
        waitForToast(string(R.string.emailsuccess));

        type(register.findViewById(R.id.reg_et_password), "secret1");
        type(register.findViewById(R.id.reg_et_code), server().codeFor(email));
        click(register.findViewById(R.id.btn_regest));
        // Unlike the phone test, the terms box is still unchecked here, so the first click only
        // toasts agreedaudar and registers nothing.
        waitForToast(string(R.string.agreedaudar));
        ((CheckBox) register.findViewById(R.id.box1)).setChecked(true);
        click(register.findViewById(R.id.btn_regest));
        waitForToast(string(R.string.emailregistersuccess));
        assertTrue(register.isFinishing());
        assertEquals("1", post("Nbiot/Login/emailLogin", "email", email, "password", "secret1").getString("status"));
    }

    @Test
    public void loginByPhoneStoresTheTokenAndOpensTheMainScreen() {
        String phone = newPhone();
        account(phone, "secret1");
        LoginActivity login = login(R.id.tv_china);

        signIn(login, "", "secret1");
        // The toast is read at once, without waiting, because the empty-account check runs
        // locally.
        assertEquals(string(R.string.wrongphone), ShadowToast.getTextOfLatestToast());
        // No ProgressDialog means no request was started for the empty field.
        assertFalse("no request for an empty field", ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        signIn(login, phone, "wrong-password");
        waitForToast(string(R.string.wrongpassword));
        // The false default covers a missing key; a refused password must not set the login state.
        assertFalse(stored("loginstate", false));

        signIn(login, phone, "secret1");
        waitForToast(string(R.string.loginsuccsee));
        assertTrue(stored("loginstate", false));
        String token = stored("token");
        // The stored token must be one that the server accepts for getUserInfo.
        assertEquals("1", post("Nbiot/user/getUserInfo", "token", token).getString("status"));
        assertTrue(login.isFinishing());
        // nextIntent() gives the intent the login screen started on success.
        assertEquals(AudarMainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void loginByEmail() {
        String email = emailAccount("secret1");
        LoginActivity login = login(R.id.tv_other);
        signIn(login, "not-an-email", "secret1");
        // In the other region, an account that is not an address is refused locally with
        // emailerror.
        assertEquals(string(R.string.emailerror), ShadowToast.getTextOfLatestToast());

        signIn(login, email, "secret1");
        waitForToast(string(R.string.loginsuccsee));
        assertTrue(stored("loginstate", false));
        // Checks the base address that UriConstant holds after an email login in the other region.
        assertEquals("https://www.global-server.example/", UriConstant.BASE_URL);
    }

    @Test
    public void resetThePasswordByPhone() {
        String phone = newPhone();
        account(phone, "secret1");
        ChangePw change = codeSent(login(R.id.tv_china), phone, R.string.sendcode_success);
        // codeSent has already typed the code and "newpass1", so only the change click remains.
        click(change.findViewById(R.id.btn_changepw));
        waitForToast(string(R.string.sercetchangesucc));
        assertTrue(change.isFinishing());
        assertEquals("1", post("Nbiot/Login/login", "phone", phone, "password", "newpass1").getString("status"));
        // The old password no longer gets status "1"; the server answers it with "-3".
        assertEquals("-3", post("Nbiot/Login/login", "phone", phone, "password", "secret1").getString("status"));
    }

    @Test
    public void resetThePasswordByEmail() {
        String email = emailAccount("secret1");
        click(login(R.id.tv_other).findViewById(R.id.forget_password));
        ChangePw change = (ChangePw) next();
        type(change.findViewById(R.id.pw_et_mobile), email);
        type(change.findViewById(R.id.et_code), "123456");
        type(change.findViewById(R.id.et_password), "newpass1");
        click(change.findViewById(R.id.btn_changepw));
        // No code was requested, so the typed "123456" is refused locally with getcodeatfast.
        assertEquals(string(R.string.getcodeatfast), ShadowToast.getTextOfLatestToast());

        click(change.findViewById(R.id.pw_but_code));
        solveCaptcha(change);
        waitForToast(string(R.string.emailsuccess));
        type(change.findViewById(R.id.et_code), server().codeFor(email));
        click(change.findViewById(R.id.btn_changepw));
        waitForToast(string(R.string.sercetchangesucc));
        assertEquals("1", post("Nbiot/Login/emailLogin", "email", email, "password", "newpass1").getString("status"));
        assertEquals("-3", post("Nbiot/Login/emailLogin", "email", email, "password", "secret1").getString("status"));
    }

    @Test
    public void withTheNetworkDownSignInRegisterAndResetSaySoAndCloseTheirProgress() {
        String email = emailAccount("secret1");
        LoginActivity login = login(R.id.tv_other);
        ChangePw change = codeSent(login, email, R.string.emailsuccess);
        click(login.findViewById(R.id.regist));
        RegesterActivity register = (RegesterActivity) next();
        type(register.findViewById(R.id.reg_et_mobile), "new" + newPhone() + "@mail.example");
        type(register.findViewById(R.id.reg_et_password), "secret1");
        type(register.findViewById(R.id.reg_et_code), "123456");
        ((CheckBox) register.findViewById(R.id.box1)).setChecked(true);
        // Everything that needs the server is prepared before this stop: the account, the sent
        // reset code and the filled register form. After it, only the requests themselves fail.
        server().stop();

        signIn(login, email, "secret1");
        // The login failure shows the literal "Network error", not a string resource.
        waitForToast("Network error");
        // Each failure must also close its progress dialog, which is the latest dialog shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(register.findViewById(R.id.but_code));
        solveCaptcha(register);
        waitForToast(string(R.string.emailcodefail));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(register.findViewById(R.id.btn_regest));
        waitForToast(string(R.string.regest_fail));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(change.findViewById(R.id.btn_changepw));
        waitForToast(string(R.string.sercetchangefail));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(change.findViewById(R.id.pw_but_code));
        // Clicks btnChange in the dialog that pw_but_code opened, before the captcha is solved.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnChange));
        // Waiting on the toast count rather than the text needs a toast shown after this point, so
        // an earlier toast with the same text cannot satisfy the wait.
        int toasts = ShadowToast.shownToastCount();
        solveCaptcha(change);
        waitFor("the failed code's toast", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(string(R.string.emailcodefail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(change.findViewById(R.id.btn_changepw));
        // After the failed send, the code that codeSent typed no longer counts, and the change is
        // refused locally with getcodeatfast.
        assertEquals(string(R.string.getcodeatfast), ShadowToast.getTextOfLatestToast());
    }

    /** Plays WeChat: hands a sign-in reply to the app's WeChat entry screen, as WeChat does. */
    private static void weChatReplies(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Builds the reply as WeChat would: ERR_OK, the given code and a fixed state.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "diandi_wx_login";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The target is the app's wxapi.WXEntryActivity, the screen the WeChat SDK sends replies
        // to.
        args.targetClassName = args.targetPkgName + ".wxapi.WXEntryActivity";
        args.bundle = new Bundle();
        // The SDK's handleIntent checks for this token key before it passes the reply on.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Activity entry = next();
        // The helper returns only after the entry screen has handled the reply and finished.
        waitFor("the WeChat entry screen to finish", entry::isFinishing);
    }

    @Test
    public void weChatLogin() {
        LoginActivity login = login(R.id.tv_china);
        click(login.findViewById(R.id.tv_weixin));
        // On the test device, where WeChat is not installed, the click only toasts nowechat.
        assertEquals(string(R.string.nowechat), ShadowToast.getTextOfLatestToast());

        weChatReplies("");
        // An empty code leaves isinit false, so the login screen has no WeChat sign-in to carry
        // out.
        assertFalse(LoginActivity.Companion.getIsinit());

        // The static user info and isinit are set by hand, so returning to the login screen starts
        // a WeChat login with an empty WXUserInfo.
        LoginActivity.wxResponse1 = new WXUserInfo();
        LoginActivity.Companion.setIsinit(true);
        returnTo(login);
        // No toast is awaited for the refusal, so settle gives the reply time to arrive.
        settle(2000); // for the refused login's reply
        assertFalse(stored("loginstate", false));
        // A refused login starts no screen, so no next intent is recorded.
        assertNull(nextIntent());

        // A code made unique with newPhone() lets the server accept the WeChat login.
        weChatReplies("code-" + newPhone());
        assertTrue(LoginActivity.Companion.getIsinit());
        returnTo(login);
        waitForToast(string(R.string.loginsuccsee));
        assertTrue(stored("loginstate", false));
        assertEquals(AudarMainActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
