package com.nordeza.gkenglishhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordeza.gkenglishhear.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Helpers for the web screens: a login as the app makes it, the page's side of the bridge, toasts. */
public abstract class WebTestBase extends AppTestBase {

    @Before
    public void clearStickyEvents() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Logs in at passport/login and stores what LoginActivity stores on success. */
    protected static void login(String mobile) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "api/passport/login")
                .post(new FormBody.Builder().add("mobile", mobile).add("password", "123456").add("sign", "").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject data = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
            JsonObject info = data.getAsJsonObject("userinfo");
            SPUtils sp = SPUtils.getInstance(RuntimeEnvironment.getApplication());
            sp.put("mobile", info.get("mobile").getAsString());
            sp.put("cookieStudent", info.get("cookieStudent").getAsString());
            sp.put("userType", info.get("user_type").getAsString());
            sp.put("user_grade", info.get("grade_id").getAsString());
            sp.putCode(data.get("auth_token").getAsString(), data.get("user_id").getAsString(), data.get("auth_code").getAsString());
            sp.put("is_login", true);
        }
    }

    protected static String token() {
        return SPUtils.getInstance(RuntimeEnvironment.getApplication()).getAuth_token();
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

    /** Text of the latest toast, plain or utilcode's custom-view one. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return "";
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : textOf(toast.getView()).trim();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
