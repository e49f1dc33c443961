/*
 * Reads the installed app's version code and the display size in pixels from a Context.
 */
package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * The app's version code and the screen's resolution as "width x height" pixels.
 */
public class SystemInfo {

    public static int getAppVersionCode(Context context) {
        try {
            // Reads the version code of this app's own package; 0 is returned if the package
            // manager cannot find it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Gives a string such as "1080x1920", with no spaces.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
