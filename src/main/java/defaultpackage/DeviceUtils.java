package defaultpackage;

import android.os.Build;

/**
 * What the device's Android version allows for files on a removable SD card: from Android 5.0
 * (API 21) apps write and delete there only through the Storage Access Framework (a granted
 * document tree, see SdCardFileHelper), so every check is true from API 21 on.
 */
public class DeviceUtils {

    public static boolean isSdCardWriteRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean shouldUseSdCardHelper() {
        return isSdCardWriteRestricted();
    }

    public static boolean shouldDeleteViaSdCard() {
        return isSdCardWriteRestricted();
    }

    public static boolean requiresDocumentAccess() {
        return isSdCardWriteRestricted();
    }
}
