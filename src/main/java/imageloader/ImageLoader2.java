package imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading of the lists and pages, done by Glide: with(context).load(url or resource)
 * [.placeholder/.error/.transform/.diskCacheStrategy].into(imageView).
 */
public class ImageLoader2 {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * Alias of with(context); both hand back Glide's request manager for that context.
     */
    public static RequestManager from(Context context) {
        return with(context);
    }
}
