/*
 * Keeps preview images in two separate stores. Bitmaps go through a DiskCache set up by the
 * BaseImageCache parent. BitmapRegionDecoder objects live in an in-memory LRU map of at most 12
 * entries, guarded by lock. The constructor creates the preview directory and the map first. It
 * then configures the disk cache (JPEG at quality 100, 50 MB size, 30 MB minimum, memory-cache
 * percent 0.25) and registers it with the parent. Bitmap reads and writes go to diskCache, and
 * decoder reads and writes go to memoryCache.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PreviewImageCache extends BaseImageCache {

    public static final String CACHE_DIR_NAME = "preview";

    /**
     * 30*1024*1024 = 31,457,280 bytes, used as the disk cache's minimum size.
     */
    private static final int SMALL_DISK_SIZE = 30*1024*1024;
    /**
     * 50*1024*1024 = 52,428,800 bytes, used as the configured disk cache size.
     */
    private static final int LARGE_DISK_SIZE = 50*1024*1024;

    private static final int MAX_MEMORY_ENTRIES = 12;
    /**
     * Static, so it is shared by every instance. The first constructor call in the process passes
     * true to addImageCache, and every later instance passes false.
     */
    private static boolean firstLoad = true;

    /**
     * Guards the decoder map. Its overridden get, put, remove, clear and eviction check all
     * synchronize on this object.
     */
    private Object lock = new Object();
    private File cacheDir;
    private LinkedHashMap<String, BitmapRegionDecoder> memoryCache;
    private DiskCache diskCache;
    private DiskCache.DiskCacheConfig diskConfig;

    public PreviewImageCache(Context context) {
        super(context);
        initCaches(context);
        diskConfig = new DiskCache.DiskCacheConfig(AppContextHolder.getContext(), CACHE_DIR_NAME);
        diskConfig.compressFormat = Bitmap.CompressFormat.JPEG;
        diskConfig.compressQuality = 100;
        diskConfig.diskCacheSize = LARGE_DISK_SIZE;
        diskConfig.minDiskSize = SMALL_DISK_SIZE;
        diskConfig.setMemoryCachePercent(AppContextHolder.getContext(), 0.25f);
        if (diskCache == null) {
            // Registers the config with the parent, then keeps the resulting cache in diskCache
            // for getBitmap and putBitmap.
            addImageCache(diskConfig, firstLoad);
            diskCache = getImageCache();
        } else {
            setImageCache(diskCache);
            addImageCache(diskConfig, firstLoad);
        }
        firstLoad = false;
    }

    private void initCaches(Context context) {
        cacheDir = DiskCache.getDiskCacheDir(context, CACHE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Initial capacity 12, load factor 1.0 and access order true keep iteration in
        // least-recently-used-first order, so the eldest entry is the least recently read or
        // written.
        memoryCache = new LinkedHashMap<String, BitmapRegionDecoder>(MAX_MEMORY_ENTRIES, 1.0f, true) {
            private static final long serialVersionUID = 1L;
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, BitmapRegionDecoder> eldest) {
                synchronized (lock) {
                    // Runs after each put. When a 13th entry arrives, the least recently used
                    // decoder is recycled and dropped, bringing the size back to 12.
                    if (size() > MAX_MEMORY_ENTRIES) {
                        BitmapRegionDecoder item = eldest.getValue();
                        if (item != null) {
                            item.recycle();
                        }
                        return true;
                    } else {
                        // Below the limit this defers to LinkedHashMap's default, which removes
                        // nothing.
                        return super.removeEldestEntry(eldest);
                    }
                }
            }

			@Override
            public BitmapRegionDecoder get(Object key) {
                synchronized (lock) {
                    return super.get(key);
                }
            }

            @Override
            public BitmapRegionDecoder put(String key, BitmapRegionDecoder value) {
                synchronized (lock) {
                    return super.put(key, value);
                }
            }

            @Override
            public void clear() {
                synchronized (lock) {
                    super.clear();
                }
            }

            // The decoder returned here has already been recycled.
            @Override
            public BitmapRegionDecoder remove(Object key) {
                synchronized (lock) {
                    BitmapRegionDecoder item = super.remove(key);
                    if (item != null) {
                        item.recycle();
                    }
                    return item;
                }
            }
        };
    }

    /**
     * Checks the memory layer first and falls back to disk when the memory copy is missing or
     * recycled. A null or empty key returns null without touching either layer.
     */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(key)) {
            bitmap = diskCache.getBitmapFromMemCache(key);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = diskCache.getBitmapFromDiskCache(key);
            }
        }
        return bitmap;
    }

    /**
     * Null or recycled bitmaps and empty keys are dropped without error. toMemory and toDisk
     * choose which layers receive the bitmap.
     */
    public void putBitmap(String key, Bitmap bitmap, boolean toMemory, boolean toDisk) {
        if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(key)) {
            diskCache.addBitmapToCache(key, bitmap, toMemory, toDisk);
        }
    }

    /**
     * Applies the same checks as putBitmap. The insert can evict and recycle the least recently
     * used decoder.
     */
    public void putRegionDecoder(String key, BitmapRegionDecoder bitmap) {
        if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(key)) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null for an empty key or a miss. A hit also moves that entry to the
     * most-recently-used end.
     */
    public BitmapRegionDecoder getRegionDecoder(String key) {
        BitmapRegionDecoder decoder = null;
        if (!TextUtils.isEmpty(key)) {
            decoder = memoryCache.get(key);
        }
        return decoder;
    }

    @Override
    protected Bitmap processBitmap(Object data, int imageSize, AsyncTask<Object, Object, Bitmap> task) {
        return null;
    }

}
