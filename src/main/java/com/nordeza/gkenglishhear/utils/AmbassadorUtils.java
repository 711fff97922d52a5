/*
 * Reads the installed package's versionName, using the application context from Utils.getApp when
 * no context is given. It falls back to BuildConfig.VERSION_NAME when the lookup fails or the name
 * is null.
 */
package com.nordeza.gkenglishhear.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;
import com.nordeza.gkenglishhear.BuildConfig;

/**
 * 版本名，拼在 WebView 的 UserAgent 后
 */
public class AmbassadorUtils {

    public static String getVersionName(Context context) {
        Context ctx = context != null ? context : Utils.getApp();
        try {
            String name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return name != null ? name : BuildConfig.VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }
}
