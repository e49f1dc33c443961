/*
 * Exposes a ByteBuffer as an InputStream that reads from the buffer's current position and
 * advances it. Bytes read here are consumed from the buffer itself.
 */
package defaultpackage;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {
    private ByteBuffer buffer;

    public ByteBufferInputStream (ByteBuffer buf) {
        buffer = buf;
    }

    @Override
    public int read () {
        if (!buffer.hasRemaining()) {
            return -1;
        }
        // The mask maps signed bytes to 0–255, so -1 only ever means end of stream.
        return buffer.get() & 0xFF;
    }

    @Override
    public int read (byte[] bytes, int off, int len) {
        if (!buffer.hasRemaining()) {
            return -1;
        }

        len = Math.min(len, buffer.remaining());
        buffer.get(bytes, off, len);
        return len;
    }
}
