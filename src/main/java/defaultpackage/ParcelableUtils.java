package defaultpackage;

import android.os.Parcelable;
import android.support.annotation.RestrictTo;

import androidx.versionedparcelable.ParcelImpl;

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
    public static Parcelable toParcelable(cd versionedParcelable) {
        return new ParcelImpl(versionedParcelable);
    }

    /**
     * Unwraps an object wrapped by {@link #toParcelable(cd)}; any other parcelable is rejected.
     */
    public static <T extends cd> T fromParcelable(Parcelable parcelable) {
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
    public static void writeToStream(cd obj, OutputStream stream) {
        cc vps = new cc(null, stream);
        vps.wwwWwWWw(obj);
        vps.WWwWwWWw();
    }

    /**
     * Reads a new object from the given {@link InputStream}.
     */
    @SuppressWarnings("unchecked")
    public static <T extends cd> T readFromStream(InputStream stream) {
        final cc vps = new cc(stream, null);
        // The cast is unchecked. If the stream holds another type, the ClassCastException appears
        // only where the caller uses the result as T.
        return (T) vps.WWwWwWwW();
    }
}
