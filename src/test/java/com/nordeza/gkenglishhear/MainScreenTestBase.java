package com.nordeza.gkenglishhear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordeza.gkenglishhear.pojo.LoginNewInfoBean;
import com.nordeza.gkenglishhear.ui.MainV2Activity;
import com.nordeza.gkenglishhear.utils.GsonUtils;
import com.nordeza.gkenglishhear.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Helpers of the main-screen job tests: a login as LoginActivity stores it, clicks, toasts, popups. */
public abstract class MainScreenTestBase extends AppTestBase {

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SPUtils sp() {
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
        sp().put("mobile", data.userinfo.mobile);
        sp().put("cookieStudent", data.userinfo.cookieStudent);
        sp().put("userType", data.userinfo.user_type);
        sp().put("user_grade", data.userinfo.grade_id);
        sp().putCode(data.getAuth_token(), data.getUser_id() + "", data.getAuth_code());
        sp().put("is_login", true);
        WEApplication.isLogin = true;
    }

    /** The main screen, once the home greeting names the user. */
    protected static ActivityController<MainV2Activity> openMain(String name) {
        ActivityController<MainV2Activity> controller = Robolectric.buildActivity(MainV2Activity.class).setup();
        TextView hello = controller.get().findViewById(R.id.tv_hello_name);
        idleUntil(() -> hello.getText().toString().endsWith("，" + name));
        return controller;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The "url" extra of the next started MainActivity (null when none was started). */
    protected static String startedPage(Activity activity) {
        Intent intent = nextStarted(activity);
        if (intent == null) return null;
        if (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        return intent.getStringExtra("url");
    }

    protected static void click(View view) {
        view.performClick();
        idleUntil(() -> true);
    }

    /** Clicks the shown text (topmost window first), or its nearest clickable parent. */
    protected static void clickText(String text) {
        View view = null;
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0 && view == null; i--) {
            if (roots.get(i).isShown()) {
                view = find(roots.get(i), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
            }
        }
        if (view == null) throw new AssertionError("not on screen: " + text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        click(view);
    }

    /** The shown view with the id in the topmost window that has one (popups included). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(int id) {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).isShown() ? find(roots.get(i), v -> v.getId() == id) : null;
            if (view != null) return (T) view;
        }
        throw new AssertionError("not shown: " + id);
    }

    /** The first visible view of the tree that matches (popups mark their content as a separate id space). */
    protected static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Text of the latest toast, whether it was made with text or with a view. */
    protected static String toastText() {
        idleUntil(() -> true);
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        return toast.getView() != null ? textOf(toast.getView()).trim() : ShadowToast.getTextOfLatestToast();
    }
}
