package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Helpers for the web screens: the token, the page's side of the bridge, headers, links, the recorder. */
public abstract class WebTestBase extends AppTestBase {

    @Before
    public void clearStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected static String token() {
        return prefs().getAuth_token();
    }

    /** The object the page reaches as window.JsBridgeApp. */
    @SuppressWarnings("unchecked")
    protected static <T> T bridge(WebView web) {
        return (T) shadowOf(web).getJavascriptInterface("JsBridgeApp");
    }

    /** Waits until the app evaluates JavaScript that contains the text, and returns it. */
    protected static String awaitJs(WebView web, String text) {
        idleUntil(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(text));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    protected static void assertHeaders(WebView web) {
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        assertEquals("App " + token(), headers.get("Authorization"));
        assertNotNull(headers.get("appid"));
        assertNotNull(headers.get("gchannel"));
    }

    /** The navigation request a WebView hands its client when the page follows a link. */
    protected static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** The MediaRecorder of the screen's AudioRecoderUtils, null while it records nothing. */
    protected static Object recorder(Object screen) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mRecoderUtils"), "mMediaRecorder");
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
