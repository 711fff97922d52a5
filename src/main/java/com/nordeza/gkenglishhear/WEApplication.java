package com.nordeza.gkenglishhear;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.nordeza.gkenglishhear.utils.SPUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's Application: shared login/WeChat state, the stack of BaseActivity screens and the
 * start of the libraries. Third-party SDKs start only after the privacy consent (initNordeza).
 */
public class WEApplication extends Application {

    public static boolean isLogin = false;
    public static boolean IS_WX_LOGIN = false;
    // Set by wxapi.WXEntryActivity from WeChat's sign-in answer; read by LoginActivity.onResume.
    public static String _WX_CODE = "";
    public static String _WX_ERRCODE = "";
    // No real WeChat keys: placeholders, which the server stand-in's WeChat sign-in accepts.
    public static final String _WX_APP_ID = "wx0000000000000000";
    public static final String _WX_APP_SECRET = "00000000000000000000000000000000";
    // Scene of the current share and the WeChat share result ("1" done, "0" not).
    public static String shareSence = "";
    public static String shareRuslt = "";

    private static WEApplication instance;

    // BaseActivity screens, oldest first, and the one resumed last.
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private Activity topActivity;
    // The activity of any kind resumed last (AccountDeleteActivity is not a BaseActivity).
    private WeakReference<Activity> resumedActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Consent given at an earlier start (SplashActivity stores is_one_install on agreeing).
        if (SPUtils.getInstance(this).contains("is_one_install")) {
            initNordeza();
        }
    }

    /**
     * Starts the third-party SDKs once the user has agreed to the privacy terms: registers the
     * WeChat app id. Umeng is not initialised: the app holds no Umeng key, and MobclickAgent
     * calls return quietly without it.
     */
    public void initNordeza() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, _WX_APP_ID, true);
        api.registerApp(_WX_APP_ID);
    }

    public static WEApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * A live activity: the one resumed last, else the newest live BaseActivity; null if none.
     */
    public static Activity getActivity() {
        Activity resumed = instance.resumedActivity == null ? null : instance.resumedActivity.get();
        if (isLive(resumed)) {
            return resumed;
        }
        if (isLive(instance.topActivity)) {
            return instance.topActivity;
        }
        for (int i = instance.activities.size() - 1; i >= 0; i--) {
            Activity activity = instance.activities.get(i);
            if (isLive(activity)) {
                return activity;
            }
        }
        return null;
    }

    private static boolean isLive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void activityCreate(Activity activity) {
        activities.add(activity);
    }

    public void activityResume(Activity activity) {
        topActivity = activity;
    }

    public void activityDestroy(Activity activity) {
        activities.remove(activity);
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    /**
     * True unless activity is the BaseActivity resumed last.
     */
    public boolean activityNotTop(Activity activity) {
        return topActivity != activity;
    }

    /**
     * Finishes every tracked screen; with no new screen started this closes the app.
     */
    public void activityClear() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        topActivity = null;
    }
}
