package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.nordeza.gkenglishhear.pojo.AdDicBean;
import com.nordeza.gkenglishhear.ui.MainV2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Password login, register, reset password, the in-app keyboard, the ad after login. */
public class PasswordAccountTest extends StartAndAccountTestBase {

    @Test
    public void passwordLogin() {
        // Baseline read before any tap, so the final check measures only this test's sends and
        // does not assume the counter starts at zero.
        long logins = asked("api/passport/login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, "13800138000");
        // The field shows the number grouped 3-4-4 while the saved mobile (checked below) keeps
        // the plain 11 digits.
        assertEquals("138 0013 8000", textOf(login, R.id.et_mobile));
        type(login, R.id.et_pwd, "123456");
        // Not agreed yet: nothing is sent.
        tap(login, R.id.login_commit_tv);
        assertEquals("请勾选同意隐私政策", toast());
        assertEquals(logins, asked("api/passport/login"));

        // Ticking the box is saved at once as IS_AGREE, before any login is sent.
        tap(login, R.id.checkbox);
        assertTrue(prefs().getBoolean("IS_AGREE"));
        // A five-character password is turned away with the format toast; the final count shows
        // this tap sent nothing.
        type(login, R.id.et_pwd, "12345");
        tap(login, R.id.login_commit_tv);
        assertEquals("请输入正确的手机号及密码", toast());
        // The server refuses a wrong password.
        type(login, R.id.et_pwd, "654321");
        tap(login, R.id.login_commit_tv);
        runUntil(() -> "登录失败：账号或密码错误".equals(toast()));
        assertFalse(prefs().getBoolean("is_login"));

        type(login, R.id.et_pwd, "123456");
        // Only this retry and the 654321 attempt reach the server, so the counter ends at logins +
        // 2.
        tap(login, R.id.login_commit_tv);
        Intent main = awaitStarted(MainV2Activity.class);
        // CLEAR_TASK means the main screen replaces the task, so back does not return to login.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("13800138000", prefs().getString("mobile"));
        assertEquals("10001", prefs().getUserId());
        assertFalse(prefs().getAuth_token().isEmpty());
        assertTrue(prefs().getString("cookieStudent").startsWith("stu_"));
        assertEquals("7", prefs().getString("user_grade"));
        assertEquals(logins + 2, asked("api/passport/login"));
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app(), RegisterActivity.class).putExtra("type", 0)).setup().get();
        // Extra "type" 0 sets up the screen as registration; 1 (see the reset test) sets it up as
        // password reset.
        assertEquals("注册账户", textOf(register, R.id.login_title_tv));
        tap(register, R.id.checkbox);
        type(register, R.id.et_mobile, "13600136000");
        tap(register, R.id.get_code_tv);
        // The code button becomes a countdown ("59s…") and stays disabled while it runs.
        runUntil(() -> textOf(register, R.id.get_code_tv).equals("59s后可重新获取"));
        assertFalse(register.findViewById(R.id.get_code_tv).isEnabled());
        assertEquals("验证码已发送，请注意查收", toast());
        String code = server.lastSmsCode("13600136000");
        // Moving the main looper clock 60 seconds ahead lets the countdown finish, so the label
        // resets and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", textOf(register, R.id.get_code_tv));
        assertTrue(register.findViewById(R.id.get_code_tv).isEnabled());

        // A mistyped code is refused by the server; the account is not made.
        type(register, R.id.et_pwd, "abc123");
        // Picks a code sure to differ from the real one: if the server sent 000000 it types
        // 111111, otherwise 000000.
        type(register, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(register, R.id.commit_register_tv);
        runUntil(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(server.userExists("13600136000"));

        // A 7-character password is as good; the mobile typed last keeps commit enabled.
        type(register, R.id.et_code, code);
        type(register, R.id.et_pwd, "abc1234");
        type(register, R.id.et_mobile, "13600136000");
        tap(register, R.id.commit_register_tv);
        Intent main = awaitStarted(MainV2Activity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("注册成功", toast());
        assertTrue(server.userExists("13600136000"));
        assertTrue(prefs().getBoolean("is_login"));
        assertEquals("13600136000", prefs().getString("mobile"));
        assertFalse(prefs().getAuth_token().isEmpty());
        assertTrue(register.isFinishing());

        // Back before the code request is answered: the answer comes to a closed screen.
        RegisterActivity left = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(left, R.id.et_mobile, "13600136001");
        tap(left, R.id.get_code_tv);
        tap(left, R.id.iv_back);
        runUntil(() -> "验证码已发送，请注意查收".equals(toast()));
        assertTrue(left.isFinishing());
    }

    @Test
    public void resetPasswordThenLogin() {
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app(), RegisterActivity.class).putExtra("type", 1)).setup().get();
        assertEquals("找回密码", textOf(reset, R.id.login_title_tv));
        tap(reset, R.id.checkbox);
        type(reset, R.id.et_mobile, "13700137000");
        tap(reset, R.id.get_code_tv);
        // Waits for both the server's record of the code and the toast, because the next steps
        // type that code.
        runUntil(() -> server.lastSmsCode("13700137000") != null && "验证码已发送，请注意查收".equals(toast()));
        // A password too short is caught before anything is sent.
        type(reset, R.id.et_pwd, "12345");
        type(reset, R.id.et_code, server.lastSmsCode("13700137000"));
        tap(reset, R.id.commit_register_tv);
        assertEquals("密码长度6-20位字符", toast());
        // No baseline is read here: zero findPwd requests means the short password never left the
        // screen.
        assertEquals(0, asked("api/passport/findPwd"));

        type(reset, R.id.et_pwd, "654321");
        tap(reset, R.id.commit_register_tv);
        awaitStarted(LoginActivity.class);
        assertEquals("修改成功,请重新登录", toast());
        assertTrue(reset.isFinishing());

        // The login helper never ticks the checkbox, so agreement is set in prefs first; without
        // it nothing would be sent.
        prefs().put("IS_AGREE", true);
        login("13700137000", "654321");
        awaitStarted(MainV2Activity.class);
        assertTrue(prefs().getBoolean("is_login"));
    }

    @Test
    public void inAppKeyboardTypesIntoTouchedField() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Type 8 (mobile): digits with a letters switch; a wrong key is taken back with "删除".
        touch(register.findViewById(R.id.et_mobile));
        assertTrue(screenText().contains("ABC"));
        // Types 13600136005, then "删除" drops the last 5 and "1" gives 13600136001, shown as "136
        // 0013 6001".
        keys("13600136005");
        tap(shownWithText("删除"));
        keys("1");
        assertEquals("136 0013 6001", textOf(register, R.id.et_mobile));
        // With all 11 digits typed, the code button becomes enabled.
        assertTrue(register.findViewById(R.id.get_code_tv).isEnabled());

        // Type 6 (password): letters first, "123" switches to digits.
        touch(register.findViewById(R.id.et_pwd));
        keys("abc");
        tap(shownWithText("123"));
        keys("123");
        assertEquals("abc123", textOf(register, R.id.et_pwd));

        // Type 1 (code): digits only; "完成" hides the keyboard.
        touch(register.findViewById(R.id.et_code));
        // No letters switch here, so this field's keyboard offers digits only.
        assertFalse(screenText().contains("ABC"));
        keys("246810");
        assertEquals("246810", textOf(register, R.id.et_code));
        tap(shownWithText("完成"));
        assertFalse(screenText().contains("删除"));
        // Typing into the other fields left the mobile unchanged: keys go only to the touched
        // field.
        assertEquals("136 0013 6001", textOf(register, R.id.et_mobile));
    }

    @Test
    public void adAfterLogin() {
        prefs().put("IS_AGREE", true);
        login("13800138000", "123456");
        awaitStarted(MainV2Activity.class);
        // The ad screen is awaited after this second login, for 13900139000.
        login("13900139000", "123456");
        Intent adIntent = awaitStarted(AddicDialogActivity.class);
        AdDicBean ad = adIntent.getParcelableExtra("putAddicBean");
        assertEquals("ad-2025-summer", ad.getId());

        // Back cannot leave the ad; with forceView 0 there is no "don't show again". The image opens the link.
        AddicDialogActivity adScreen = Robolectric.buildActivity(AddicDialogActivity.class, adIntent).setup().get();
        // Both the down and the up event of back are sent, so the ad screen sees the full key
        // press.
        adScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        adScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(adScreen.isFinishing());
        assertFalse(adScreen.findViewById(R.id.cb_no).isShown());
        tap(adScreen, R.id.iv_img);
        assertEquals(server.baseUrl() + "h5/ad/summer", awaitStarted(WebActivity.class).getStringExtra("url"));
        // Tapping the image saves the ad id and adds the ad to the close list, before the web page
        // opens.
        assertEquals("ad-2025-summer", prefs().getString("addicId"));
        assertEquals("ad-2025-summer", prefs().getAddicCloseList().get(0).getId());
        assertTrue(adScreen.isFinishing());

        // Logged out, the image (needLogin 1) asks for the login first.
        prefs().clearToken();
        adScreen = Robolectric.buildActivity(AddicDialogActivity.class, adIntent).setup().get();
        tap(adScreen, R.id.iv_img);
        awaitStarted(LoginActivity.class);
        assertTrue(adScreen.isFinishing());

        // An ad with forceView 1 offers "don't show again"; ticked, closing records it.
        prefs().putClossAddicList(null);
        // The bean read from the parcel is changed and sent in a fresh intent; the earlier
        // adIntent still carries forceView 0.
        ad.setForceView(1);
        adScreen = Robolectric.buildActivity(AddicDialogActivity.class,
                new Intent(app(), AddicDialogActivity.class).putExtra("putAddicBean", ad)).setup().get();
        tap(adScreen, R.id.cb_no);
        tap(adScreen, R.id.iv_close);
        assertEquals("ad-2025-summer", prefs().getAddicCloseList().get(0).getId());
        assertTrue(adScreen.isFinishing());
    }

    /**
     * Does not tick the agreement checkbox; callers set IS_AGREE beforehand.
     */
    private static void login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_pwd, password);
        tap(login, R.id.login_commit_tv);
    }

    /** Taps the in-app keyboard's key of each character. */
    private static void keys(String chars) {
        // Each character must match the label of a key on screen, so letters and digits need the
        // right keyboard page showing first.
        for (char c : chars.toCharArray()) tap(shownWithText(String.valueOf(c)));
    }
}
