/*
 * Gives the app its RxJava schedulers from one shared instance. get and getInstance return the
 * same object, and getIoScheduler, ui and getScheduler only call io, mainThread and
 * backgroundThread.
 */
package defaultpackage;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The RxJava schedulers the app uses.
 */
public class SchedulerProvider {

    /**
     * Created when the class loads; the class holds no state, so sharing one instance is enough.
     */
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    public static SchedulerProvider get() {
        return INSTANCE;
    }

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler getIoScheduler() {
        return io();
    }

    public Scheduler computation() {
        return Schedulers.computation();
    }

    public Scheduler mainThread() {
        // Runs work on the Android main looper, where views may be touched.
        return AndroidSchedulers.mainThread();
    }

    public Scheduler ui() {
        return mainThread();
    }

    /** One background thread, so work queued here runs in order. */
    public Scheduler backgroundThread() {
        return Schedulers.single();
    }

    public Scheduler getScheduler() {
        return backgroundThread();
    }
}
