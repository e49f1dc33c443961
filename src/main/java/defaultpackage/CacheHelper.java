/*
 * Walks the internal and external cache directories recursively, summing file lengths for a size
 * label or deleting every entry below each root. A missing external cache dir, which
 * getExternalCacheDir can return as null, counts as zero and is skipped.
 */
package defaultpackage;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache folders (internal and external cache dirs): their total size as text, and
 * clearing their contents. The folders themselves stay.
 */
public class CacheHelper {

    public static String getCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or denied access, so such a folder adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Directories are emptied first because File.delete removes only empty
                // directories.
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    /** Bytes as "0K", "512.00KB", "1.25MB", "2.00GB" or "1.00TB" (two decimals, rounded half up). */
    static String formatSize(long bytes) {
        // Each unit is the one before divided by 1024; e.g. 1,310,720 bytes is 1280 KB, then 1.25
        // MB, giving "1.25MB". Anything under 1024 bytes reads "0K".
        double kb = bytes / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return scaled(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return scaled(mb) + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            return scaled(gb) + "GB";
        }
        return scaled(tb) + "TB";
    }

    private static String scaled(double value) {
        // Double.toString gives the short decimal form, so rounding works on 1.25 rather than the
        // double's long exact binary expansion.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
