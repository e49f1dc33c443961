/*
 * Handles template packages bundled as assets. getMagazineBeans copies each listed asset to a zip
 * under magazineDir and builds a MagazineBean from the parallel arrays at the same index. Resource
 * lookups go through loadPackageResources, which builds a Resources object over the copied file by
 * reflection. Every lookup therefore builds a new Resources object. Failures are swallowed and
 * reported as null, 0, false or an empty result.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.bean.StoreOnlineBean;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MagazineTemplateUtils {

    public static String magazineDir;
    public static final int PAGE_SIZE = 40;
    public static final int MAX_TEMPLATE_COUNT = 3000;
    public static final String TEMPLATE_PREFIX = "atemplate_";

    /**
     * packageNames, fileNames, titles, versionCodes, visibleFlags, logoUrls and categories are
     * read by the same index. getMagazineBeans walks fileNames, so each other array must have at
     * least as many entries.
     */
    public static final String[] packageNames = new String[]{"com.face.camera.magazine.plugins.dragonboatfestival1"};
    public static final String[] fileNames = new String[]{"tmpbdf"};

    public static final String[] titles = new String[]{"端午粽香"};
    public static final int[] versionCodes = new int[]{1};
    public static final boolean[] visibleFlags = new boolean[]{false};
    public static final String[] logoUrls = new String[]{"http://cdn.example/template/dragonboatfestival1/logo.jpg"};
    public static final int[] categories = new int[]{0};

    static {
        try {
            // If the storage lookup throws, an app directory is used instead. A null from either
            // path is replaced by the empty string, so paths built from magazineDir never contain
            // "null".
            magazineDir = StoragePaths.getStorageDir(AppContextHolder.getContext(), ".magazinezip");
        } catch (Exception e) {
            magazineDir = FileUtils.getAppDir(AppContextHolder.getContext(), ".magazinezip", true);
        } finally {
            if(magazineDir == null) magazineDir = "";
        }
    }

    public static ArrayList<MagazineBean> getMagazineBeans() {
        ArrayList<MagazineBean> result = new ArrayList<>();
        String apkUrl;
        MagazineBean magazineBean;
        for(int i=0;i<fileNames.length;i++) {
            String fileName = fileNames[i];
            // The hash of the file name gives the same file name on each call, so repeated calls
            // reuse one file rather than writing new ones.
            apkUrl = magazineDir + File.separator + DownloadManager2.md5(fileNames[i]) + ".zip";
            boolean copyResult = copyAssetsIfNeeded(fileName, apkUrl);
            // Entries whose asset copy fails are dropped, so the result can be shorter than
            // fileNames or empty.
            if(!copyResult) continue;
            magazineBean = new MagazineBean(titles[i], 1, true, 1, categories[i], packageNames[i], apkUrl, logoUrls[i], versionCodes[i], visibleFlags[i]);
            result.add(magazineBean);
        }

        return result;
    }

    public static boolean isMagazineVersionValid(Context context, final MagazineBean bean) {
        // Only version code 2 counts as valid; the context argument is not used.
        return bean.getVersionCode() == 2;
    }

    public static boolean isStoreVersionValid(Context context, final StoreOnlineBean bean) {
        return bean.getVersioncode() == 2;
    }

    public static int getFrameResId(Resources res, final MagazineBean bean) {
        return getIntegerRes(res, "frame", bean.getPackageName());
    }

    public static int getIntegerRes(Resources res, final String resName, final String packageName) {
        if(res == null) return 0;

        try {
            // When the name is missing, getIdentifier returns 0 and getInteger throws, which is
            // caught. A returned 0 therefore means either a real 0 or no such resource.
            final int id = res.getIdentifier(resName, "integer", packageName);
            return res.getInteger(id);
        } catch (Throwable e) {
        }

        return 0;
    }

    /**
     * @param combinedPageCount 合并后的页面数
     */
    public static List<String> buildTemplateNames(final int combinedPageCount) {
        final int pageSize = PAGE_SIZE;
        final int totalCount = MAX_TEMPLATE_COUNT;

        final int minRepeatCount; //每个数据源模板重复展示的次数
        // This is the ceiling of 3000 / (40 * combinedPageCount). For 5 pages, 3000 / 200 = 15
        // with no remainder, giving 15 repeats and 75 names. For 7 pages, 3000 / 280 = 10 with
        // remainder 200, giving 11 repeats. A combinedPageCount of 0 throws ArithmeticException,
        // so callers must pass a positive count.
        int minPageCount = totalCount / (PAGE_SIZE * combinedPageCount);
        if((totalCount % (pageSize * combinedPageCount)) != 0) {
            minPageCount++;
        }
        // Keeps at least one pass when the page count exceeds what 3000 needs. For 100 pages, the
        // quotient is 0 and the remainder bumps it to 1.
        minRepeatCount = Math.max(1, minPageCount);

        final List<String> names = new ArrayList<>(combinedPageCount);
        for(int i=0;i<combinedPageCount;i++) {
            names.add(TEMPLATE_PREFIX + i);
        }

        final List<String> resultNames;
        if(minRepeatCount == 1) {
            // When there is only one pass, the base list is returned itself rather than copied.
            resultNames = names;
        } else {
            resultNames = new ArrayList<>();
            for (int i=0; i < minRepeatCount; i++) {
                resultNames.addAll(names);
            }
        }

        return resultNames;
    }

    public static boolean hasCoverDrawable(Context context, final MagazineBean bean) {
        return hasResource(context, bean, "magazine_cover", "drawable");
    }

    public static Bitmap getBackgroundBitmap(Context context, final MagazineBean bean) {
        return getBitmapFromPackage(context, bean.getApkUrl(), bean.getPackageName(), "magazine_background");
    }

    public static Bitmap getCoverBitmap(Context context, final MagazineBean bean) {
        return getBitmapFromPackage(context, bean.getApkUrl(), bean.getPackageName(), "magazine_cover");
    }

    public static String[] getImageArray(Context context, final MagazineBean bean) {
        return getStringArrayRes(context, bean, "img");
    }

    /**
     * <p>坐标的格式： "left", "top", "right", "bottom"</p>
     */
    public static RectFGroup getCoordinates(Context context, final MagazineBean bean) {
        final String[] coordinateStrings = getStringArrayRes(context, bean, "coordinate");

        RectFGroup group = new RectFGroup();
        final ArrayList<RectF> rectFs = new ArrayList<>();

        // A null array, fewer than 4 strings, or a count not divisible by 4 yields an empty
        // RectFGroup. Eight strings give two rectangles.
        if(coordinateStrings != null && coordinateStrings.length >= 4 && coordinateStrings.length % 4 == 0) {
            final int modulo = coordinateStrings.length / 4;

            for(int i=0;i<modulo;i++) {
                RectF rect = new RectF();
                // Float.parseFloat is not guarded here, so a malformed number propagates a
                // NumberFormatException to the caller.
                rect.left = Float.parseFloat(coordinateStrings[i*4]);
                rect.top = Float.parseFloat(coordinateStrings[i*4+1]);
                rect.right = Float.parseFloat(coordinateStrings[i*4+2]);
                rect.bottom = Float.parseFloat(coordinateStrings[i*4+3]);
                rectFs.add(rect);
            }

            group = new RectFGroup(rectFs.toArray(new RectF[rectFs.size()]));
        }

        return group;
    }

    public static String[] getStringArrayRes(Context context, MagazineBean bean, String resName) {
        Resources res = loadPackageResources(context, bean.getApkUrl());
        if(res == null) return null;

        try {
            int id = res.getIdentifier(resName, "array", bean.getPackageName());
            return res.getStringArray(id);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap getBitmapRes(Context context, MagazineBean bean, String resName) {
        Resources res = loadPackageResources(context, bean.getApkUrl());
        if(res == null) return null;

        Bitmap bitmap = null;
        try {
            int id = res.getIdentifier(resName, "drawable", bean.getPackageName());
            // The cast fails for non-bitmap drawables such as vector or shape drawables. The catch
            // turns that into a null result.
            bitmap = ((BitmapDrawable) res.getDrawable(id)).getBitmap();
        } catch (Throwable e) {
            bitmap = null;
        }

        return bitmap;
    }

    public static ArrayList<RectF> getDynamicCoordinates(Context context, final MagazineBean bean) {
        String[] coordinateStrings = getStringArrayRes(context, bean, "dynamic_coordinate");
        ArrayList<RectF> rectFs = new ArrayList<>();
        // Same four-values-per-rectangle layout as getCoordinates. Invalid input gives an empty
        // list rather than null.
        if(coordinateStrings != null && coordinateStrings.length >= 4 && coordinateStrings.length % 4 == 0) {
            final int modulo = coordinateStrings.length / 4;

            for(int i=0;i<modulo;i++) {
                RectF rect = new RectF();
                rect.left = Float.parseFloat(coordinateStrings[i*4]);
                rect.top = Float.parseFloat(coordinateStrings[i*4+1]);
                rect.right = Float.parseFloat(coordinateStrings[i*4+2]);
                rect.bottom = Float.parseFloat(coordinateStrings[i*4+3]);
                rectFs.add(rect);
            }
        }

        return rectFs;
    }

    public static String getGifPath(Context context, final MagazineBean bean) {
        // The extracted GIF is cached per package name. Once the file exists, the package is not
        // opened again.
        String pathName = magazineDir + File.separator + bean.getPackageName() + ".gif";
        if(FileUtils.exists(pathName)) {
            return pathName;
        }

        Resources res = loadPackageResources(context, bean.getApkUrl());
        // The path is returned even when nothing was copied, so callers must check that the file
        // exists before reading it.
        if(res == null) return pathName;

        String[] resNames = null;
        try {
            int id = res.getIdentifier("dynamic_res", "array", bean.getPackageName());
            resNames = res.getStringArray(id);
        } catch (Throwable e) {
        }
        if(resNames == null || resNames.length <= 0) return pathName;

        try {
            // Only the first name in the dynamic_res array is used. The GIF is read from the
            // package's own assets, not the app's.
            String srcFileName = resNames[0] + ".gif";
            StoragePaths.copyAsset(res.getAssets(), srcFileName, pathName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathName;
    }

    public static Bitmap getBitmapFromPackage(Context context, String apkUrl, String pkgName, String resName) {
        Resources res = loadPackageResources(context, apkUrl);
        if(res == null) return null;
        Bitmap bitmap = null;
        try {
            int id = res.getIdentifier(resName, "drawable", pkgName);
            bitmap = ((BitmapDrawable) res.getDrawable(id)).getBitmap();
        } catch (Throwable e) {
        }

        return bitmap;
    }

    public static boolean hasResource(Context context, MagazineBean bean, String resName, String resType) {
        Resources res = loadPackageResources(context, bean.getApkUrl());
        if(res == null) return false;

        boolean hasRes = false;
        try {
            // getIdentifier returns 0 when there is no match, so a positive id means the resource
            // exists.
            hasRes = (res.getIdentifier(resName, resType, bean.getPackageName()) > 0);
        } catch (Throwable e) {
        }

        return hasRes;
    }

    public static boolean copyAssetsIfNeeded(String fileName, String destPath) {
        boolean copyFile = false;
        boolean copied = false;
        // Copies only when fileName matches an entry of fileNames, so any other name returns
        // false. A duplicate entry would copy again and return the last result.
        for(int i=0;i<fileNames.length;i++) {
            copyFile = TextUtils.equals(fileName, fileNames[i]);
            if(copyFile) {
                copied = FileUtils.copyAsset(AppContextHolder.getContext(), fileName, destPath);
            }
        }
        return copied;
    }

    /**
     * 通过反射为未安装的 apk 创建 Resources
     */
    public static Resources loadPackageResources(Context context, String apkPath) {
        Resources res = null;
        try {
            // Builds an AssetManager through its no-argument constructor and adds the file path
            // with addAssetPath, both reached by reflection.
            Class assetManagerClass = Class.forName("android.content.res.AssetManager");
            Object assetManager = assetManagerClass.newInstance();
            Method addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);

            addAssetPath.invoke(assetManager, apkPath);

            Resources superRes = context.getResources();
            // Reuses the host's display metrics and configuration so that density and locale
            // qualifiers resolve for the current device. Any exception leaves res null, which
            // callers treat as an absent package.
            Constructor ctor = Resources.class.getConstructor(assetManagerClass, superRes.getDisplayMetrics().getClass(), superRes.getConfiguration().getClass());
            res = (Resources) ctor.newInstance(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
        } catch (Exception e) {
        }

        return res;
    }
}
