package cache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache strategies of ImageLoader2 requests.
 */
public class DiskCacheStrategy2 {

    /**
     * Caches the transformed result (not the source).
     */
    public static final DiskCacheStrategy RESULT = DiskCacheStrategy.RESOURCE;
}
