/*
 * Stores settings, login credentials and two JSON-encoded lists in one SharedPreferences file
 * named after the package. getInstance keeps one instance per Application object. When the context
 * is null or has no Application, it falls back to the app held by Utils.getApp(). The typed
 * getters return "", false or 0 for missing keys. The list methods go through readList and
 * writeList, which convert the lists to and from JSON with Gson. All writes use apply(), so the
 * in-memory values change at once and are saved to disk in the background.
 */
package com.nordeza.gkenglishhear.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordeza.gkenglishhear.BuildConfig;
import com.nordeza.gkenglishhear.pojo.AdDicBean;
import com.nordeza.gkenglishhear.pojo.JournalBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地存储。One SharedPreferences of the application (the default preferences file,
 * "<package>_preferences"), whatever context a caller passes, even null.
 */
public class SPUtils {

    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_AUTH_CODE = "auth_code";
    private static final String KEY_ADDIC_CLOSE_LIST = "addic_close_list";
    private static final String KEY_JOURNAL_LIST = "journal_list";

    /**
     * Replaced whenever getInstance sees a different Application.
     */
    private static SPUtils instance;

    private final Application app;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SPUtils(Application app) {
        this.app = app;
        sp = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls do not each build an instance.
     */
    public static synchronized SPUtils getInstance(Context context) {
        Application current = context != null && context.getApplicationContext() instanceof Application
                ? (Application) context.getApplicationContext() : Utils.getApp();
        // A new application (a new process, or a new test) gets its own preferences.
        if (instance == null || instance.app != current) {
            // Comparison is by identity, so the same Application keeps the existing instance and
            // its Gson.
            instance = new SPUtils(current);
        }
        return instance;
    }

    /**
     * 渠道名：构建的 flavor。
     */
    public static String getChannel(Context context) {
        // The context is not used; the value is fixed when the app is built.
        return BuildConfig.FLAVOR;
    }

    public static int getVersionCode(Context context) {
        // A null context falls back to the global application.
        Context ctx = context != null ? context : Utils.getApp();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version compiled into the build is returned
            // instead.
            return BuildConfig.VERSION_CODE;
        }
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * Returns "" for a missing key, so callers cannot tell a missing key from a stored empty
     * string; contains() can.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    /**
     * Under SharedPreferences rules, a null value removes the key.
     */
    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * 保存登录凭证
     */
    public void putCode(String auth_token, String user_id, String auth_code) {
        // All three values are written in one edit. A null argument removes that key rather than
        // storing null.
        sp.edit()
                .putString(KEY_AUTH_TOKEN, auth_token)
                .putString(KEY_USER_ID, user_id)
                .putString(KEY_AUTH_CODE, auth_code)
                .apply();
    }

    /**
     * 退出登录时清除凭证
     */
    public void clearToken() {
        sp.edit()
                .remove(KEY_AUTH_TOKEN)
                .remove(KEY_USER_ID)
                .remove(KEY_AUTH_CODE)
                .apply();
    }

    public String getAuth_token() {
        String token = sp.getString(KEY_AUTH_TOKEN, "");
        // Missing keys come back as "", and the null check also turns a null result into "", so
        // callers get a non-null String.
        return token == null ? "" : token;
    }

    public String getUserId() {
        String userId = sp.getString(KEY_USER_ID, "");
        return userId == null ? "" : userId;
    }

    /**
     * 不再显示的广告
     */
    public List<AdDicBean> getAddicCloseList() {
        return readList(KEY_ADDIC_CLOSE_LIST, new TypeToken<List<AdDicBean>>() {
        });
    }

    public void putClossAddicList(List<AdDicBean> list) {
        writeList(KEY_ADDIC_CLOSE_LIST, list);
    }

    /**
     * 扫码足迹
     */
    public List<JournalBean> getJournalLists() {
        return readList(KEY_JOURNAL_LIST, new TypeToken<List<JournalBean>>() {
        });
    }

    public void putJournalLists(List<JournalBean> list) {
        writeList(KEY_JOURNAL_LIST, list);
    }

    /**
     * Never returns null. A missing key, an empty string, malformed JSON or the JSON literal null
     * each give an empty list.
     */
    private <T> List<T> readList(String key, TypeToken<List<T>> type) {
        String json = sp.getString(key, "");
        List<T> list = null;
        if (json != null && !json.isEmpty()) {
            try {
                // The TypeToken carries the element type, so Gson builds the stored beans instead
                // of generic maps.
                list = gson.fromJson(json, type.getType());
            } catch (RuntimeException e) {
                // Gson reports bad JSON as a RuntimeException; a corrupt value reads as empty
                // instead of crashing.
                list = null;
            }
        }
        // Always a fresh ArrayList, so callers may change it without touching the stored value
        // until they write it back.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    private <T> void writeList(String key, List<T> list) {
        if (list == null) {
            // A null list deletes the key, so the next read returns an empty list.
            remove(key);
        } else {
            put(key, gson.toJson(list));
        }
    }
}
