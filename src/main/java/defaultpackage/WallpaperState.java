/*
 * Holds one process-wide wallpaper state: the chosen type, a system wallpaper bitmap, a mutable
 * copy and a file-backed cache bitmap, scale and fit modes, a refresh flag, live and video paths,
 * and a callback. The type and the video path are also persisted through AppPrefs, and the cached
 * bitmap is mirrored in a file under StoragePaths.basePath. loadWallpaperBitmap builds and keeps
 * the system bitmap under a private lock. The bitmap setters raise the refresh flag, which
 * consumePendingRefresh reports once and then clears.
 */
package defaultpackage;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixrotec.scanning.wallpaper.LiveWallpaperService;
import com.ixrotec.scanning.wallpaper.VideoWallpaperService;

import java.io.File;

public class WallpaperState {

    /**
     * Type codes passed to setWallpaperType; TYPE_NONE means no type is set.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_LIVE = 1;

    public static final int TYPE_VIDEO = 2;

    private static WallpaperState instance;

    private int wallpaperType;

    /**
     * 传入 bitmap 的可变拷贝
     */
    private Bitmap copiedBitmap;

    private int scaleMode = 1;

    private boolean ready = true;
    private int fitMode;

    private WallpaperCallback callback;

    /**
     * 系统壁纸的 bitmap
     */
    private Bitmap systemBitmap;
    /**
     * 缓存到文件的壁纸 bitmap
     */
    private Bitmap cachedBitmap;
    /**
     * Monitor that guards loadWallpaperBitmap and that waitReady waits on.
     */
    private final Object lock = new Object();
    /**
     * 是否需要刷新壁纸
     */
    private boolean pendingRefresh = true;
    /**
     * File name of the cache bitmap inside StoragePaths.basePath; saving, loading and deleting all
     * build the same path from it.
     */
    private static final String CACHE_FILE_NAME = "uekncsuw";

    private String livePath;
    private String videoPath;

    private WallpaperState() {
    }

    /**
     * Double-checked lazy creation: the class lock ensures only one instance is built when two
     * threads pass the first null check together.
     */
    public static WallpaperState getInstance() {
        if (instance == null) {
            synchronized (WallpaperState.class) {
                if (instance == null) {
                    instance = new WallpaperState();
                }
            }
        }
        return instance;
    }

    public WallpaperCallback getCallback() {
        return callback;
    }

    public void setCallback(WallpaperCallback callback) {
        this.callback = callback;
    }

    public Bitmap loadWallpaperBitmap(Context context) {
        synchronized (lock) {
            // A held bitmap is reused until it is recycled; a recycled one is rebuilt below.
            if (systemBitmap != null && !systemBitmap.isRecycled()) {
                return systemBitmap;
            }

            // 未就绪时等待
            waitReady();

            Drawable wallpaper = null;
            // Uses the context from AppContextHolder rather than the parameter.
            WallpaperManager wm = WallpaperManager.getInstance(AppContextHolder.getContext());

            if (wm != null) {
                // Any failure while reading the wallpaper is swallowed and handled as if there
                // were no wallpaper.
                try {
                    wallpaper = wm.getDrawable();
                } catch (Exception e) {
                }
            }

            if (wallpaper == null) {
                // With no wallpaper drawable, an empty transparent 1080x720 bitmap is created and
                // kept, so later calls return it too.
                systemBitmap = Bitmap.createBitmap(1080, 720, Bitmap.Config.ARGB_8888);
                return systemBitmap;
            }

            if (wallpaper instanceof BitmapDrawable) {
                // A BitmapDrawable hands back its own bitmap; any other drawable is rendered at
                // its intrinsic size.
                systemBitmap = ((BitmapDrawable) wallpaper).getBitmap();
                return systemBitmap;
            } else {
                systemBitmap = SplashWallpaperRenderer.drawableToBitmap(wallpaper);
                return systemBitmap;
            }
        }
    }

    /**
     * 未就绪时在锁上等待
     */
    private void waitReady() {
        // Waits only while ready is false, and must be called with lock held, as Object.wait
        // requires; an interrupt is printed and loading then continues.
        if (!ready) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public int getFitMode() {
        return fitMode;
    }

    public void setFitMode(int fitMode) {
        this.fitMode = fitMode;
    }

    /**
     * Returns true if the active wallpaper component matches this package's LiveWallpaperService
     * or VideoWallpaperService, ignoring case; any throwable gives false.
     */
    public static boolean isLiveWallpaperActive(Context context) {
        try {
            ComponentName liveWallpaperService = new ComponentName(context.getPackageName(),
                    LiveWallpaperService.class.getName());
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
            if ((wallpaperInfo != null) && wallpaperInfo.getComponent().flattenToString()
                    .equalsIgnoreCase(liveWallpaperService.flattenToString())) {
                return true;
            }

            ComponentName videoWallpaperService = new ComponentName(context.getPackageName(),
                    VideoWallpaperService.class.getName());
            WallpaperInfo wi = WallpaperManager.getInstance(context).getWallpaperInfo();
            if (wi != null && wi.getComponent().flattenToString().equalsIgnoreCase(videoWallpaperService.flattenToString())) {
                return true;
            }
        } catch (Throwable th) {
        }
        return false;
    }

    public void setWallpaperType(int type) {
        // Kept in memory and also persisted through AppPrefs.
        wallpaperType = type;
        saveType(type);
    }

    public int getSavedType() {
        // Reads back the value that setWallpaperType stored in AppPrefs, not the in-memory field.
        return AppPrefs.getSelectedWallpaperResId();
    }

    public void updateCopiedBitmap(Bitmap bitmap) {
        // Creates a separate mutable ARGB_8888 copy; a null bitmap throws NullPointerException
        // here.
        copiedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        setPendingRefresh(true);
    }

    public Bitmap getCopiedBitmap() {
        return copiedBitmap;
    }

    public void setCachedBitmap(Bitmap cachedBitmap) {
        this.cachedBitmap = cachedBitmap;
        // A non-null bitmap is written to the cache file and raises the refresh flag; null deletes
        // the file without raising it.
        if (cachedBitmap != null) {
            saveBitmapToFile(cachedBitmap);
            setPendingRefresh(true);
        } else {
            deleteCachedFile();
        }
    }

    /**
     * 获取缓存的 Bitmap，内存中没有时从缓存文件读取
     *
     * @return 缓存的 bitmap
     */
    public Bitmap getCachedBitmap() {
        // On a miss the bitmap is read from the cache file; if that load gives null, the next call
        // tries the file again.
        if (cachedBitmap == null) {
            cachedBitmap = BitmapLoader.loadBitmap(StoragePaths.basePath + File.separator + CACHE_FILE_NAME);
            return cachedBitmap;
        } else {
            return cachedBitmap;
        }
    }

    /**
     * 保存 bitmap 到文件
     *
     * @param bitmap 要保存的 bitmap
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        BitmapLoader.saveBitmap(StoragePaths.basePath + File.separator +
                CACHE_FILE_NAME, bitmap);
    }

    /**
     * 删除缓存文件
     */
    private void deleteCachedFile() {
        String filename = StoragePaths.basePath + File.separator +
                CACHE_FILE_NAME;
        // The result of delete is ignored, so a missing file is not an error.
        new File(filename).delete();
    }

    private void saveType(int type) {
        // 保存壁纸类型
        AppPrefs.setSelectedWallpaperResId(type);
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * 消耗掉 PendingRefresh 标志
     */
    public boolean consumePendingRefresh() {
        // Gives true once per raise of the flag, which updateCopiedBitmap, a non-null
        // setCachedBitmap or setPendingRefresh(true) set; the flag starts true, so the first call
        // returns true.
        if (pendingRefresh) {
            pendingRefresh = false;
            return true;
        } else {
            return false;
        }
    }

    public void setLivePath(String livePath) {
        this.livePath = livePath;
    }

    public String getLivePath() {
        return this.livePath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    /**
     * Persists the path only; the videoPath field is left unchanged.
     */
    public void saveVideoPath(String videoPath) {
        AppPrefs.setWallpaperVideoPath(videoPath);
    }

    /**
     * Prefers the path saved in AppPrefs and copies it into livePath; when the saved path is null
     * or empty, it returns livePath instead, which may be null.
     */
    public String getVideoPathOrDefault() {
        String videoPath = AppPrefs.getWallpaperVideoPath();
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = livePath;
        } else {
            livePath = videoPath;
        }
        return videoPath;
    }
}
