package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfoUtils {

    /** The installed version name, or "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** App version, device and system in one line, e.g. "1.0;google:Pixel;35". */
    public static String collectInfo(Context context) {
        return getVersionName(context) + ";" + Build.BRAND + ":" + Build.MODEL + ";" + Build.VERSION.SDK_INT;
    }
}
