package defaultpackage;

import android.app.Application;

/**
 * Starts the app's modules in a process; the one module this build has is the install channel
 * (ChannelInstaller), read once here so later calls find it cached.
 */
public class ModuleInitializer {

    public static void init(Application application, int processType, int flags, Object config) {
        ChannelInstaller.getChannel();
    }
}
