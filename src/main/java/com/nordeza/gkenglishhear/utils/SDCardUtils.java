/*
 * Helpers for files on external storage: emptying a folder recursively, creating a file along with
 * any missing folders, and building the app's folder paths for APKs, audio, images and FM
 * downloads. Each path getter returns a string ending in a separator, so it can be passed to
 * createFile as folderPath or have a file name appended to it. All methods are static and keep no
 * state.
 */
package com.nordeza.gkenglishhear.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class SDCardUtils {


    /**
     * 递归删除文件夹和文件
     *
     * @param path 文件夹路径
     */
    public static void deleteAllFiles(File path) {

        // listFiles returns null when path is not a readable directory, and then nothing is
        // deleted. The folder passed in is never deleted itself, only what it contains.
        File files[] = path.listFiles();
        if (files != null) {
            for (File f : files) {

                if (f.isDirectory()) { // 判断是否为文件夹
                    // The children must be removed first because File.delete fails on a directory
                    // that is not empty.
                    deleteAllFiles(f);

                    try {

                        f.delete();
                    } catch (Exception e) {
                    }

                } else {
                    if (f.exists()) { // 判断是否存在
                        // For a plain file, the recursive call finds listFiles null and returns at
                        // once, so only the delete below takes effect.
                        deleteAllFiles(f);
                        try {
                            // File.delete reports failure by returning false rather than throwing,
                            // and the result is ignored, so a file that cannot be removed is
                            // skipped without notice.
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Synchronized so that two threads cannot both pass the exists checks and then race to create
     * the same folder or file.
     */
    public static synchronized File createFile(String folderPath, String fileName) {
        if (TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File destDir = new File(folderPath);
        if (!destDir.exists()) {
            // mkdirs creates missing parent folders too.
            destDir.mkdirs();
        }

        File file = new File(destDir, fileName);
        // An existing file is returned as it is, not truncated or recreated.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                // null, as for empty arguments, when the file cannot be created
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    public static String getApkPath() {

        // For example, if the external storage root is /sdcard, this returns
        // /sdcard/Android/data/com.nordeza.gkenglishhear/files/apk/.
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "Android/data/com.nordeza.gkenglishhear/files/apk/";
    }

    public static String getAudioPath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "Android/data/com.nordeza.gkenglishhear/files/audio/";
    }

    public static String getAdImgPath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "Android/data/com.nordeza.gkenglishhear/files/imgs/";
    }

    public static String getFMDowLoadPath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "Android/data/com.nordeza.gkenglishhear/files/fm/";
    }

}
