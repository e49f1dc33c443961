/*
 * Makes threads named with a prefix and a running number, each of which sets its own Android
 * process priority when it starts.
 */
package defaultpackage;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义优先级线程工厂
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final int priority;
    private final String namePrefix;
    /**
     * Starts at 0 and is atomic, so concurrent calls with prefix "io" get io-0, io-1, and so on.
     */
    private final AtomicInteger threadNumber = new AtomicInteger();

    public PriorityThreadFactory (String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread (Runnable runnable) {
        return new Thread(runnable, namePrefix + '-'+threadNumber.getAndIncrement()) {
            @Override
            public void run () {
                // setThreadPriority acts on the calling thread, so it must run inside the new
                // thread.
                Process.setThreadPriority(priority);
                super.run();
            }
        };
    }
}
