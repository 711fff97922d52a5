/*
 * Holds two small helpers: the version code is taken from SPUtils, and a null file counts as
 * missing.
 */
package com.nordeza.gkenglishhear.utils;

import android.content.Context;

import java.io.File;

/**
 * 设备及文件
 */
public class DeviceUtils {

    /**
     * 本应用的 versionCode，与 SPUtils.getVersionCode 相同
     */
    public static int getVersionCode(Context context) {
        return SPUtils.getVersionCode(context);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
