/*
 * Each method returns a value read straight from Build, the resource configuration or the
 * telephony service, with nothing cached.
 */
package defaultpackage;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device's make, model, Android release, locale and network operator.
 */
public class DeviceProperties {

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Yields an empty string when the device offers no telephony service; otherwise the
        // operator name as the system reports it.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
