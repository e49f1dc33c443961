package defaultpackage;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/** An input stream over an open file descriptor (from a ParcelFileDescriptor); see StreamOpener. */
public class FileDescriptorInputStream extends FileInputStream {

    public FileDescriptorInputStream(FileDescriptor fd) {
        super(fd);
    }
}
