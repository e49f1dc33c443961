/*
 * Passes a context and its Resources to ResourceInitializer.initialize in one static call.
 */
package defaultpackage;

import android.content.Context;

public final class ResourceSetup {

    public static void setUpResources(Context context) {
        ResourceInitializer.initialize(context.getResources(), context);
    }

}
