package defaultpackage;

import java.io.File;

/**
 * How the file log rolls: folder, lowest level, file size limit, buffer size, name, flush interval,
 * number of files, file suffix and how long files are kept.
 */
public class RollingLogConfig {

    final File dir;
    final int level;
    final int maxFileSize;
    final int bufferSize;
    final String name;
    final long flushInterval;
    final int maxFiles;
    final String fileSuffix;
    final long maxRetention;

    public RollingLogConfig(File dir, int level, int maxFileSize, int bufferSize, String name, long flushInterval,
                            int maxFiles, String fileSuffix, long maxRetention) {
        this.dir = dir;
        this.level = level;
        this.maxFileSize = maxFileSize;
        this.bufferSize = bufferSize;
        this.name = name;
        this.flushInterval = flushInterval;
        this.maxFiles = maxFiles;
        this.fileSuffix = fileSuffix;
        this.maxRetention = maxRetention;
    }
}
