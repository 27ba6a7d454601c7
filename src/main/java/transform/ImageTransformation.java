package transform;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A bitmap transformation of ImageLoader2 requests; subclasses are told apart in the cache by
 * their id.
 */
public abstract class ImageTransformation extends BitmapTransformation {

    /**
     * Must be fixed and distinct for each subclass: it feeds the disk-cache key, equals and
     * hashCode.
     */
    protected abstract String id();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Two transformations with the same id count as equal and share cache entries, whatever
        // their class.
        return o instanceof ImageTransformation && ((ImageTransformation) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
