package com.ixrotec.scanning;

/**
 * The host's application for the Robolectric runs, which Robolectric takes, by its name, in place
 * of the manifest's MyApplication: MyApplication itself, with Retrofit on the platform the app runs
 * on. Retrofit picks its platform once, by the VM's name; on a JVM it would call enqueue's
 * callbacks on OkHttp's thread, where Android calls them on the main thread.
 */
public class TestMyApplication extends MyApplication {

    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
