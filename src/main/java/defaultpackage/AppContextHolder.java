package defaultpackage;

import android.content.Context;

/**
 * Holds the application context, set once in MyApplication.onCreate; the app's folders follow it.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        StoragePaths.init(context);
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
