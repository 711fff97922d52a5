package com.nordeza.gkenglishhear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordeza.gkenglishhear.pojo.LoginNewInfoBean;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.nordeza.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Starts the server stand-in on a free port and points the app's addresses at it (one JVM per test class). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("gkenglishhear.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds (network replies arrive on other threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SPUtils prefs() {
        return SPUtils.getInstance(app());
    }

    /** Posts passport/login to the server and stores the reply as LoginActivity.login does. */
    protected static void login(String mobile) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "api/passport/login")
                .post(new FormBody.Builder().add("mobile", mobile).add("password", "123456").add("sign", "").build())
                .build();
        String body;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            body = response.body().string();
        }
        LoginNewInfoBean.LoginBean data = GsonUtils.fromJson(body, LoginNewInfoBean.class).getData();
        prefs().put("mobile", data.userinfo.mobile);
        prefs().put("cookieStudent", data.userinfo.cookieStudent);
        prefs().put("userType", data.userinfo.user_type);
        prefs().put("user_grade", data.userinfo.grade_id);
        prefs().putCode(data.getAuth_token(), data.getUser_id() + "", data.getAuth_code());
        prefs().put("is_login", true);
        WEApplication.isLogin = true;
    }

    /** Like idleUntil, but the clock moves on too (20 ms a round), so delayed posts and timers run. */
    protected static void runUntil(BooleanSupplier condition) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The text of the latest toast, "" when none (blankj's ToastUtils shows it in a view of its own). */
    protected static String toast() {
        idleUntil(() -> true);
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return "";
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : textOf(toast.getView()).trim();
    }

    /** All text shown by a view tree. */
    protected static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /** The text of every window on screen: activities, dialogs and popups. */
    protected static String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View root : rootViews()) if (root.isShown()) collect(root, sb);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    protected static List<View> rootViews() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
