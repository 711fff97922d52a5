/*
 * A Glide BitmapTransformation that centre-crops to the requested size, then rounds the corners.
 * The radius is given in dp and converted to pixels. equals, hashCode and updateDiskCacheKey all
 * include the radius, so Glide caches results separately for each radius and reuses them for equal
 * ones.
 */
package com.nordeza.gkenglishhear.view;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crops the picture to the target size and rounds its corners by
 * the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.nordeza.gkenglishhear.view.GlideRoundTransform";
    /**
     * CHARSET comes from Glide's Key interface; these bytes name the transformation in the disk
     * cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int radius;

    public GlideRoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // Uses the system display density, not an activity's. For example, radius 8 at density 3
        // gives 24 px.
        int px = Math.round(radius * Resources.getSystem().getDisplayMetrics().density);
        return TransformationUtils.roundedCorners(pool, cropped, px);
    }

    /**
     * Instances with the same radius are equal, so Glide's memory cache treats them as the same
     * transformation.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as 4 bytes, so different radii give different disk cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
