/*
 * Gathers small static UI helpers: thread-safe toasts, package checks, phone number checks and
 * masking, a network check, pixel conversions and the colour of the eye-care overlay. Several
 * helpers use the global app from Utils.getApp() instead of a passed context, so they work only
 * after that app has been set.
 */
package com.nordeza.gkenglishhear.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;

/**
 * 界面相关的小工具
 */
public class UiUtils {

    /**
     * 弹出提示；Toast.LENGTH_LONG 为长提示，其他值（0、8）为短提示。可在任意线程调用。
     */
    public static void makeText(final String text, int duration) {
        // Any duration other than LENGTH_LONG, including custom millisecond values, becomes a
        // short toast.
        final int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Toasts must be shown from the main looper, so other threads post the call to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, length).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getApp(), text, length).show();
                }
            });
        }
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /**
     * 是否安装了QQ
     */
    public static boolean isQQAvilible(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * Looks up the package by name; a package manager that cannot find it throws, which means not
     * installed.
     */
    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean checkPhoneNumber(String phone) {
        // matches() checks the whole string: "13800138000" passes, while "+8613800138000" or a
        // 10-digit number fails.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    public static boolean netIsConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static int getColor(int res) {
        return ContextCompat.getColor(Utils.getApp(), res);
    }

    /**
     * 护眼模式的遮罩色：暖黄色，过滤比例越高越不透明。
     */
    public static int getBlueEyeColor(int blueFilterPercent) {
        int percent = Math.max(0, Math.min(100, blueFilterPercent));
        // The percent is clamped to 0..100 first, so alpha runs from 0 to 180. For example, 50
        // gives 90, and 150 is clamped to 100, giving 180.
        int alpha = percent * 180 / 100;
        return Color.argb(alpha, 255, 180, 60);
    }

    public static void configRecycleView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * MainActivity 实际加载的地址
     */
    public static String gotoWebviewUrl(String url) {
        // Returns the URL unchanged.
        return url;
    }

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(int dp) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds instead of truncating. For example, 3 dp at density
        // 1.5 is 4.5, and 4.5 + 0.5 = 5 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 手机号中间四位打码：138****8000
     */
    public static String PhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        // Strings shorter than 7 characters are returned unmasked.
        if (phone.length() < 7) {
            return phone;
        }
        // Keeps the first 3 and last 4 characters: "13812345678" becomes "138****5678", and a
        // 7-character "1234567" becomes "123****4567".
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
