/*
 * Holds two bitmap helpers. One opens any URL that java.net.URL can read and decodes it, returning
 * null on a read or decode failure. The other JPEG-compresses a bitmap, lowering quality in steps
 * of 10 down to a floor.
 */
package com.nordeza.gkenglishhear.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    /**
     * 读取网络或本地（file:）图片，失败返回 null
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * 压缩为不超过 maxBytes 的 JPEG
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Example: quality runs 100, 90, … down to 10. If even quality 10 is over maxBytes, the
        // bytes at quality 10 are returned anyway.
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
