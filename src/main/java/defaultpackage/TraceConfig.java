package defaultpackage;

/**
 * Settings of the file log: the lowest level written (a severity bit, 1 verbose .. 16 error) and how
 * long old log files are kept.
 */
public class TraceConfig {

    public static volatile boolean enabled = true;
    public static volatile boolean debugEnabled = false;

    private static final TraceConfig INSTANCE = new TraceConfig();

    public static TraceConfig getInstance() {
        return INSTANCE;
    }

    public int getLevel() {
        return 4;
    }

    public long getMaxRetention() {
        return 7L * 24 * 60 * 60 * 1000;
    }
}
