// Stand-in for the app's server: accounts. Users in memory (seeded from the data file), login sessions
// and their tokens, SMS codes (printed on the console, which stands for the SMS gateway), picture codes,
// QQ/WeChat bindings and WeChat's own sign-in service.
package com.nordeza.standin;

import static com.nordeza.standin.StandInServer.obj;
import static com.nordeza.standin.StandInServer.reply;

import com.nordeza.standin.StandInData.Device;
import com.nordeza.standin.StandInData.User;
import com.nordeza.standin.StandInServer.Expired;
import com.nordeza.standin.StandInServer.Req;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Accounts {
    private static final long CODE_VALID_MILLIS = 10 * 60_000L;
    /** The n-th sms/sendCode request for one mobile within CODE_VALID_MILLIS asks for a picture code. */
    private static final int PICTURE_FROM_REQUEST = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StandInData data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessionsByToken = new HashMap<>();
    private final Map<String, Session> sessionsByCookie = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, List<Long>> codeRequests = new HashMap<>();
    private final Map<String, String> pendingPictures = new HashMap<>();
    private final Map<String, String> lastPictures = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private int nextUserId;

    private static final class Session {
        final User user;
        final String token;
        final String code;
        final String cookie;

        Session(User user, String token, String code, String cookie) {
            this.user = user;
            this.token = token;
            this.code = code;
            this.cookie = cookie;
        }
    }

    private static final class SmsCode {
        final String code;
        final long madeAt = System.currentTimeMillis();
        boolean used;

        SmsCode(String code) {
            this.code = code;
        }
    }

    Accounts(StandInData data) {
        this.data = data;
        for (User user : data.users) nextUserId = Math.max(nextUserId, user.id + 1);
    }

    // ---- passport ----

    Object login(Req req) {
        User user = byMobile(req.param("mobile"));
        if (user == null || !user.password.equals(req.param("password"))) {
            return reply(400, "账号或密码错误", null);
        }
        Map<String, Object> reply = reply(200, "登录成功", loginData(user, newSession(user, req)));
        if (user.ad != null) reply.put("_adDic", List.of(user.ad));
        return reply;
    }

    Object register(Req req) {
        String mobile = req.param("mobile");
        String pwd = req.param("pwd");
        if (!isMobile(mobile)) return reply(400, "请输入正确的手机号码", null);
        if (byMobile(mobile) != null) return reply(400, "该手机号已注册", null);
        if (pwd.length() < 6 || pwd.length() > 20) return reply(400, "密码长度6-20位字符", null);
        if (!useSmsCode(mobile, req.param("code"))) return reply(400, "验证码错误或已过期", null);
        User user = createUser(mobile, pwd, "");
        Session session = newSession(user, req);
        return reply(200, "注册成功", obj("auth_code", session.code, "auth_token", session.token,
                "cookieStudent", session.cookie, "user_id", user.id));
    }

    Object findPassword(Req req) {
        String mobile = req.param("mobile");
        String password = req.param("password");
        User user = byMobile(mobile);
        if (user == null) return reply(400, "该手机号未注册", null);
        if (!password.equals(req.param("re_password"))) return reply(400, "两次输入的密码不一致", null);
        if (password.length() < 6 || password.length() > 20) return reply(400, "密码长度6-20位字符", null);
        if (!useSmsCode(mobile, req.param("code"))) return reply(400, "验证码错误或已过期", null);
        user.password = password;
        return reply(200, "密码修改成功", null);
    }

    Object logout(Req req) {
        User user = userFor(req);
        if (user == null) return reply(400, "请先登录", null);
        Session session = sessionsByToken.remove(tokenOf(req));
        sessionsByCookie.remove(session.cookie);
        return reply(200, "已退出登录", obj());
    }

    // ---- SMS ----

    /** sms/sendVCodeToMobile (mobile, businessCode). */
    Object sendSmsCode(Req req) {
        String mobile = req.param("mobile");
        if (!isMobile(mobile)) return reply(400, "请输入正确的手机号码", null);
        makeSmsCode(mobile);
        return reply(200, "验证码已发送", null);
    }

    /** sms/sendCode (mobilePhoneNumber, op, vimageCode): bare {result}; asks for a picture code when asked too often. */
    Object sendSmsCodeWithPicture(Req req) {
        String mobile = req.param("mobilePhoneNumber");
        if (!isMobile(mobile)) return smsResult(false, "请输入正确的手机号码", null);
        if ("op_app_repeal".equals(req.param("op")) && byMobile(mobile) == null) {
            return smsResult(false, "该手机号未注册", null);
        }
        long now = System.currentTimeMillis();
        List<Long> times = codeRequests.computeIfAbsent(mobile, m -> new ArrayList<>());
        times.removeIf(t -> now - t > CODE_VALID_MILLIS);
        times.add(now);
        if (times.size() >= PICTURE_FROM_REQUEST) {
            String expected = pendingPictures.remove(mobile);
            String given = req.param("vimageCode");
            if (expected == null || !expected.equalsIgnoreCase(given)) {
                String picture = newPictureCode();
                pendingPictures.put(mobile, picture);
                lastPictures.put(mobile, picture);
                System.out.println("Picture code for " + mobile + " (shown in vimageBase64): " + picture);
                String png = Base64.getEncoder().encodeToString(Placeholders.pictureCode(picture));
                return smsResult(false, given.isEmpty() ? "请输入图形验证码" : "图形验证码错误，请重新输入", png);
            }
        }
        makeSmsCode(mobile);
        return smsResult(true, "验证码已发送", null);
    }

    String lastSmsCode(String mobile) {
        SmsCode sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    String lastPictureCode(String mobile) {
        return lastPictures.get(mobile);
    }

    // ---- account ----

    /** user/destoryUser (mobile, code, destoryAppId): "" deletes the account everywhere, "kouyuAndroid" for this app; here both delete it. */
    Object destroyUser(Req req) {
        String mobile = req.param("mobile");
        User user = byMobile(mobile);
        if (user == null) return reply(400, "该手机号未注册", null);
        if (!useSmsCode(mobile, req.param("code"))) return reply(400, "验证码错误或已过期", null);
        data.users.remove(user);
        sessionsByToken.values().removeIf(s -> s.user == user);
        sessionsByCookie.values().removeIf(s -> s.user == user);
        return reply(200, "账号已注销", obj());
    }

    Object usedDevices(Req req) {
        User user = userFor(req);
        if (user == null) return reply(400, "请先登录", null);
        return reply(200, "ok", obj("devices", user.devices));
    }

    Object deviceAccounts(Req req) {
        return reply(200, "ok", List.of());
    }

    Object advice(Req req) {
        userFor(req);
        return reply(200, "感谢您的反馈", obj());
    }

    // ---- QQ and WeChat ----

    /** login/qq (openid, access_token). */
    Object qqLogin(Req req) {
        String openid = req.param("openid");
        return thirdPartyLogin(find(u -> !openid.isEmpty() && openid.equals(u.qqOpenid)), req);
    }

    /** weixin/login (openId = the unionid) and weixin/skip (unionid, openId, ...). */
    Object weixinLogin(Req req) {
        String unionid = req.param("unionid").isEmpty() ? req.param("openId") : req.param("unionid");
        return thirdPartyLogin(find(u -> !unionid.isEmpty() && unionid.equals(u.wxUnionid)), req);
    }

    private Object thirdPartyLogin(User user, Req req) {
        if (user == null) return reply(200, "请先绑定手机号", obj("code", "400"));
        Map<String, Object> data = obj("code", "200");
        data.putAll(loginData(user, newSession(user, req)));
        return reply(200, "登录成功", data);
    }

    /** user/registerOrBindOldAccount: checks the SMS code, creates the user if new, binds the QQ/WeChat account, logs in. */
    Object registerOrBind(Req req) {
        String mobile = req.param("mobile");
        boolean weixin = "weixin".equals(req.param("way"));
        String openId = req.param("openId");
        String unionid = req.param("unionid");
        if (!isMobile(mobile)) return reply(400, "请输入正确的手机号码", null);
        if (openId.isEmpty() || (weixin && unionid.isEmpty())) return reply(400, "缺少第三方账号信息", null);
        User user = byMobile(mobile);
        String password = req.param("password");
        if (user == null && (password.length() < 6 || password.length() > 20)) {
            return reply(400, "密码长度6-20位字符", null);
        }
        if (!useSmsCode(mobile, req.param("code"))) return reply(400, "验证码错误或已过期", null);
        if (user == null) user = createUser(mobile, password, req.param("nick_name"));
        for (User other : data.users) {
            if (weixin && unionid.equals(other.wxUnionid)) other.wxUnionid = null;
            if (!weixin && openId.equals(other.qqOpenid)) other.qqOpenid = null;
        }
        if (weixin) {
            user.wxUnionid = unionid;
            user.wxOpenid = openId;
        } else {
            user.qqOpenid = openId;
        }
        Map<String, Object> data = obj("code", "200");
        data.putAll(loginData(user, newSession(user, req)));
        return reply(200, "绑定成功", data);
    }

    /** WeChat's sns/oauth2/access_token: any code gives a token for the data file's WeChat account. */
    Object weixinToken(Req req) {
        // Unlike WeChat's own service, which also requires appid, secret and grant_type and
        // accepts each code only once, this stub reads only code and accepts the same code any
        // number of times. Its answer also lacks the expires_in, refresh_token and scope fields
        // that WeChat's carries.
        if (req.param("code").isEmpty()) return obj("errcode", "40029", "errmsg", "invalid code");
        String token = hex(16);
        // The token is kept with no expiry and is never removed, while WeChat's access tokens
        // lapse after the expires_in they are issued with, usually 7200 seconds.
        wxTokens.put(token, data.wechat.openid);
        return obj("access_token", token, "openid", data.wechat.openid, "unionid", data.wechat.unionid);
    }

    /** WeChat's sns/userinfo (access_token, openid). */
    Object weixinUserInfo(Req req) {
        String openid = wxTokens.get(req.param("access_token"));
        if (openid == null || !openid.equals(req.param("openid"))) {
            return obj("errcode", "40001", "errmsg", "invalid credential");
        }
        // WeChat's sns/userinfo also answers sex, province, city, country and privilege; this stub
        // gives only openid, nickname, headimgurl and unionid, taken from the data file rather
        // than from the signed-in account.
        return obj("openid", openid, "nickname", data.wechat.nickname, "headimgurl", data.wechat.headimgurl,
                "unionid", data.wechat.unionid);
    }

    // ---- users and tokens ----

    User byMobile(String mobile) {
        return find(u -> u.mobile.equals(mobile));
    }

    /** The user of the `token` parameter (or of an "Authorization: App <token>" header); null when none is sent. */
    User userFor(Req req) {
        String token = tokenOf(req);
        if (token.isEmpty()) return null;
        Session session = sessionsByToken.get(token);
        String userId = req.param("userId");
        if (session == null || !(userId.isEmpty() || userId.equals(String.valueOf(session.user.id)))) {
            throw new Expired();
        }
        return session.user;
    }

    /** The user of a cookieStudent, or null. */
    User userByCookie(String cookie) {
        Session session = sessionsByCookie.get(cookie);
        return session == null ? null : session.user;
    }

    private static String tokenOf(Req req) {
        String token = req.param("token");
        String auth = req.header("Authorization");
        if (token.isEmpty() && auth.startsWith("App ")) token = auth.substring(4).trim();
        return token;
    }

    private User find(Predicate<User> test) {
        for (User user : data.users) {
            if (test.test(user)) return user;
        }
        return null;
    }

    private User createUser(String mobile, String password, String nickName) {
        User user = new User();
        user.id = nextUserId++;
        user.mobile = mobile;
        user.password = password;
        user.nickName = nickName.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : nickName;
        user.userType = "1";
        user.gradeId = data.defaultGradeId;
        data.users.add(user);
        return user;
    }

    /** New tokens at each login; the device (dev_name, phone_model, system_version from params or headers) is recorded. */
    private Session newSession(User user, Req req) {
        Session session = new Session(user, hex(16), hex(8), "stu_" + hex(16));
        sessionsByToken.put(session.token, session);
        sessionsByCookie.put(session.cookie, session);
        Device device = new Device();
        device.dev_name = fromRequest(req, "dev_name", "Android");
        device.phone_model = fromRequest(req, "phone_model", "Android");
        device.system_version = fromRequest(req, "system_version", "Android");
        device.last_login_time = LocalDateTime.now().format(TIME);
        user.devices.removeIf(d -> d.dev_name.equals(device.dev_name) && d.phone_model.equals(device.phone_model)
                && d.system_version.equals(device.system_version));
        user.devices.add(0, device);
        return session;
    }

    private static String fromRequest(Req req, String name, String fallback) {
        String value = req.param(name).isEmpty() ? req.header(name) : req.param(name);
        return value.isEmpty() ? fallback : value;
    }

    private Map<String, Object> loginData(User user, Session session) {
        Map<String, Object> userinfo = obj("mobile", user.mobile, "cookieStudent", session.cookie,
                "user_type", user.userType, "grade_id", user.gradeId);
        return obj("userinfo", userinfo, "auth_token", session.token, "user_id", user.id, "auth_code", session.code);
    }

    private void makeSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new SmsCode(code));
        System.out.println("SMS code for " + mobile + ": " + code);
    }

    /** True (and the code spent) when it is the mobile's last code, unused and under 10 minutes old. */
    private boolean useSmsCode(String mobile, String code) {
        SmsCode sms = smsCodes.get(mobile);
        if (sms == null || sms.used || System.currentTimeMillis() - sms.madeAt > CODE_VALID_MILLIS
                || !sms.code.equals(code)) {
            return false;
        }
        sms.used = true;
        return true;
    }

    private String newPictureCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXY3456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(letters.charAt(random.nextInt(letters.length())));
        return code.toString();
    }

    private static Map<String, Object> smsResult(boolean success, String message, String vimageBase64) {
        return obj("result", obj("message", message, "success", success, "vimageBase64", vimageBase64));
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }
}
