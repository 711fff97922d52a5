/*
 * Covers QQ and WeChat sign-in from LoginActivity, and binding a phone number when the third-party
 * account has no user yet. A third-party app counts as installed only after install registers its
 * package with the shadow package manager; until then each button only shows a toast. The QQ open
 * id follows the gkenglishhear.qq.openid system property when it is set, as the bind screen's
 * openId extra shows. WeChat's reply is built by weixinAnswers and handed to WXEntryActivity while
 * the login screen is stopped, as on a device.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** QQ login, WeChat login, binding a phone to the QQ or WeChat account. */
public class ThirdPartyLoginTest extends StartAndAccountTestBase {

    /**
     * Clearing the property after each test returns QQ sign-in to the already bound account used
     * by the first test.
     */
    @After
    public void standInQqAccount() {
        System.clearProperty("gkenglishhear.qq.openid");
    }

    @Test
    public void qqLoginOfBoundAccount() {
        prefs().put("IS_AGREE", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.qq_iv);
        assertEquals("QQ未安装", toast());

        install("com.tencent.mobileqq");
        tap(login, R.id.qq_iv);
        Intent main = awaitStarted(MainV2Activity.class);
        // FLAG_ACTIVITY_CLEAR_TASK puts the main screen in place of the login task, so Back does
        // not lead to login.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("登录成功", toast());
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("qq", prefs().getString("last_login"));
        assertEquals("13700137000", prefs().getString("mobile"));
        // The default QQ account is bound to user 10003 with the mobile checked above.
        assertEquals("10003", prefs().getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void qqLoginOfNewAccountBindsPhone() {
        System.setProperty("gkenglishhear.qq.openid", "qq-openid-new");
        prefs().put("IS_AGREE", true);
        install("com.tencent.mobileqq");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.qq_iv);
        Intent bindIntent = awaitStarted(BindTelActivity.class);
        // The new open id has no user yet, so the bind screen gets the open id and no login is
        // stored.
        assertEquals("qq-openid-new", bindIntent.getStringExtra("openId"));
        assertFalse(prefs().getBoolean("is_login"));

        // An existing account takes the QQ account; a wrong SMS code is refused first.
        BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class, bindIntent).setup().get();
        type(bind, R.id.et_mobile, "13800138000");
        tap(bind, R.id.get_code_tv);
        runUntil(() -> "验证码已发送，请注意查收".equals(toast()));
        // The server keeps the code it last sent to each number, which lets the test type a wrong
        // code first.
        String code = server.lastSmsCode("13800138000");
        type(bind, R.id.et_pwd, "123456");
        // Any six digits other than the real code will do: "111111" only when the real code is
        // "000000", so the first try always fails.
        type(bind, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(bind, R.id.commit_register_tv);
        runUntil(() -> "绑定失败：验证码错误或已过期".equals(toast()));
        type(bind, R.id.et_code, code);
        tap(bind, R.id.commit_register_tv);
        awaitStarted(MainV2Activity.class);
        assertEquals("绑定成功", toast());
        assertTrue(prefs().getBoolean("is_login"));
        // Binding to a number that already has an account logs in as that user, 10001, instead of
        // creating a new one.
        assertEquals("10001", prefs().getUserId());
        assertEquals("13800138000", prefs().getString("mobile"));

        // The QQ account now logs in at once.
        prefs().put("is_login", false);
        tap(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.qq_iv);
        awaitStarted(MainV2Activity.class);
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("10001", prefs().getUserId());
    }

    @Test
    public void weixinLoginBindsPhoneThenLogsIn() throws Exception {
        prefs().put("IS_AGREE", true);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        tap(login.get(), R.id.wechat_iv);
        assertEquals("微信未安装", toast());

        // The user cancels in WeChat.
        install("com.tencent.mm");
        // Each weixinAnswers call taps the WeChat button and then delivers a reply with the given
        // error code and auth code.
        weixinAnswers(login, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("登录取消!", toast());

        // WeChat signs in; the account is not bound yet, so a new phone account is made for it.
        weixinAnswers(login, BaseResp.ErrCode.ERR_OK, "wx-code-1");
        Intent bindIntent = awaitStarted(BindTelActivity.class);
        BindTelActivity bind = Robolectric.buildActivity(BindTelActivity.class, bindIntent).setup().get();
        type(bind, R.id.et_mobile, "13500135000");
        tap(bind, R.id.get_code_tv);
        // The SMS is sent off the main thread, so the test waits until the server has a code for
        // the number.
        runUntil(() -> server.lastSmsCode("13500135000") != null);
        type(bind, R.id.et_pwd, "abc123");
        type(bind, R.id.et_code, server.lastSmsCode("13500135000"));
        tap(bind, R.id.commit_register_tv);
        awaitStarted(MainV2Activity.class);
        // userExists asks the server, showing that the bind created a new user for this number.
        assertTrue(server.userExists("13500135000"));
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("13500135000", prefs().getString("mobile"));

        // The next WeChat sign-in logs in at once.
        prefs().put("is_login", false);
        // A new auth code for each sign-in; the server exchanges it through
        // sns/oauth2/access_token and sns/userinfo, both checked below.
        weixinAnswers(login, BaseResp.ErrCode.ERR_OK, "wx-code-2");
        awaitStarted(MainV2Activity.class);
        assertEquals("微信登录成功", toast());
        assertEquals("wx", prefs().getString("last_login"));
        assertTrue(prefs().getBoolean("is_login"));
        assertTrue(server.requests().contains("sns/oauth2/access_token"));
        assertTrue(server.requests().contains("sns/userinfo"));
    }

    /**
     * Registers a package under the name so the app's installed-app checks find QQ or WeChat.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature("3082")};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Taps the WeChat button; WeChat takes over the screen and answers WXEntryActivity as WeChat does. */
    private static void weixinAnswers(ActivityController<LoginActivity> login, int errCode, String code) throws Exception {
        tap(login.get(), R.id.wechat_iv);
        // Pausing and stopping the login screen imitates WeChat taking the foreground; restart and
        // resume at the end bring it back so its lifecycle callbacks run in device order.
        login.pause().stop();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "gkenglishhear";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 0x27000D00;
        // The checksum is the MD5 of characters 1 to 8 of content, SDK version, package and the
        // fixed suffix joined together, written as 32 zero-padded lowercase hex digits and sent as
        // ASCII bytes next to the fields it was computed from.
        byte[] sum = MessageDigest.getInstance("MD5")
                .digest((content + sdk + pkg + "mMcShCsTr").substring(1, 9).getBytes(StandardCharsets.UTF_8));
        Intent answer = new Intent(app(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", String.format("%032x", new BigInteger(1, sum)).getBytes(StandardCharsets.US_ASCII));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry activity finishes after handling the reply, so the login screen can resume.
        assertTrue(entry.isFinishing());
        login.restart().resume();
    }
}
