package defaultpackage;

import android.content.Context;
import android.content.res.Resources;

/**
 * Keeps the app's Resources and application context once a screen with stickers sets them up
 * (ResourceSetup), for code that runs before or outside any view.
 */
public final class ResourceInitializer {

    private static Resources resources;
    private static Context appContext;

    private ResourceInitializer() {
    }

    public static void initialize(Resources res, Context context) {
        resources = res;
        appContext = context.getApplicationContext();
    }
}
