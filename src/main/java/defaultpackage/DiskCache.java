/*
 * Lookups check memory and disk as separate calls the caller chains; writes can go to either or
 * both. Disk files are named from the key, and each disk write is followed by a trim that keeps
 * the folder within budget. The config's memory size is read once at construction; folder, format
 * and budget are read on every disk operation.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/** Two-level bitmap cache: a memory LRU sized in bytes and a folder of compressed files trimmed oldest-first to its size. */
public class DiskCache {

    /** The cache's folder, sizes and file format. */
    public static class DiskCacheConfig {
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        public int compressQuality = 100;
        public int memoryCacheSize = 4 * 1024 * 1024;
        public int diskCacheSize = 10 * 1024 * 1024;
        /** Disk budget when the folder's storage has less free space than diskCacheSize. */
        public int minDiskSize;
        final File dir;

        public DiskCacheConfig(Context context, String name) {
            dir = getDiskCacheDir(context, name);
        }

        public void setMemoryCachePercent(Context context, float percent) {
            // percent is a fraction of the heap limit: 0.125 of a 256 MB heap gives about 33.5
            // million bytes. Call it before the config reaches a DiskCache, which reads the size
            // only once.
            memoryCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
        }
    }

    private final DiskCacheConfig config;
    private final LruCache<String, Bitmap> memory;

    public DiskCache(DiskCacheConfig config) {
        this.config = config;
        // At least 1 because LruCache rejects a maximum size of zero or less; sizeOf counts bytes,
        // so the limit is a byte budget.
        memory = new LruCache<String, Bitmap>(Math.max(config.memoryCacheSize, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static File getDiskCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memory.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        File file = fileOf(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public void addBitmapToCache(String key, Bitmap bitmap, boolean toMemory, boolean toDisk) {
        if (toMemory) {
            memory.put(key, bitmap);
        }
        if (toDisk) {
            config.dir.mkdirs();
            boolean written;
            try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
                written = bitmap.compress(config.compressFormat, config.compressQuality, out);
            } catch (IOException e) {
                written = false;
                e.printStackTrace();
            }
            // A failed compress or write removes the file so no partial image is decoded later.
            if (!written) {
                fileOf(key).delete();
            }
            trimToSize();
        }
    }

    /** Deletes the oldest files until the folder fits its budget. */
    public void trimToSize() {
        File[] files = config.dir.listFiles();
        if (files == null) {
            return;
        }
        long budget = config.diskCacheSize;
        // The smaller budget applies only when minDiskSize is set and free space on that storage
        // is below diskCacheSize.
        if (config.minDiskSize > 0 && config.dir.exists()
                && new StatFs(config.dir.getAbsolutePath()).getAvailableBytes() < config.diskCacheSize) {
            budget = config.minDiskSize;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Oldest-modified files go first until the total fits: with a 10 MB budget and three 4 MB
        // files, only the oldest is deleted, leaving 8 MB.
        for (int i = 0; i < files.length && total > budget; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File fileOf(String key) {
        // The name depends only on the key's hash and length; e.g. "abc" hashes to 96354, hex
        // 17862, giving the file "17862_3".
        return new File(config.dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }
}
