/*
 * Glide transformation that converts the dp radius to pixels once, at construction, and rounds
 * every image with that radius.
 */
package com.prisavan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import transform.ImageTransformation;

/**
 * Rounds the image's corners with a radius given in dp.
 */
public class RoundedCornersTransform extends ImageTransformation {

    private final int radiusPx;

    public RoundedCornersTransform(Context context, int radiusDp) {
        radiusPx = DensityUtil.dp2px(context, radiusDp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; only the corners of the incoming bitmap change.
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    protected String id() {
        // The id includes the pixel radius, so two transforms have different ids exactly when
        // their radii differ.
        return "RoundedCornersTransform:" + radiusPx;
    }
}
