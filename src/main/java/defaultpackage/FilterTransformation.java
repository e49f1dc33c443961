/*
 * Wraps an ImageProcessor as a Glide BitmapTransformation, so a filter runs as part of an image
 * load and its result is cached under the filter's type.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation that runs an ImageProcessor (an artistic filter) over the loaded bitmap. */
public class FilterTransformation extends BitmapTransformation {

    private final ImageProcessor processor;

    public FilterTransformation(ImageProcessor processor) {
        this.processor = processor;
    }

    /** A filter that cannot run (no model) fails the load, so Glide reports onLoadFailed. */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        try {
            return processor.apply(toTransform);
        } catch (IOException e) {
            // Rethrown unchecked because transform cannot declare IOException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key holds only the type, so two processors of the same type share cached results.
        messageDigest.update(("FilterTransformation" + processor.getType()).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both rest on the type alone, which keeps them consistent for
        // Glide's memory-cache keys.
        return o instanceof FilterTransformation && ((FilterTransformation) o).processor.getType() == processor.getType();
    }

    @Override
    public int hashCode() {
        return ("FilterTransformation" + processor.getType()).hashCode();
    }
}
