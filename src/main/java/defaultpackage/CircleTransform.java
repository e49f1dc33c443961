/*
 * Applies Glide's rounded-corner helper with a fixed radius, and keys caching on that radius so
 * Glide can tell transforms with different radii apart in its caches.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation that rounds the picture's corners with the given radius in pixels. */
public class CircleTransform extends BitmapTransformation {

    private final int cornerRadius;

    public CircleTransform(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, cornerRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key bytes are the class label plus the radius, e.g. "CircleTransform16"; change them
        // together with equals and hashCode, which rest on the same value.
        messageDigest.update(("CircleTransform" + cornerRadius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform && ((CircleTransform) o).cornerRadius == cornerRadius;
    }

    @Override
    public int hashCode() {
        return ("CircleTransform" + cornerRadius).hashCode();
    }
}
