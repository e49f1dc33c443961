/*
 * Keeps the app's folder paths in static fields and provides small file helpers. On first use of
 * the class, the static block calls init with the application context. init finds the root and
 * creates its effect, photo, save and Camera sub-folders. AppContextHolder can call init again,
 * which replaces every path. The helpers copy, read, write and delete files through one shared
 * copy loop.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's folders, all under its external files folder, and small file helpers.
 */
public class StoragePaths {

    /**
     * Root of the device's primary external storage, not of the app's own folder.
     */
    public static String externalStoragePath;
    /**
     * basePath and baseDir below always hold the same path as this.
     */
    public static String ROOT_DIR;
    public static String basePath;
    public static String baseDir;
    public static String EFFECT_DIR;
    public static String PHOTO_DIR;
    public static String SAVE_DIR;
    public static String cacheDir;
    /** Where the camera screen keeps its photos. */
    public static String directory;

    static {
        // Runs once per class load, so later code can read the fields without calling init.
        init(AppContextHolder.getContext());
    }

    /**
     * Takes the folders from the application's context; AppContextHolder.init calls it again, so
     * a new Application (each Robolectric test makes one) gets its own folders.
     */
    static void init(Context context) {
        // All fields are reassigned together, so after a second call none still point to the old
        // context's folders.
        externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        ROOT_DIR = rootDir(context);
        basePath = ROOT_DIR;
        baseDir = ROOT_DIR;
        EFFECT_DIR = makeDir(ROOT_DIR + File.separator + "effect");
        PHOTO_DIR = makeDir(ROOT_DIR + File.separator + "photo");
        SAVE_DIR = makeDir(ROOT_DIR + File.separator + "save");
        cacheDir = context.getCacheDir().getAbsolutePath();
        directory = makeDir(ROOT_DIR + File.separator + "Camera");
    }

    private static String rootDir(Context context) {
        // getExternalFilesDir returns null when external storage is not available, and then the
        // internal files folder is used.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return makeDir(dir.getAbsolutePath());
    }

    private static String makeDir(String path) {
        // The result of mkdirs is not checked, so the path is returned whether it was created,
        // already existed or could not be made.
        new File(path).mkdirs();
        return path;
    }

    /** The sub-folder of the app's folder, created when missing. */
    public static String getDirectory(Context context, String name) {
        return makeDir(ROOT_DIR + File.separator + name);
    }

    public static String getStorageDir(Context context, String name) {
        return getDirectory(context, name);
    }

    /** A file in the cache folder named after the url. */
    public static String getCachePath(String url, String ext) {
        // ext is appended as given, so it must include its dot, e.g. ".jpg" gives "<cache>/<md5 of
        // url>.jpg".
        return cacheDir + File.separator + DigestUtils.md5(url) + ext;
    }

    public static void initDirectory(String path) {
        makeDir(path);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    public static String getParentDir(String path) {
        return getParentPath(path);
    }

    /** Copies one asset file to the destination path. */
    public static boolean copyAsset(AssetManager assets, String assetName, String destPath) {
        // The asset stream is closed even when copying fails; any IOException becomes false.
        try (InputStream in = assets.open(assetName)) {
            return copy(in, new File(destPath));
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from)) {
            return copy(in, to);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(InputStream in, File to) throws IOException {
        // Missing parent folders are created first, and an existing target is overwritten.
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // Reached only after the whole input is written; a read or write error throws to the
        // caller.
        return true;
    }

    public static boolean fileExists(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length, and the loop stops early at end of file, so
        // only the bytes read are decoded.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeToFile(String data, String path) {
        try {
            // Replaces any existing file with the text as UTF-8, creating parent folders as
            // needed.
            return copy(new java.io.ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)), new File(path));
        } catch (IOException e) {
            return false;
        }
    }
}
