/*
 * Checks a URL against the nordeza scheme and a host made only of letters, digits and underscores.
 * It then loads that name as a class in this app's package without initialising it, and starts it
 * only if it is an Activity. Every query parameter becomes a String extra on the intent. A true
 * result means the activity was started.
 */
package com.nordeza.gkenglishhear.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 页面链接跳转原生界面：nordeza://<Activity名>?key=value 打开本应用的该界面，查询参数作为字符串 extra。
 */
public class LaunchUtils {

    private static final String SCHEME = "nordeza";
    private static final String PACKAGE = "com.nordeza.gkenglishhear.";

    /**
     * @return true 已由原生界面处理，WebView 不再加载
     */
    public static boolean jump(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // The host is a plain class name: no dots, so it cannot reach into another package.
        if (!SCHEME.equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null
                || !uri.getHost().matches("[A-Za-z0-9_]+")) {
            return false;
        }
        Class<?> target = findActivity(uri.getHost());
        if (target == null) {
            return false;
        }
        Intent intent = new Intent(context, target);
        // Repeated keys keep only their first value, since getQueryParameter returns the first.
        for (String key : uri.getQueryParameterNames()) {
            intent.putExtra(key, uri.getQueryParameter(key));
        }
        if (!(context instanceof Activity)) {
            // A non-Activity context needs a new task to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static Class<?> findActivity(String name) {
        try {
            // The false flag skips initialisation, so no static code of the class runs just to
            // check it.
            Class<?> clazz = Class.forName(PACKAGE + name, false, LaunchUtils.class.getClassLoader());
            return Activity.class.isAssignableFrom(clazz) ? clazz : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
