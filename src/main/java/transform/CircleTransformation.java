/*
 * Crops each bitmap to a centred circle using Glide's circleCrop. ImageTransformation turns the
 * fixed id into the cache key and uses it for equality.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image to a centred circle.
 */
public class CircleTransformation extends ImageTransformation {

    public CircleTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    protected String id() {
        // This string is the disk cache key and the equality key, so changing it stops earlier
        // cached circles from matching.
        return "transform.CircleTransformation";
    }
}
