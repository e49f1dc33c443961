/*
 * Builds a Uri for a file path: a FileProvider content Uri under the given authority on API 24 and
 * up, otherwise a plain file Uri.
 */
package defaultpackage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUris {
    public static Uri getFileUri(Context context, String path, String authority) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), authority, new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }

        return uri;
    }
}
