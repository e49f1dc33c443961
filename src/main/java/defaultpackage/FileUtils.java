/*
 * File helpers for the app's storage. They resolve and create sub-folders, extract zip archives
 * and delete recursively, and they pass existence checks and asset copies on to StoragePaths.
 * unzip relies on deleteFile to empty the target when replace is set.
 */
package defaultpackage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    /** The named sub-folder of the app's folder; made when create is true. */
    public static String getAppDir(Context context, String name, boolean create) {
        // Built under StoragePaths.ROOT_DIR; the context is not used here.
        File dir = new File(StoragePaths.ROOT_DIR, name);
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The named sub-folder of the app's cache folder, created when missing. */
    public static String getDiskCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Extracts every entry of the zip into destDir; with replace, an existing destDir is emptied
     * first.
     */
    public static void unzip(String zipPath, String destDir, boolean replace) throws IOException {
        File dest = new File(destDir);
        if (replace) {
            deleteFile(dest);
        }
        // Created after any deletion, so the target exists even for an archive with no entries.
        dest.mkdirs();
        try (ZipFile zip = new ZipFile(zipPath)) {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                String destPath = dest.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // Canonical paths resolve ".." and links. An entry such as ../x.txt lands outside
                // destDir and throws IOException, and files already extracted stay in place.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because an archive need not list directory entries
                // before their files.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    // Copies in 8 KB chunks; read returns -1 at the end of the entry.
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        // Null for a plain file or an unreadable folder, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Runs after the children are gone, since File.delete removes only empty folders.
        file.delete();
    }

    public static boolean exists(String path) {
        return StoragePaths.fileExists(path);
    }

    public static boolean isGifFile(String name) {
        // Case-insensitive: "A.GIF" gives true, and null gives false.
        return name != null && name.toLowerCase().endsWith(".gif");
    }

    public static boolean copyAsset(Context context, String assetName, String destPath) {
        return StoragePaths.copyAsset(context.getAssets(), assetName, destPath);
    }
}
