/*
 * Reads EXIF metadata from a JPEG byte array into an ExifData, then takes the orientation, width
 * and height from it, using 0 when a tag is absent. parse logs a read failure as a warning instead
 * of throwing, and still returns the ExifData object.
 */
package defaultpackage;

import android.util.Log;

import java.io.IOException;

public class ExifParser {
    private static final String TAG = "Exif";

    public static ExifData parse (byte[] jpeg) {
        ExifData ed = new ExifData();

        try {
            ed.readFrom(jpeg);
        } catch (IOException e) {
            Log.w(TAG, "Failed to read EXIF data", e);
        }

        return ed;
    }

    public static int getRotationDegrees (ExifData ed) {
        Integer orientation = ed.getTagValue(ExifData.TAG_ORIENTATION);

        if (orientation == null) {
            return 0;
        } else {
            return ExifData.orientationToDegrees(orientation.shortValue());
        }
    }

    public static int getRotation (byte[] jpeg) {
        // A null array returns 0 without any parsing.
        if (jpeg == null) {
            return 0;
        }

        return getRotationDegrees(parse(jpeg));
    }

    public static int getWidth (ExifData ed) {
        Integer w = ed.getTagValue(ExifData.TAG_IMAGE_WIDTH);

        return w == null ? 0 : w;
    }

    public static int getHeight (ExifData ed) {
        Integer h = ed.getTagValue(ExifData.TAG_IMAGE_LENGTH);

        return h == null ? 0 : h;
    }
}
