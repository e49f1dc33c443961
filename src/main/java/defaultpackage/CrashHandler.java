/*
 * Installs itself as the process-wide default handler, remembering the handler it replaces; each
 * crash goes first to the listener, then down that chain.
 */
package defaultpackage;

/**
 * Global uncaught-exception handler: tells the listener, then hands the crash on to the handler
 * that was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface Listener {
        void onCrash(Thread t, Throwable e);
    }

    private final Thread.UncaughtExceptionHandler previous;
    private final Listener listener;

    private CrashHandler(Thread.UncaughtExceptionHandler previous, Listener listener) {
        this.previous = previous;
        this.listener = listener;
    }

    public static void setListener(Listener listener) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Unwraps a handler this class installed earlier, so calling setListener again replaces
        // the listener instead of stacking one wrapper on another.
        if (current instanceof CrashHandler) {
            current = ((CrashHandler) current).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current, listener));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The listener runs first because the previous handler may end the process.
        if (listener != null) {
            listener.onCrash(t, e);
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
