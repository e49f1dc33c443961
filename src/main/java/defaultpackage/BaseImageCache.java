package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

/** Base of the app's bitmap caches: owns their DiskCache; subclasses say how a bitmap is made from its data. */
public abstract class BaseImageCache {
    protected final Context context;
    private DiskCache imageCache;

    protected BaseImageCache(Context context) {
        this.context = context;
    }

    /** Makes the cache from config unless one was set; the first cache of the process also trims the folder left by earlier runs. */
    public void addImageCache(DiskCache.DiskCacheConfig config, boolean firstInProcess) {
        if (imageCache == null) {
            imageCache = new DiskCache(config);
        }
        if (firstInProcess) {
            imageCache.trimToSize();
        }
    }

    public DiskCache getImageCache() {
        return imageCache;
    }

    public void setImageCache(DiskCache cache) {
        imageCache = cache;
    }

    protected abstract Bitmap processBitmap(Object data, int imageSize, AsyncTask<Object, Object, Bitmap> task);
}
