package defaultpackage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to one file per day in the config's folder. Lines are buffered and written when the
 * buffer fills, when the flush interval has passed, or on flush(); a day's file that outgrows the size
 * limit continues in a numbered file, and files past the count or age limits are deleted.
 */
public class TraceWriter {

    private static final String[] LEVELS = {"V", "D", "I", "W", "E"};

    private final RollingLogConfig config;
    private final StringBuilder buffer = new StringBuilder();
    private int level;
    private boolean enabled = TraceConfig.enabled;
    private boolean debugEnabled = TraceConfig.debugEnabled;
    private long lastFlush = System.currentTimeMillis();

    public TraceWriter(RollingLogConfig config) {
        this.config = config;
        this.level = config.level;
        config.dir.mkdirs();
    }

    /** The "logs" folder of the app's files, or null before the app context is set. */
    public static File getDefaultLogDir() {
        if (AppContextHolder.getContext() == null) {
            return null;
        }
        return new File(AppContextHolder.getContext().getFilesDir(), "logs");
    }

    public synchronized void write(int levelBit, String module, String msg, Throwable t) {
        if (!enabled || (levelBit < level && !(debugEnabled && levelBit == 2))) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        buffer.append(time).append(' ').append(LEVELS[Integer.numberOfTrailingZeros(levelBit) % LEVELS.length])
                .append('/').append(module).append(": ").append(msg).append('\n');
        if (buffer.length() >= config.bufferSize || System.currentTimeMillis() - lastFlush >= config.flushInterval) {
            flush();
        }
    }

    public synchronized void flush() {
        lastFlush = System.currentTimeMillis();
        if (buffer.length() == 0) {
            return;
        }
        File file = getLogFile(lastFlush);
        for (int part = 1; file.length() >= config.maxFileSize; part++) {
            file = new File(config.dir, dayName(lastFlush) + "-" + part + config.fileSuffix);
        }
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(buffer.toString());
            buffer.setLength(0);
        } catch (IOException e) {
            return;
        }
        deleteOldFiles();
    }

    private void deleteOldFiles() {
        File[] files = config.dir.listFiles((d, n) -> n.endsWith(config.fileSuffix));
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = 0; i < files.length; i++) {
            if (i >= config.maxFiles || lastFlush - files[i].lastModified() > config.maxRetention) {
                files[i].delete();
            }
        }
    }

    private static String dayName(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public File getLogDir() {
        return config.dir;
    }

    /** The file of the day that holds the given time. */
    public File getLogFile(long time) {
        return new File(config.dir, dayName(time) + config.fileSuffix);
    }
}
