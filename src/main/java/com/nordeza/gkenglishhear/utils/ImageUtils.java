/*
 * Image helpers around the system gallery. Bitmaps are inserted through MediaStore, which returns
 * a content uri that the share path sends with ACTION_SEND. Downloads run in DownImgAsyncTask: its
 * background step fetches and saves the image. Its main-thread step closes the static loading
 * dialogs of MainActivity and WebActivity, then shows a toast or shares. shareImage picks WeChat
 * or QQ by keywords in the share type and falls back to a chooser. The remaining methods turn
 * base64 text into a Drawable and resolve gallery uris to file paths.
 */
package com.nordeza.gkenglishhear.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.nordeza.gkenglishhear.MainActivity;
import com.nordeza.gkenglishhear.WebActivity;

import java.io.File;
import java.util.Locale;

/**
 * 图片下载、保存到相册、分享
 */
public class ImageUtils {

    /**
     * execute(url, "save") 下载后存入相册；execute(url, "share"[, shareType, shareContent]) 下载后分享。
     * 结束时关闭 MainActivity / WebActivity 的 loading。
     */
    public static class DownImgAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
         */
        private String action;
        private String shareType;
        private String shareContent;

        @Override
        protected String doInBackground(String... params) {
            // Missing extra params fall back: action to "save", and share type and text to null.
            action = params.length > 1 ? params[1] : "save";
            shareType = params.length > 2 ? params[2] : null;
            shareContent = params.length > 3 ? params[3] : null;
            Bitmap bitmap = BitmapUtils.GetLocalOrNetBitmap(params[0]);
            if (bitmap == null) {
                return null;
            }
            // The share path also stores the image in the gallery first, because sharing needs the
            // content uri that this returns.
            return saveToGallery(bitmap, "img_" + System.currentTimeMillis());
        }

        @Override
        protected void onPostExecute(String uri) {
            // Runs before any result check, so the dialog closes on failure too.
            dismissLoading();
            if (uri == null) {
                UiUtils.makeText("图片获取失败", Toast.LENGTH_SHORT);
            } else if ("share".equals(action)) {
                shareImage(Uri.parse(uri), shareType, shareContent);
            } else {
                UiUtils.makeText("图片已保存到相册", Toast.LENGTH_SHORT);
            }
        }
    }

    private static void dismissLoading() {
        if (MainActivity.loading != null && MainActivity.loading.isShowing()) {
            MainActivity.loading.dismiss();
        }
        if (WebActivity.loading != null && WebActivity.loading.isShowing()) {
            WebActivity.loading.dismiss();
        }
    }

    /**
     * 外部存储根目录，以分隔符结尾
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 保存到相册；appType 不为空时再分享到对应应用
     */
    public static void savaBitmap(Bitmap bitmap, String fileName, String appType, String shareContent) {
        if (bitmap == null) {
            UiUtils.makeText("图片保存失败", Toast.LENGTH_SHORT);
            return;
        }
        String name = TextUtils.isEmpty(fileName) ? "img_" + System.currentTimeMillis() : fileName;
        String uri = saveToGallery(bitmap, name);
        if (uri == null) {
            UiUtils.makeText("图片保存失败", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(appType)) {
            UiUtils.makeText("图片已保存到相册", Toast.LENGTH_SHORT);
        } else {
            shareImage(Uri.parse(uri), appType, shareContent);
        }
    }

    // 返回相册中的 content uri，失败为 null
    private static String saveToGallery(Bitmap bitmap, String title) {
        ContentResolver resolver = Utils.getApp().getContentResolver();
        return MediaStore.Images.Media.insertImage(resolver, bitmap, title, title);
    }

    private static void shareImage(Uri uri, String shareType, String shareContent) {
        Context app = Utils.getApp();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(shareContent)) {
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Example: "WeChatMoments" lowercases to "wechatmoments" and goes to WeChat, and "QZone"
        // goes to QQ. Anything else, null included, opens the chooser.
        String type = shareType == null ? "" : shareType.toLowerCase(Locale.ROOT);
        if (type.contains("wechat") || type.contains("weixin") || type.startsWith("wx")) {
            if (!UiUtils.isWeixinAvilible(app)) {
                UiUtils.makeText("请先安装微信", Toast.LENGTH_SHORT);
                return;
            }
            intent.setPackage("com.tencent.mm");
        } else if (type.contains("qq") || type.contains("qzone")) {
            if (!UiUtils.isQQAvilible(app)) {
                UiUtils.makeText("请先安装QQ", Toast.LENGTH_SHORT);
                return;
            }
            intent.setPackage("com.tencent.mobileqq");
        } else {
            intent = Intent.createChooser(intent, "分享到");
        }
        // Needed because the start comes from the application context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * base64 图片（可带 "data:image/...;base64," 前缀）
     */
    public static Drawable base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // Example: "data:image/png;base64,AAAA" keeps only the text after the first comma, "AAAA".
        String data = base64.startsWith("data:") ? base64.substring(base64.indexOf(',') + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : new BitmapDrawable(Utils.getApp().getResources(), bitmap);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 相册选图返回的 uri 对应的文件路径；无法得知时为 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids look like "primary:Pictures/a.jpg" or "image:42"; the part before the
            // colon picks the case.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a path; ids on any other volume give null.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + File.separator + split[1];
                }
                return null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1
                    && "image".equals(split[0])) {
                // Looks up the media row whose _ID is the number after the colon.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Asks only for the DATA column, which holds the file path.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A provider without a DATA column gives index -1 and thus null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // Query failures, such as a missing permission, end as null instead of reaching the
            // caller.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
