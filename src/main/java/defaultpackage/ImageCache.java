/*
 * Serves downsampled bitmaps of image files to holders through one shared instance. loadImage
 * answers at once when the LRU holds a bitmap that has not been recycled. Otherwise it decodes the
 * file on AsyncTask's thread pool, caches the result, and on the main thread hands it only to a
 * holder whose getPath still equals the requested path.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Small bitmaps of image files for the previewer's placeholders: decodes them (at most MINI_SIZE px on the
 * longer side) off the UI thread, keeps them in a memory LRU and hands them to the holder still showing
 * that path.
 */
public class ImageCache {
    private static final int MINI_SIZE = 512;
    private static ImageCache instance;

    /**
     * Capacity is an eighth of the maximum heap in bytes, because sizeOf counts each bitmap's byte
     * count; for example, a 256 MB heap gives a 32 MB cache.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void init() {
        getInstance();
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public void loadImage(final String path, final CacheBitmapHolder holder) {
        // A null path skips the lookup, since Android's LruCache throws on a null key; such a load
        // decodes to null and is never cached.
        Bitmap cached = path == null ? null : bitmaps.get(path);
        // A cached bitmap that has since been recycled is not handed out; it falls through to a
        // fresh decode.
        if (cached != null && !cached.isRecycled()) {
            holder.setCacheMiniBitmap(cached);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return decodeMini(path);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A failed decode is not cached, so the next request for that path tries the file
                // again.
                if (bitmap != null) {
                    bitmaps.put(path, bitmap);
                }
                // the holder may show another path by now
                if (path != null && path.equals(holder.getPath())) {
                    holder.setCacheMiniBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Bitmap decodeMini(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds-only pass reports a non-positive size when the file is missing or not
        // decodable.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles until the longer side fits. For 3000x2000 it goes 1, 2, 4, 8, since
        // 3000 ≤ 512·8, giving about 375x250.
        while (Math.max(options.outWidth, options.outHeight) > MINI_SIZE * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
