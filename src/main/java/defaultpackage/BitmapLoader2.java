package defaultpackage;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;

/** Resource pictures as Uris that image loaders can open. */
public class BitmapLoader2 {

    /** android.resource://package/type/name of the resource. */
    public static Uri loadBitmap(Resources res, @DrawableRes int resId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(res.getResourcePackageName(resId))
                .appendPath(res.getResourceTypeName(resId))
                .appendPath(res.getResourceEntryName(resId))
                .build();
    }
}
