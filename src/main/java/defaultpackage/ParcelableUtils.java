package defaultpackage;

import android.os.Parcelable;
import android.support.annotation.RestrictTo;

import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelStream;
import androidx.versionedparcelable.VersionedParcelable;

import java.io.InputStream;
import java.io.OutputStream;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ParcelableUtils {
    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private ParcelableUtils() {
    }

    /**
     * Wraps the object in a {@link ParcelImpl}.
     */
    public static Parcelable toParcelable(VersionedParcelable versionedParcelable) {
        return new ParcelImpl(versionedParcelable);
    }

    /**
     * Unwraps an object wrapped by {@link #toParcelable(VersionedParcelable)}; any other parcelable is rejected.
     */
    public static <T extends VersionedParcelable> T fromParcelable(Parcelable parcelable) {
        // A null argument also fails this check and gets the same IllegalArgumentException.
        if (!(parcelable instanceof ParcelImpl)) {
            throw new IllegalArgumentException("Invalid parcel");
        }
        ParcelImpl pi = (ParcelImpl) parcelable;
        return pi.getVersionedParcelable();
    }

    /**
     * Writes the object's contents into the {@link OutputStream}.
     */
    public static void writeToStream(VersionedParcelable obj, OutputStream stream) {
        VersionedParcelStream vps = new VersionedParcelStream(null, stream);
        vps.writeVersionedParcelable(obj);
        vps.closeField();
    }

    /**
     * Reads a new object from the given {@link InputStream}.
     */
    @SuppressWarnings("unchecked")
    public static <T extends VersionedParcelable> T readFromStream(InputStream stream) {
        final VersionedParcelStream vps = new VersionedParcelStream(stream, null);
        // The cast is unchecked. If the stream holds another type, the ClassCastException appears
        // only where the caller uses the result as T.
        return (T) vps.readVersionedParcelable();
    }
}
