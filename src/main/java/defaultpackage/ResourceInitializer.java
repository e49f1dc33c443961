package defaultpackage;

import android.content.Context;
import android.content.res.Resources;

/**
 * Keeps the resources of the screen that hosts the sticker views.
 */
public class ResourceInitializer {

    private static Resources resources;
    private static Context context;

    public static void initialize(Resources res, Context ctx) {
        resources = res;
        context = ctx.getApplicationContext();
    }
}
