package watchserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Accounts: register by phone or e-mail with a server-made code, log in (a fresh token each time),
 * reset the password by code, and the WeChat sign-in (WeChat's own two calls and the account login).
 */
class AccountApi {

    static void routes(WatchServer s) {
        s.open("Nbiot/Login/sendCode", AccountApi::sendCode);
        s.open("Nbiot/Login/register", AccountApi::register);
        s.open("Nbiot/Login/login", r -> login(r, "phone"));
        s.open("Nbiot/Login/emailLogin", r -> login(r, "email"));
        s.open("Nbiot/Login/isRegistered", AccountApi::isRegistered);
        s.open("Nbiot/Login/changePassword", r -> resetPassword(r, "-2"));
        s.open("Nbiot/Login/reset_conde", AccountApi::emailCode);
        s.open("Nbiot/Login/regist_act", AccountApi::emailRegister);
        s.open("Nbiot/login/email_resetpwd", r -> resetPassword(r, "-4"));
        s.open("Nbiot/login/weixinLogin", AccountApi::weixinLogin);
        s.open("sns/oauth2/access_token", AccountApi::wxAccessToken);
        s.open("sns/userinfo", AccountApi::wxUserInfo);
    }

    /** code_type "1" for registering a new phone, "2" for resetting the password of a known one. */
    static Object sendCode(WatchServer.Req r) {
        String phone = r.p("phone");
        if (phone.isEmpty()) return WatchServer.result("-1", "phone is empty", "", "");
        Store.Account a = r.store.find("phone", phone);
        if (r.p("code_type").equals("2") ? a == null : a != null)
            return WatchServer.result(a == null ? "-2" : "-3", a == null ? "phone not registered" : "phone already registered", "", "");
        r.store.sendCode(phone);
        return WatchServer.result("1", "code sent", "", "");
    }

    static Object register(WatchServer.Req r) {
        String phone = r.p("phone"), password = r.p("password");
        if (phone.isEmpty() || password.isEmpty() || r.p("code").isEmpty()) return WatchServer.result("-1", "empty parameters", "", "");
        if (r.store.find("phone", phone) != null) return WatchServer.result("-3", "user exists", "", "");
        if (!r.store.useCode(phone, r.p("code"))) return WatchServer.result("-2", "wrong code", "", "");
        Store.Account a = r.store.create();
        a.phone = phone;
        a.password = password;
        a.username = phone;
        return WatchServer.result("1", "registered", a.uid, "");
    }

    static Object login(WatchServer.Req r, String field) {
        String account = r.p(field), password = r.p("password");
        if (account.isEmpty() || password.isEmpty()) return WatchServer.result("-1", "empty parameters", "", "");
        Store.Account a = r.store.find(field, account);
        if (a == null) return WatchServer.result("-2", "not registered", "", "");
        if (!a.password.equals(password)) return WatchServer.result("-3", "wrong password", "", "");
        return WatchServer.result("1", "logged in", a.uid, r.store.login(a));
    }

    static Object isRegistered(WatchServer.Req r) {
        Store.Account a = r.store.find("phone", r.p("phone"));
        return a == null ? WatchServer.result("-2", "not registered", "", "") : WatchServer.result("1", "registered", a.uid, "");
    }

    /** Phone flow (changePassword, wrong code "-2") and e-mail flow (email_resetpwd, wrong code "-4"). */
    static Object resetPassword(WatchServer.Req r, String wrongCode) {
        if (r.p("uid").isEmpty() || r.p("code").isEmpty() || r.p("password").isEmpty()) return WatchServer.result("-1", "empty parameters", "", "");
        Store.Account a = r.store.accounts.get(r.p("uid"));
        if (a == null) return WatchServer.result("-2", "no such user", "", "");
        if (!r.store.useCode(a.address(), r.p("code"))) return WatchServer.result(wrongCode, "wrong code", "", "");
        a.password = r.p("password");
        r.store.tokens.remove(a.token);
        return WatchServer.result("1", "password changed", a.uid, "");
    }

    /** Sends an e-mail code, for registering or for a reset; uid is the account's when it exists. */
    static Object emailCode(WatchServer.Req r) {
        String email = r.p("email");
        if (!email.contains("@")) return WatchServer.result("-1", "no e-mail address", "", "");
        Store.Account a = r.store.find("email", email);
        r.store.sendCode(email);
        return WatchServer.result("1", "code sent", a == null ? "" : a.uid, "");
    }

    static Object emailRegister(WatchServer.Req r) {
        String email = r.p("email"), password = r.p("password");
        if (!email.contains("@") || password.isEmpty() || r.p("code").isEmpty()) return WatchServer.result("-1", "empty parameters", "", "");
        if (r.store.find("email", email) != null) return WatchServer.result("-5", "e-mail already registered", "", "");
        if (!r.store.useCode(email, r.p("code"))) return WatchServer.result("-4", "wrong code", "", "");
        Store.Account a = r.store.create();
        a.email = email;
        a.password = password;
        a.username = email;
        return WatchServer.result("1", "registered", a.uid, "");
    }

    /** Creates or finds the account of a WeChat user (openid) and logs it in. */
    static Object weixinLogin(WatchServer.Req r) {
        String openid = r.p("openid");
        if (openid.isEmpty()) return WatchServer.result("-1", "openid is empty", "", "");
        Store.Account a = r.store.find("openid", openid);
        if (a == null) {
            a = r.store.create();
            a.openid = openid;
            a.unionid = r.p("unionid");
            a.username = r.p("nickname");
            a.head = r.p("headimgurl");
            if (r.p("sex").matches("[0-2]")) a.sex = r.p("sex");
        }
        return WatchServer.result("1", "logged in", a.uid, r.store.login(a));
    }

    /** WeChat: a code stands for one WeChat user, whose ids are derived from it. */
    static Object wxAccessToken(WatchServer.Req r) {
        String code = r.p("code");
        JSONObject o = new JSONObject(true);
        if (code.isEmpty()) {
            o.put("errcode", 40029);
            o.put("errmsg", "invalid code");
            return o;
        }
        JSONObject user = new JSONObject(true);
        user.put("openid", "o" + hash("openid:" + code));
        user.put("nickname", "WeChat user " + hash("nickname:" + code).substring(0, 4));
        // Sex is always 0 and headimgurl always empty here, and no province, city, country or
        // privilege fields are stored, so sns/userinfo in this stub gives fewer fields than
        // WeChat's, which carries the user's own profile values.
        user.put("sex", 0);
        user.put("headimgurl", "");
        user.put("unionid", "u" + hash("unionid:" + code));
        // The token never expires, and the reply has no expires_in, refresh_token or scope, unlike
        // WeChat, whose access tokens expire and whose replies carry those fields; the same code
        // can also be exchanged again here for the same user, while WeChat accepts a code only
        // once.
        String token = UUID.randomUUID().toString().replace("-", "");
        r.store.wxTokens.put(token, user);
        o.put("access_token", token);
        o.put("openid", user.get("openid"));
        return o;
    }

    static Object wxUserInfo(WatchServer.Req r) {
        JSONObject user = r.store.wxTokens.get(r.p("access_token"));
        if (user != null && user.getString("openid").equals(r.p("openid"))) return user;
        JSONObject o = new JSONObject(true);
        o.put("errcode", 40001);
        o.put("errmsg", "invalid credential, access_token is invalid or not latest");
        return o;
    }

    private static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.substring(0, 27);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
