/*
 * Implements VersionedParcel on an Android Parcel by storing each field as a size int, a key int
 * and then the value, where the size covers the whole record including both header ints. Writers
 * call setOutputField before each field's values, which writes a placeholder size that closeField
 * later patches. Readers call readField, which scans forward from the last scan position and hops
 * record by record using the stored sizes until the key matches. Values pass straight through to
 * the Parcel, so read order within a field must match write order.
 */
package defaultpackage;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RestrictTo;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

/**
 * wrap a parcel, implement VersionedParcel
 * internal struct: (size, key) value...
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ParcelBackedVersionedParcel extends VersionedParcel {
    private static final boolean DEBUG = false;
    private static final String TAG = "VersionedParcelParcel";

    /**
     * Maps an open field's key to the parcel position of its size header, so closeField can go
     * back and fill in the size.
     */
    private final SparseIntArray positionMap = new SparseIntArray();
    private final Parcel parcel;
    private final int startPosition;
    private final int endPosition;
    private final String prefix;
    private int openKey = -1;
    /**
     * Start of the next unscanned record; it only moves forward, so a key whose record lies before
     * it is not found.
     */
    private int scanPosition = 0;

    ParcelBackedVersionedParcel(Parcel p, int start, int end, String prefix) {
        parcel = p;
        startPosition = start;
        endPosition = end;
        scanPosition = startPosition;
        this.prefix = prefix;
    }

    public ParcelBackedVersionedParcel(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "");
    }

    /**
     * Returns the position just after the matching key, or -1 once endPosition is reached. Each
     * hop adds the record's size: a record at 100 with size 16 moves the scan to 116, past 8
     * header bytes and 8 bytes of value.
     */
    private int seekToKey(int expectKey) {
        while (scanPosition < endPosition) {
            parcel.setDataPosition(scanPosition);
            int size = parcel.readInt();
            int key = parcel.readInt();
            scanPosition += size;
            if (key == expectKey) {
                return parcel.dataPosition();
            }
        }
        return -1;
    }

    @Override
    public boolean readField(int expectKey) {
        int position = seekToKey(expectKey);
        if (position == -1) {
            return false;
        }
        parcel.setDataPosition(position);
        return true;
    }

    @Override
    public void setOutputField(int expectKey) {
        // Closes any field still open, so its size is fixed before a new header is written after
        // it.
        closeField();
        openKey = expectKey;
        positionMap.put(openKey, parcel.dataPosition());
        writeInt(0);
        writeInt(expectKey);
    }

    @Override
    public void closeField() {
        if (openKey >= 0) {
            final int key = openKey;
            int pos = positionMap.get(key);
            int currentPos = parcel.dataPosition();
            parcel.setDataPosition(pos);

            // Distance from the size header to the current end, so a field holding one int spans
            // 12 bytes: two header ints plus the value.
            int size = currentPos - pos;

            parcel.writeInt(size);
            parcel.setDataPosition(currentPos);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        final int subPos = parcel.dataPosition();
        // Before any field is found, the sub-parcel may read to the outer end; otherwise it stops
        // at the end of the field just located.
        final int subEnd = (scanPosition == startPosition) ? endPosition : scanPosition;
        return new ParcelBackedVersionedParcel(parcel, subPos, subEnd, prefix + "  ");
    }

    @Override
    public void writeByteArray(byte[] src) {
        // The extra length int lets -1 stand for null, which readByteArray turns back into null.
        if (src != null) {
            parcel.writeInt(src.length);
            parcel.writeByteArray(src);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeByteArray(byte[] src, int offset, int length) {
        if (src != null) {
            parcel.writeInt(length);
            parcel.writeByteArray(src, offset, length);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeInt(int val) {
        parcel.writeInt(val);
    }

    @Override
    public void writeLong(long val) {
        parcel.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        parcel.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        parcel.writeDouble(val);
    }

    @Override
    public void writeString(String val) {
        parcel.writeString(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        parcel.writeStrongBinder(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public void writeBoolean(boolean val) {
        // Stored as an int, 1 or 0; readBoolean treats any nonzero value as true.
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        parcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        parcel.writeBundle(val);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public long readLong() {
        return parcel.readLong();
    }

    @Override
    public float readFloat() {
        return parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return parcel.readDouble();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public IBinder readStrongBinder() {
        return parcel.readStrongBinder();
    }

    @Override
    public byte[] readByteArray() {
        int len = parcel.readInt();
        if (len < 0) {
            return null;
        }
        byte[] bytes = new byte[len];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Parcelables are resolved with this class's own class loader.
        return parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public Bundle readBundle() {
        return parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }
}
