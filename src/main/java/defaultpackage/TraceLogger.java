/*
 * Provides static logging entry points that forward each call to a swappable sink. The default
 * sink writes to files through a writer built on a background thread. Overloads taking a Throwable
 * append a newline and the Android stack-trace string to the message before passing it on. The
 * sink field is volatile and replaced only through the synchronized setSink. Every call goes
 * through currentSink, which falls back to the default sink when null was set. The default sink
 * ignores log, flush and level calls until its writer exists, while the enable switches are parked
 * in TraceConfig until then.
 */
package defaultpackage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zentetec.common.utils.thread.ThreadPool;

import java.io.File;

/**
 * 日志系统
 *
 */
public class TraceLogger {

    /**
     * Contract each sink implements; TraceLogger maps its static methods onto these one to one.
     */
    public interface LogSink extends BaseLogger {
        File getLogDir();

        void debug(String module, String msg);

        void setDebugEnabled(boolean enable);

        void info(String module, String msg);

        void error(String module, String msg);

        File getLogFile(long time);

        void flush();

        void setLevel(int level);

        void verbose(String module, String msg);

        void setEnabled(boolean enable);

        void warn(String module, String msg);
    }

    /**
     * Volatile, so a sink set on one thread is seen by logging calls on other threads without
     * locking.
     */
    private volatile static LogSink sink;
    /**
     * Created when the class loads, which submits the background writer setup right away.
     */
    private static final LogSink DEFAULT_SINK = new FileTraceLogger();

    static {
        sink = DEFAULT_SINK;
    }

    public static void verbose(String module, String msg) {
        currentSink().verbose(module, msg);
    }

    public static void verbose(String module, String msg, Throwable t) {
        // For example, msg "load failed" with an exception yields "load failed", a newline, then
        // the exception's stack trace text.
        currentSink().verbose(module, new StringBuilder().append(msg).append('\n').append(stackTraceOf(t)).toString());
    }

    public static void debug(String module, String msg) {
        currentSink().debug(module, msg);
    }

    public static void debug(String module, String msg, Throwable t) {
        currentSink().debug(module, new StringBuilder().append(msg).append('\n').append(stackTraceOf(t)).toString());
    }

    public static void info(String module, String msg) {
        currentSink().info(module, msg);
    }

    public static void info(String module, String msg, Throwable t) {
        currentSink().info(module, new StringBuilder().append(msg).append('\n').append(stackTraceOf(t)).toString());
    }

    public static void warn(String module, String msg) {
        currentSink().warn(module, msg);
    }

    public static void warn(String module, String msg, Throwable t) {
        currentSink().warn(module, new StringBuilder().append(msg).append('\n').append(stackTraceOf(t)).toString());
    }

    public static void warn(String module, Throwable t) {
        // Logs only the stack trace, with no message line.
        currentSink().warn(module, stackTraceOf(t));
    }

    public static void error(String module, String msg) {
        currentSink().error(module, msg);
    }

    public static void error(String module, String msg, Throwable t) {
        currentSink().error(module, new StringBuilder().append(msg).append('\n').append(stackTraceOf(t)).toString());
    }

    public static void flush() {
        currentSink().flush();
    }

    public static void setLevel(int level) {
        currentSink().setLevel(level);
    }

    public static void setEnabled(boolean enable) {
        currentSink().setEnabled(enable);
    }

    public static void setDebugEnabled(boolean enable) {
        currentSink().setDebugEnabled(enable);
    }

    /**
     * Passing null is allowed; currentSink then falls back to the default sink.
     */
    public synchronized static void setSink(LogSink sink){
        TraceLogger.sink = sink;
    }

    private static LogSink currentSink(){
        return sink== null? DEFAULT_SINK :sink;
    }


    private static String stackTraceOf(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static File getLogDir() {
        return currentSink().getLogDir();
    }

    public static File getLogFile(final long date) {
        return currentSink().getLogFile(date);
    }

  /**
   * File sink that writes through a TraceWriter once the background job has built it. Until then,
   * and for good if setup failed or no log directory exists, the log, flush and level calls do
   * nothing and the getters return null.
   */
  static class FileTraceLogger implements LogSink {

        private volatile TraceWriter writer;

        private FileTraceLogger() {
            // the writer is created asynchronously; calls before that are dropped
            ThreadPool.getInstance().submit(new ThreadPool.Job<Object>() {
                @Override
                public Object initWriter(ThreadPool.JobContext threadBase) {
                    // Any throwable during setup is caught and ignored, leaving writer null so the
                    // sink stays inert.
                    try {
                        File dir = TraceWriter.getDefaultLogDir();
                        if (dir != null) {
                            // Level and retention are read from TraceConfig when the job runs, not
                            // when the class loads.
                            int level = TraceConfig.getInstance().getLevel();
                            long maxRetention = TraceConfig.getInstance().getMaxRetention();
                            Context context = AppContextHolder.getContext();
                            String processName = null;
                            if (context!=null) {
                                processName = ProcessNameUtil.getProcessName(context);
                                if (processName != null) {
                                    // Normalizes the process name for use in file names. For
                                    // example, "App:push" becomes "app.push", giving the loglet
                                    // name "file.tracer.app.push" and the suffix ".app.push.log".
                                    // A missing or empty name becomes "main".
                                    processName = processName.toLowerCase().replace(':', '.');
                                }
                            }
                            if (TextUtils.isEmpty(processName)) {
                                processName = "main";
                            }
                            String logletName = "file.tracer." + processName;
                            String logFileSuffix = "." + processName + ".log";
                            RollingLogConfig config =
                                    new RollingLogConfig(
                                            dir,
                                            level,
                                            256 * 1024,
                                            8 * 1024,
                                            logletName,
                                            10 * 1000L,
                                            10,
                                            logFileSuffix,
                                            maxRetention
                                    );
                            // Assigned last, after the config is complete. Because the field is
                            // volatile, other threads see either null or a fully built writer.
                            writer = new TraceWriter(config);
                        }
                    } catch (Throwable t) {
                        /* ignore */
                    }
                    return null;
                }
            });
        }

        @Override
        public void verbose(String module, String msg) {
            if (writer !=null) {
                // Levels are passed as bit values: verbose 1, debug 2, info 4, warn 8, error 16.
                writer.write(1, module, msg, null);
            }
        }

        @Override
        public void debug(String module, String msg) {
            if (writer !=null) {
                writer.write(2, module, msg, null);
            }
        }

        @Override
        public void info(String module, String msg) {
            if (writer !=null) {
                writer.write(4, module, msg, null);
            }
        }

        @Override
        public void warn(String module, String msg) {
            if (writer !=null) {
                writer.write(8, module, msg, null);
            }
        }

        @Override
        public void error(String module, String msg) {
            if (writer !=null) {
                writer.write(16, module, msg, null);
            }
        }

        @Override
        public void flush() {
            if (writer !=null) {
                writer.flush();
            }
        }

        @Override
        public void setLevel(int level) {
            // A level set before the writer exists is dropped, unlike the enable switches below.
            if (writer !=null) {
                writer.setLevel(level);
            }
        }

        @Override
        public void setEnabled(boolean enable) {
            if (writer !=null) {
                writer.setEnabled(enable);
            } else {
                // Without a writer, the flag goes into the static TraceConfig field instead of
                // being lost.
                TraceConfig.enabled = enable;
            }
        }

        @Override
        public void setDebugEnabled(boolean enable) {
            if (writer !=null) {
                writer.setDebugEnabled(enable);
            } else {
                TraceConfig.debugEnabled = enable;
            }
        }

        @Override
        public File getLogDir() {
            if (writer !=null) {
                return writer.getLogDir();
            }
            return null;
        }

        @Override
        public File getLogFile(long date) {
            // Returns null until the writer is ready.
            if (writer !=null) {
                return writer.getLogFile(date);
            }
            return null;
        }

    }
}
