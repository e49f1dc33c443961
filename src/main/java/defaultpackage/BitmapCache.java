/*
 * Caches bitmaps in a DiskCache that has a memory layer and a disk layer, set up for JPEG at
 * quality 100 under the "widget" cache directory. The constructor creates that directory, fills a
 * DiskCacheConfig, hands it to the base class through addImageCache, and keeps the resulting cache
 * for getBitmap and putBitmap. Lookups try memory first and fall back to disk. The static
 * isFirstRun flag is true only for the first instance built in the process.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

/**
 * 图片缓存
 */
public class BitmapCache extends BaseImageCache {

    /**
     * 31457280 is 30 × 1024 × 1024 and 104857600 is 100 × 1024 × 1024.
     */
    private final static int MEMORY_CACHE_SIZE = 31457280;
    private final static int DISK_CACHE_SIZE = 104857600;

    private DiskCache.DiskCacheConfig cacheConfigBuilder;
    private DiskCache cache;

    // 缓存目录名称
    public static final String CACHE_DIR_NAME = "widget";
    private File cacheDir;
    private static boolean isFirstRun = true;

    private void createCacheDir(Context context) {
        // 独立缓存管理
        cacheDir = DiskCache.getDiskCacheDir(context, CACHE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public BitmapCache(Context context) {
        super(context);
        createCacheDir(context);

        cacheConfigBuilder = new DiskCache.DiskCacheConfig(AppContextHolder.getContext(), CACHE_DIR_NAME);
        cacheConfigBuilder.compressFormat = Bitmap.CompressFormat.JPEG;
        cacheConfigBuilder.compressQuality = 100;
        cacheConfigBuilder.diskCacheSize = DISK_CACHE_SIZE;
        cacheConfigBuilder.memoryCacheSize = MEMORY_CACHE_SIZE;
        // 4.0f / 16 evaluates to 0.25; the float literal stops this from becoming integer
        // division, where 4 / 16 would be 0.
        cacheConfigBuilder.setMemoryCachePercent(AppContextHolder.getContext(), 4.0f / 16);

        if (cache == null) {
            // The config is registered with the base class first, and the cache it built is then
            // read back into the field that getBitmap and putBitmap use.
            addImageCache(cacheConfigBuilder, isFirstRun);
            cache = getImageCache();
        } else {
            setImageCache(cache);
            addImageCache(cacheConfigBuilder, isFirstRun);
        }
        // This is cleared after the first construction, so every later instance passes false to
        // addImageCache.
        isFirstRun = false;
    }

    public Bitmap getBitmap(String key) {
        if (!TextUtils.isEmpty(key)) {

            // 先读取内存，后读取磁盘
            Bitmap bitmap = cache.getBitmapFromMemCache(key);
            // A recycled memory entry counts as a miss, so a bitmap freed elsewhere falls through
            // to the disk copy instead of being returned.
            return ((bitmap == null || bitmap.isRecycled()) ? cache.getBitmapFromDiskCache(key) : bitmap);
        }
        return null;
    }

    public void putBitmap(String key, Bitmap value, boolean saveMemory, boolean saveDisk) {
        // A null or recycled bitmap, or an empty key, is ignored without any signal to the caller.
        if (value != null && !value.isRecycled() && !TextUtils.isEmpty(key)) {
            cache.addBitmapToCache(key, value, saveMemory, saveDisk);
        }
    }

    @Override
    protected Bitmap processBitmap(Object data, int reqSize, AsyncTask<Object, Object, Bitmap> task) {
        // This returns null for every request, so bitmaps only enter this cache through putBitmap.
        return null;
    }
}
