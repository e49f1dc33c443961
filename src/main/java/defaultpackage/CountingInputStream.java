package defaultpackage;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Counts bytes consumed through this stream, so skipTo can seek to an offset measured from the
 * first byte read here.
 */
class CountingInputStream extends FilterInputStream {
    private int count = 0;
    private final byte scratch[] = new byte[8];
    private final ByteBuffer byteBuffer = ByteBuffer.wrap(scratch);

    protected CountingInputStream (InputStream in) {
        super(in);
    }

    public int getCount () {
        return count;
    }

    @Override
    public int read (byte[] buffer) throws IOException {
        int r = in.read(buffer);
        // End of stream (-1) adds nothing to the count.
        count += (r >= 0) ? r : 0;

        return r;
    }

    @Override
    public int read (byte[] buffer, int offset, int count) throws IOException {
        int r = in.read(buffer, offset, count);
        this.count += (r >= 0) ? r : 0;

        return r;
    }

    @Override
    public int read () throws IOException {
        int r = in.read();
        count += (r >= 0) ? 1 : 0;

        return r;
    }

    @Override
    public long skip (long amountToSkip) throws IOException {
        long skipped = in.skip(amountToSkip);

        // skip may move fewer bytes than requested; only what was actually skipped is counted.
        count += skipped;

        return skipped;
    }

    public void skipFully (long amountToSkip) throws IOException {
        // Uses a single skip call, so a short skip throws EOFException.
        if (skip(amountToSkip) != amountToSkip) {
            throw new EOFException();
        }
    }

    public void skipTo (long offset) throws IOException {
        // Only moves forward; toSkip must not be negative.
        long toSkip = offset - count;

        assert (toSkip >= 0);

        skipFully(toSkip);
    }

    public void readFully (byte buffer[], int offset, int length) throws IOException {
        // Uses a single read call, so a short read throws EOFException even if more data follows.
        if (read(buffer, offset, length) != length) {
            throw new EOFException();
        }
    }

    public void readFully (byte buffer[]) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    public void setByteOrder (ByteOrder order) {
        byteBuffer.order(order);
    }

    public ByteOrder getByteOrder () {
        return byteBuffer.order();
    }

    public short readShort () throws IOException {
        // The scratch buffer is shared and rewound before each value. Byte order comes from
        // setByteOrder and defaults to big-endian.
        readFully(scratch, 0, 2);
        ((Buffer) byteBuffer).rewind();

        return byteBuffer.getShort();
    }

    public int readUnsignedShort () throws IOException {
        // For example, bytes FF FF give 65535 instead of -1.
        return readShort() & 0xFFFF;
    }

    public int readInt () throws IOException {
        readFully(scratch, 0, 4);
        ((Buffer) byteBuffer).rewind();

        return byteBuffer.getInt();
    }

    public long readUnsignedInt () throws IOException {
        return readInt() & 0xFFFFFFFFL;
    }

    public long readLong () throws IOException {
        readFully(scratch, 0, 8);
        ((Buffer) byteBuffer).rewind();

        return byteBuffer.getLong();
    }

    public String readString (int n) throws IOException {
        // A negative n throws NegativeArraySizeException.
        byte buffer[] = new byte[n];
        readFully(buffer);

        return new String(buffer, "UTF8");
    }

    public String readString (int n, Charset charset) throws IOException {
        byte buffer[] = new byte[n];
        readFully(buffer);

        return new String(buffer, charset);
    }
}
