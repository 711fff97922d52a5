/*
 * Drives the account-deletion screen end to end against the test server. The first test follows a
 * deletion from a web-page link: choose a deletion type, send and enter the SMS code, wait out a
 * ten-second countdown on the confirm button, and then check that the server has removed the user
 * and the app has cleared its login and opened LoginActivity. The second test shows that asking
 * for an SMS code a third time brings up a picture-code dialog, and that a new code is sent only
 * once that picture code is filled in. tap and onScreen let each step wait on the toast it causes
 * and find views in dialogs as well as in the activity.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Account deletion, reached from a web page through LaunchUtils.jump. */
public class AccountDeleteTest extends WebTestBase {

    /** Clicks and waits for the toast that answers. */
    private static String tap(View view) {
        // The reset comes first so that an older toast cannot satisfy the wait. A click that shows
        // no toast therefore fails only when idleUntil's 15-second limit runs out.
        ShadowToast.reset();
        view.performClick();
        idleUntil(() -> !toast().isEmpty());
        return toast();
    }

    /** A view of a dialog (or any window) on screen. */
    private static <T extends View> T onScreen(int id) {
        // rootViews includes dialog and popup windows, not only the activity, and hidden windows
        // are skipped. If an id appears in two shown windows, the first one in that list wins.
        for (View root : rootViews()) {
            View view = root.isShown() ? root.findViewById(id) : null;
            // The cast is unchecked, so asking for the wrong view type shows up as a
            // ClassCastException in the caller, not here.
            if (view != null && view.isShown()) return (T) view;
        }
        throw new AssertionError("not on screen: " + id);
    }

    /**
     * Starts the screen straight from an intent carrying the MOBILE extra, skipping both the web
     * page and the login.
     */
    private static AccountDeleteActivity open(String mobile) {
        return Robolectric.buildActivity(AccountDeleteActivity.class,
                new Intent().putExtra("MOBILE", mobile)).setup().get();
    }

    @Test
    public void deletesTheAccountAfterTheSmsCodeAndTheCountdown() throws Exception {
        String mobile = "13700137000";
        login(mobile);
        MainActivity page = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", Api.URL_MY)).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        String link = "nordeza://AccountDeleteActivity?MOBILE=" + mobile;
        // A true result means the app's WebViewClient handled the custom-scheme link itself
        // instead of loading it. The screen is then built from the very intent it started, so the
        // MOBILE query value reaches the screen as the extra.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(link)));
        AccountDeleteActivity screen = Robolectric.buildActivity(AccountDeleteActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        View root = screen.getWindow().getDecorView();
        // The product name arrives in the server's reply, so the test waits for it before checking
        // the other texts that the reply fills in.
        idleUntil(() -> textOf(root).contains("口语专题年卡"));
        assertTrue(textOf(root).contains("有效期至 2026-12-31"));
        // The bound mobile is shown with its middle four digits replaced by asterisks.
        assertTrue(textOf(root).contains("将137****7000所绑定的账号注销"));

        // Pressing next before a deletion type is chosen only shows a prompt and does not move on.
        assertEquals("请选择注销方式", tap(screen.findViewById(R.id.bt_next_1)));
        screen.findViewById(R.id.cons_single).performClick();
        screen.findViewById(R.id.bt_next_1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_next).getVisibility());
        // After a successful send, the code button is disabled and shows a countdown in seconds.
        assertEquals("验证码已发送", tap(screen.findViewById(R.id.bt_code)));
        TextView btCode = screen.findViewById(R.id.bt_code);
        assertFalse(btCode.isEnabled());
        assertTrue(btCode.getText().toString().endsWith("s后重新获取"));

        ((TextView) screen.findViewById(R.id.et_code)).setText(server.lastSmsCode(mobile));
        screen.findViewById(R.id.bt_next).performClick();
        idleUntil(() -> screenText().contains("账号注销后，将无法恢复，请谨慎操作"));
        TextView delete = onScreen(R.id.tv_delete);
        // The confirm dialog's button starts at 10 and stays disabled. Moving the clock ten
        // seconds changes its text and enables it.
        assertEquals("注销(10)", delete.getText().toString());
        assertFalse(delete.isEnabled());
        advance(10_000);
        assertEquals("确认注销", delete.getText().toString());
        assertTrue(delete.isEnabled());

        delete.performClick();
        // The test waits both for the server to drop the user and for the screen to finish.
        // runUntil then moves the clock so the dialog can close.
        idleUntil(() -> !server.userExists(mobile) && screen.isFinishing());
        runUntil(() -> !screenText().contains("请谨慎操作"));
        assertTrue(server.requests().contains("api/user/destoryUser"));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // After deletion, is_login is removed and the stored token reads as an empty string.
        assertFalse(SPUtils.getInstance(screen).contains("is_login"));
        assertEquals("", SPUtils.getInstance(screen).getAuth_token());
    }

    @Test
    public void smsCodeAsksForAPictureCodeWhenAskedTooOften() {
        String mobile = "13900139000";
        AccountDeleteActivity screen = open(mobile);
        View button = screen.findViewById(R.id.bt_code);
        assertEquals("验证码已发送", tap(button));
        // Moving the clock 61 seconds runs past each countdown so the button can be tapped again.
        // The first two taps send codes; the third asks for a picture code instead.
        advance(61_000);
        assertEquals("验证码已发送", tap(button));
        advance(61_000);
        String second = server.lastSmsCode(mobile);
        assertEquals("请输入图形验证码", tap(button));
        ImageView picture = onScreen(R.id.iv_image);
        assertNotNull(picture.getDrawable());

        View sure = onScreen(R.id.tv_sure);
        // An empty picture code fails the length check before any request is made, so the last SMS
        // code on the server is still the second one.
        assertEquals("图形验证码应该不低于4位", tap(sure));
        assertEquals(second, server.lastSmsCode(mobile));
        ((TextView) onScreen(R.id.et_imagecode)).setText(server.lastPictureCode(mobile));
        assertEquals("验证码已发送", tap(sure));
        // With the right picture code, the server issues a fresh SMS code that differs from the
        // second one.
        assertFalse(second.equals(server.lastSmsCode(mobile)));
    }
}
