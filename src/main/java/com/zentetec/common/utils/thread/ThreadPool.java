package com.zentetec.common.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's shared threads: a worker pool, the main-thread handler and one background handler.
 */
public class ThreadPool {

    /**
     * Work submitted with {@link #submit(Job)}.
     */
    public interface Job<T> {
        T initWriter(JobContext context);
    }

    public interface JobContext {
        boolean isCancelled();
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Handler background;
    private static final ThreadPool INSTANCE = new ThreadPool();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public <T> Future<T> submit(final Job<T> job) {
        return EXECUTOR.submit(() -> job.initWriter(() -> false));
    }

    /** Runs the task on a worker thread. */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Runs the task on a worker thread after the delay. */
    public static void executeDelayed(final Runnable task, long delayMillis) {
        MAIN.postDelayed(() -> execute(task), delayMillis);
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Runs the task on the main thread after the delay. */
    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        MAIN.removeCallbacks(task);
    }

    public static synchronized Handler getBackgroundHandler() {
        if (background == null) {
            HandlerThread thread = new HandlerThread("ThreadPool-background");
            thread.start();
            background = new Handler(thread.getLooper());
        }
        return background;
    }
}
