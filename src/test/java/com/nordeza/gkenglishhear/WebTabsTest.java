/*
 * Checks the three web tabs of MainV2Activity end to end. Each tab's WebView must load its own
 * address with the auth headers, and the Homework tab is also checked for its restrictive
 * settings. Links are sorted into three kinds: the tab's own pages load in place, other http pages
 * start MainActivity with an "url" extra, and other schemes are refused. Bridge calls from the
 * page change the toolbar, navigate and drive speech evaluation. Recorders must be released when
 * the screen is destroyed, and a picked image must reach the page's file input.
 */
package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.ui.fragment.MockFragment;
import com.nordeza.gkenglishhear.ui.fragment.MyFragment;
import com.nordeza.gkenglishhear.ui.fragment.WorkFragment;
import com.nordeza.gkenglishhear.utils.Api;
import com.nordeza.gkenglishhear.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The Mock, Homework and My tabs of the main screen. */
public class WebTabsTest extends WebTestBase {

    private static MainV2Activity openMain() {
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class).setup().get();
        idleUntil(() -> true);
        return main;
    }

    /**
     * Searches only the fragments attached directly to the activity's support fragment manager and
     * returns the first of the given type; if there is none, the AssertionError names the class,
     * e.g. "no MyFragment".
     */
    private static <T extends Fragment> T tab(MainV2Activity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * requireView throws IllegalStateException if the fragment's view has not been created yet.
     */
    private static WebView web(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.web_view);
    }

    private static void assertOpensInMainActivity(Activity main, String url) {
        // getNextStartedActivity removes the intent it returns from the queue, so successive calls
        // check successive starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
    }

    @Test
    public void webTabsLoadTheirPagesAndFollowThePage() throws Exception {
        login("13800138000");
        MainV2Activity main = openMain();
        // MockFragment is looked up only after its tab button is clicked, while the Work and My
        // fragments are looked up without any click.
        main.findViewById(R.id.fragment_page_mock).performClick();
        MockFragment mock = tab(main, MockFragment.class);
        WebView mockWeb = web(mock);
        assertEquals(Api.URL_MOCK, shadowOf(mockWeb).getLastLoadedUrl());
        assertHeaders(mockWeb);
        WebView workWeb = web(tab(main, WorkFragment.class));
        assertEquals(Api.URL_HOMEWORK_STUDENT, shadowOf(workWeb).getLastLoadedUrl());
        assertHeaders(workWeb);
        // Only the Homework WebView's settings are checked: no universal access from file URLs and
        // no mixed content.
        assertFalse(workWeb.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, workWeb.getSettings().getMixedContentMode());
        MyFragment my = tab(main, MyFragment.class);
        assertEquals(Api.URL_MY, shadowOf(web(my)).getLastLoadedUrl());
        assertHeaders(web(my));

        ((MockFragment) bridge(mockWeb)).setUIOptions("{\"sharable\":0,\"hiddenclosebutton\":1,\"hiddenbackbutton\":1}");
        // The three flags are expected to hide the back button, the share icon and the close text;
        // the test waits for the back button to be hidden before checking the other two.
        idleUntil(() -> mock.requireView().findViewById(R.id.iv_back).getVisibility() == View.GONE);
        assertEquals(View.GONE, mock.requireView().findViewById(R.id.iv_rigth_1).getVisibility());
        assertEquals(View.GONE, mock.requireView().findViewById(R.id.tv_close).getVisibility());

        // Other pages open in MainActivity; the tab's own pages load in place; other schemes are refused.
        WebViewClient mockClient = shadowOf(mockWeb).getWebViewClient();
        // A non-http scheme is consumed (true) without starting an activity or loading anything,
        // so the last loaded URL is still URL_MOCK.
        assertTrue(mockClient.shouldOverrideUrlLoading(mockWeb, link("weixin://dl/scan")));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(Api.URL_MOCK, shadowOf(mockWeb).getLastLoadedUrl());
        String paper = server.baseUrl() + "h5/mock/paper/1";
        // A page on the same server but outside the mock address is consumed and handed to
        // MainActivity.
        assertTrue(mockClient.shouldOverrideUrlLoading(mockWeb, link(paper)));
        assertOpensInMainActivity(main, paper);
        String task = Api.URL_HOMEWORK_STUDENT + "/task/3";
        // An address under the tab's own page returns false, yet the last loaded URL becomes that
        // address with the auth headers, so the client is expected to load it itself through
        // loadUrl with headers.
        assertFalse(shadowOf(workWeb).getWebViewClient().shouldOverrideUrlLoading(workWeb, link(task)));
        assertEquals(task, shadowOf(workWeb).getLastLoadedUrl());
        assertHeaders(workWeb);
        String orders = server.baseUrl() + "h5/orders";
        ((MyFragment) bridge(web(my))).navigateWebPage("{\"url\":\"" + orders + "\"}");
        // A navigateWebPage call from the page's bridge goes through the same route as a followed
        // link and opens MainActivity.
        assertOpensInMainActivity(main, orders);
        // The My address appears only in the query string, and the link is still sent to
        // MainActivity, so merely containing the tab's address does not make a URL the tab's own
        // page.
        String elsewhere = "https://outside.example/?from=" + Api.URL_MY;
        assertTrue(shadowOf(web(my)).getWebViewClient().shouldOverrideUrlLoading(web(my), link(elsewhere)));
        assertOpensInMainActivity(main, elsewhere);

        // A login address means the session is gone: the logout prompt.
        assertTrue(mockClient.shouldOverrideUrlLoading(mockWeb, link("https://www.nordeza.com/user/login")));
        // After the login address is consumed, the prompt appears and the stored "mobile" key is
        // removed.
        idleUntil(() -> screenText().contains("您的登录已失效，请重新登录"));
        assertFalse(SPUtils.getInstance(main).contains("mobile"));
    }

    @Test
    public void teacherGetsTheTeacherHomeworkPage() throws Exception {
        login("13800138000");
        // userType "3" must be stored after login and before the screen opens for WorkFragment to
        // pick the teacher address.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).put("userType", "3");
        WebView workWeb = web(tab(openMain(), WorkFragment.class));
        assertEquals(Api.URL_HOMEWORK_TEACHER, shadowOf(workWeb).getLastLoadedUrl());
    }

    @Test
    public void workEvaluatesSpeechAndTheTabsLetTheMicrophoneGoWithTheScreen() throws Exception {
        login("13800138000");
        // Granting RECORD_AUDIO up front lets recording start without a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The controller is kept so the test can later drive the screen through pause, stop and
        // destroy.
        ActivityController<MainV2Activity> screen = Robolectric.buildActivity(MainV2Activity.class).setup();
        idleUntil(() -> true);
        // The init and start JSON name the page callbacks the app must invoke; init asks for
        // volume updates.
        String init = "{\"onSuccess\":\"engineReady\",\"onError\":\"engineError\",\"params\":{\"enableVolume\":true}}";
        String start = "{\"onError\":\"gotError\",\"onUpdateVolume\":\"gotVolume\",\"request\":{\"refText\":\"Good morning\"}}";
        WorkFragment work = tab(screen.get(), WorkFragment.class);
        work.kouyuEvaluatingInitializeEngine(init);
        awaitJs(web(work), "engineReady");
        work.kouyuEvaluatingStart(start);
        // The callback is delivered as a javascript: URL, and the first volume reported is 0.
        assertEquals("javascript:gotVolume(0)", awaitJs(web(work), "gotVolume"));
        MockFragment mock = tab(screen.get(), MockFragment.class);
        mock.kouyuEvaluatingStart(start);
        assertNotNull(recorder(mock));
        // Both tabs had a recorder at this point (only the Mock one is checked); after destroy
        // both must be null.
        screen.pause().stop().destroy();
        assertNull(recorder(work));
        assertNull(recorder(mock));
    }

    @Test
    public void mockAndWorkReturnThePickedImageToTheFileInput() throws Exception {
        login("13800138000");
        MainV2Activity main = openMain();
        for (Class<? extends Fragment> type : java.util.List.of(MockFragment.class, WorkFragment.class)) {
            WebView web = web(tab(main, type));
            // A one-element array lets the lambda, which may capture only effectively final
            // variables, store the result.
            Uri[][] answer = new Uri[1][];
            // Returning true means the tab takes over the chooser; null FileChooserParams is
            // passed.
            assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> answer[0] = uris, null));
            ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            Uri photo = Uri.parse("content://media/external/images/media/7");
            // The pick result is delivered as RESULT_OK with the photo as the intent's data.
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
            idleUntil(() -> answer[0] != null);
            // The type name in the message tells which tab failed.
            assertArrayEquals(type.getSimpleName(), new Uri[]{photo}, answer[0]);
        }
    }
}
