/*
 * Tells whether a Uri has the file scheme; null gives false.
 */
package defaultpackage;

import android.content.ContentResolver;
import android.net.Uri;

/** Uri checks. */
public class UriUtils {

    public static boolean isFileUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }
}
