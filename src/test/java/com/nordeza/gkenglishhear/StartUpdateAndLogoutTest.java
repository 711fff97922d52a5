/*
 * Drives the splash screen through consent, the version check and the update dialog, then the
 * expired-login prompt, each against the test server whose answers the test sets first. Consent is
 * stored under "is_one_install" as the build's version code, so tests that skip the consent dialog
 * write that key before starting SplashActivity. The server's update answer outlives a test, which
 * is why the @After method turns it off again. Within a test, later steps build activities from
 * intents captured earlier, so the order of calls matters.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URI;
import java.util.Arrays;

/** Start and consent, version check and update, the logout prompt. */
public class StartUpdateAndLogoutTest extends StartAndAccountTestBase {

    /**
     * Resetting the server's update answer after every test keeps an update dialog out of the next
     * test's splash screen.
     */
    @After
    public void noUpdate() {
        server.setUpdate(false, false);
    }

    @Test
    public void consentLinksDisagreeThenAgree() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> true);
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView content = privacy.findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not promise any order, so the links are sorted by where they start in the
        // text: links[0] is the user agreement and links[1] the privacy terms.
        Arrays.sort(links, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        assertEquals("《GK英语听说训练用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        // awaitStarted skips other started activities until one matches WebActivity, so each
        // link's page is checked by its "url" extra.
        assertEquals(server.baseUrl() + "h5/agreement", awaitStarted(WebActivity.class).getStringExtra("url"));
        links[1].onClick(content);
        assertEquals(server.baseUrl() + "h5/privacy", awaitStarted(WebActivity.class).getStringExtra("url"));

        // Back cannot dismiss the consent; "disagree" closes the app and stores nothing.
        privacy.onBackPressed();
        assertTrue(privacy.isShowing());
        tap(privacy.findViewById(R.id.privacy_cancel));
        assertTrue(splash.isFinishing());
        // Because nothing was stored, the next SplashActivity shows the consent dialog again,
        // which the second half of the test relies on.
        assertFalse(prefs().contains("is_one_install"));

        // Next start: agree, then the version check (no update) leads to the login screen.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> true);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.privacy_confirm));
        // Agreeing writes the current version code, the same value the other tests put in advance
        // to skip the dialog.
        assertEquals(BuildConfig.VERSION_CODE, prefs().getInt("is_one_install"));
        awaitStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(server.requests().contains("api/appVersion/checkUpdate"));
        // The keys arrive after the version check answers, so the test idles until the app key is
        // set before it reads the secret key.
        idleUntil(() -> "standin-appkey".equals(Api.APPKEY));
        assertEquals("standin-secretkey", Api.SECERTKEY);
    }

    @Test
    public void optionalUpdateNextGoesOn() {
        // An available but unforced update: the dialog has to offer the put-off button as well as
        // the upgrade.
        server.setUpdate(true, false);
        // Consent for this version is already stored, so the splash goes straight to the version
        // check.
        prefs().put("is_one_install", BuildConfig.VERSION_CODE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        runUntil(() -> screenText().contains("发现新版本"));
        assertTrue(screenText().contains("当前版本：5.7.1 升级版本:5.8.0"));
        assertTrue(screenText().contains("1. 新增听力专项练习"));
        // Putting the update off closes the dialog and continues to login the same way as the
        // no-update path.
        tap(shownWithText("下次再说"));
        awaitStarted(LoginActivity.class);
        assertFalse(screenText().contains("发现新版本"));
        assertTrue(splash.isFinishing());

        // Forced only on another Android version: here it can be put off too.
        server.setUpdate(true, true, "4.4");
        // The forced flag is tied to Android "4.4"; the runtime here is a different version, so
        // the put-off button must still appear.
        Robolectric.buildActivity(SplashActivity.class).setup();
        runUntil(() -> screenText().contains("下次再说"));
    }

    @Test
    public void failedVersionCheckToastsAndGoesOn() throws Exception {
        // The port is kept so that a new server can be started at the same address afterwards,
        // since the app's base URL still points there.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        prefs().put("is_one_install", BuildConfig.VERSION_CODE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With the server stopped, the version check fails; the splash shows a toast and still
        // goes on to login.
        runUntil(() -> "检查更新失败！".equals(toast()));
        awaitStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());
        // Starting a new server on the old port restores the shared server field for the @After
        // method and the tests that follow.
        server = StandInServer.start(port);
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        server.setUpdate(true, true);
        prefs().put("is_one_install", BuildConfig.VERSION_CODE);
        // The APK download needs an external storage directory, and the shadow environment has
        // none until one is added.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        AppOpsManager appOps = app().getSystemService(AppOpsManager.class);
        // MODE_ERRORED refuses all-files access, so tapping upgrade reaches the missing-permission
        // branch instead of downloading.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        Robolectric.buildActivity(SplashActivity.class).setup();
        runUntil(() -> screenText().contains("发现新版本"));
        // A forced update has no put-off button.
        assertFalse(screenText().contains("下次再说"));

        // Without the storage permission the download cannot start: a notice and the settings screen.
        tap(shownWithText("立即升级新版"));
        runUntil(() -> screenText().contains("缺少存储权限"));
        assertEquals("需要权限才行运行。请给予相应权限", toast());
        // The settings screen belongs to the system, so it is matched by its action instead of by
        // a class of this app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                awaitStarted(i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction())).getAction());

        // Granted in the settings; the next start downloads and installs.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Installs from this app are allowed as well, so the run can go from the finished download
        // on to the install intent.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        runUntil(() -> screenText().contains("发现新版本"));
        tap(shownWithText("立即升级新版"));
        // While it downloads: the progress in the dialog and in the notification.
        NumberProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.np_progress);
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // stepUntil runs one looper task at a time and stops as soon as progress is visible, so
        // the dialog bar and the notification are seen mid-download; idling the whole looper could
        // run past them to the end.
        stepUntil(() -> bar.getProgress() > 0 && bar.isShown());
        Notification progress = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("正在下载新版本…", shadowOf(progress).getContentText());
        // The notification's EXTRA_PROGRESS follows the same download as the dialog bar.
        assertTrue(progress.extras.getInt(Notification.EXTRA_PROGRESS) > 0);
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(" / 64"));
        // The installer gets an ACTION_VIEW intent with the APK MIME type and a FileProvider
        // content Uri with read permission, so it can open a file that belongs to the app.
        Intent install = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.nordeza.gkenglishhear.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded file's path is stored under "app_path", and its name carries the new
        // version.
        File apk = new File(prefs().getString("app_path"));
        assertTrue(apk.getName().equals("gankaoshufa-5.8.0.apk") && apk.length() > 0);
        assertTrue(install.getData().getPath().endsWith("/gankaoshufa-5.8.0.apk"));
        assertTrue(screenText().contains("马上安装"));
        // When the download ends, its progress notification is removed, so no notifications
        // remain.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertTrue(server.requests().contains("files/app.apk"));
    }

    @Test
    public void logoutPromptAfterExpiredTokenOrWebLogin() {
        // A login from before the server's restart: its token is unknown there (status 503).
        prefs().put("is_one_install", BuildConfig.VERSION_CODE);
        // With is_login set, the splash sends the user to MainV2Activity, not to login.
        prefs().put("is_login", true);
        prefs().putCode("token-from-before", "10001", "code-from-before");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = awaitStarted(MainV2Activity.class);
        // Robolectric only records started activities, so the main screen is built from the
        // captured intent.
        MainV2Activity home = Robolectric.buildActivity(MainV2Activity.class, main).setup().get();
        // The course tab holds the "专题" entry, whose tap makes the api/course/list request that
        // the old token fails.
        home.<BottomNavigationView>findViewById(R.id.bottom_navigation).setSelectedItemId(R.id.fragment_page_course);
        runUntil(() -> screenText().contains("专题"));
        tap(shownWithText("专题"));
        runUntil(() -> screenText().contains("您的登录已失效，请重新登录"));
        assertTrue(server.requests().contains("api/course/list"));
        // Back does not get past the prompt: one of its two buttons must be chosen.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(textOf(prompt.getWindow().getDecorView()).contains("您的登录已失效"));
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        tap(shownWithText("重新登录"));
        awaitStarted(LoginActivity.class);
        // "重新登录" finishes the main screen, opens login and clears is_login.
        assertTrue(home.isFinishing());
        assertFalse(prefs().getBoolean("is_login"));

        // A web page that goes to a login address: the same prompt; "退出应用" closes the app.
        prefs().put("is_login", true);
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", server.baseUrl() + "h5/my")).setup().get();
        WebView page = web.findViewById(R.id.web_view);
        // Returning true means the client deals with the login address itself rather than letting
        // the page load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.nordeza.com/user/login"));
        runUntil(() -> screenText().contains("您的登录已失效，请重新登录"));
        tap(shownWithText("退出应用"));
        // The tap's closing work runs on the looper, so the test waits for isFinishing instead of
        // checking it at once.
        runUntil(web::isFinishing);
        assertFalse(prefs().getBoolean("is_login"));
    }
}
