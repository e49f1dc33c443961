/*
 * Reads EXIF tags from a JPEG held in memory and writes chosen tags back into a copy of it. The
 * class's numeric tag ids are turned into the framework ExifInterface's tag names through one
 * fixed table. readFrom must run before getTagValue can return anything. buildTag and setTag
 * collect tags, which writeExif then applies in the order they were first set.
 */
package defaultpackage;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** EXIF data of a JPEG: reads tags from its bytes and writes set tags into a copy of them (over the framework's ExifInterface). */
public class ExifData {
    public static final int TAG_IMAGE_WIDTH = 0x0100;
    public static final int TAG_IMAGE_LENGTH = 0x0101;
    /**
     * Same id as TAG_IMAGE_LENGTH, so both names read and write the same entry.
     */
    public static final int TAG_IMAGE_HEIGHT = TAG_IMAGE_LENGTH;
    public static final int TAG_ORIENTATION = 0x0112;
    public static final int TAG_SOFTWARE = 0x0131;
    public static final int TAG_DATE_TIME = 0x0132;

    /**
     * Id-to-name table used by every lookup; only the five ids put here are mapped.
     */
    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_WIDTH);
        NAMES.put(TAG_IMAGE_LENGTH, ExifInterface.TAG_IMAGE_LENGTH);
        NAMES.put(TAG_ORIENTATION, ExifInterface.TAG_ORIENTATION);
        NAMES.put(TAG_SOFTWARE, ExifInterface.TAG_SOFTWARE);
        NAMES.put(TAG_DATE_TIME, ExifInterface.TAG_DATETIME);
    }

    private ExifInterface read;
    /**
     * Keyed by id, so setting a tag twice keeps only the later value, in its first position.
     */
    private final Map<Integer, ExifTag> tags = new LinkedHashMap<>();

    public void readFrom(byte[] jpeg) throws IOException {
        read = new ExifInterface(new ByteArrayInputStream(jpeg));
    }

    /** The tag's integer value, or null when the data has no such tag. */
    public Integer getTagValue(int tag) {
        if (read == null || !read.hasAttribute(NAMES.get(tag))) {
            return null;
        }
        return read.getAttributeInt(NAMES.get(tag), 0);
    }

    public static int orientationToDegrees(short orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Normal and every other value, including mirrored orientations, give 0.
                return 0;
        }
    }

    public static short getOrientationValueForRotation(int degrees) {
        // Folds any angle into 0..359 first: -90 gives 270 and 450 gives 90. Angles that are not a
        // multiple of 90 fall to NORMAL.
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    public ExifTag buildTag(int tag, Object value) {
        return new ExifTag(tag, value);
    }

    public void setTag(ExifTag tag) {
        tags.put(tag.id, tag);
    }

    /** Writes jpeg with the set tags to out. */
    public void writeExif(byte[] jpeg, OutputStream out) throws IOException {
        // ExifInterface can only save attributes to a file it was opened on, so the bytes go
        // through a temporary file.
        File tmp = File.createTempFile("exif", ".jpg");
        try {
            try (FileOutputStream fos = new FileOutputStream(tmp)) {
                fos.write(jpeg);
            }
            ExifInterface exif = new ExifInterface(tmp.getAbsolutePath());
            for (ExifTag tag : tags.values()) {
                // Values are written as text; for example, an orientation of 6 becomes "6".
                exif.setAttribute(NAMES.get(tag.id), String.valueOf(tag.value));
            }
            exif.saveAttributes();
            out.write(Files.readAllBytes(tmp.toPath()));
        } finally {
            // Runs on success and on failure, so no temporary file is left behind.
            tmp.delete();
        }
    }
}
