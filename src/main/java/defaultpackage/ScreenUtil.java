package defaultpackage;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels. */
public class ScreenUtil {

    /** {width, height} of the screen. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
