/*
 * Every conversion reads DisplayMetrics from a Context's resources, and the no-Context overloads
 * work only once AppContextHolder holds a context. The many names are aliases that forward to
 * dpToPx, sp2px and the metrics readers; system bar heights come from the framework's own
 * dimension resources, looked up by name.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and unit conversions; without a Context they use the application context.
 */
public class DensityUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return metrics(AppContextHolder.getContext());
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(AppContextHolder.getContext(), dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int sp2px(float sp) {
        // scaledDensity also includes the user's font-size setting, so sp values grow with it
        // while dp values do not.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    public static int pxToDp(float px) {
        // Rounds the same way: 100 px at density 2.75 is 36.36, giving 36 dp.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    /** The screen's height, the long side in portrait. */
    public static int getScreenSize() {
        return getScreenHeight();
    }

    /** The distance from the top of the screen to its bottom edge, above the navigation bar. */
    public static int getBottomMargin() {
        return getScreenHeight();
    }

    public static int getStatusBarHeight() {
        return getDimension("status_bar_height");
    }

    /** The navigation bar's height, or 0 where the system has none. */
    public static int getNavBarHeight(Context context, int statusBarHeight) {
        return getDimension("navigation_bar_height");
    }

    private static int getDimension(String name) {
        // Resources.getSystem holds the framework's resources, hence package "android";
        // getIdentifier returns 0 for an unknown name, which becomes a height of 0.
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
