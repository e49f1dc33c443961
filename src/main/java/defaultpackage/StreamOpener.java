package defaultpackage;

import java.io.FileDescriptor;

/** Opens streams for BitmapLoader's decoders. */
public class StreamOpener {

    /** A stream reading the file behind fd from its current position; closing it does not close fd's owner. */
    public static FileDescriptorInputStream openStream(FileDescriptor fd) {
        return new FileDescriptorInputStream(fd);
    }
}
