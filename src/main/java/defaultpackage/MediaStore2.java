/*
 * Registers saved pictures with the MediaStore and writes their EXIF. insertImage builds a row
 * from the given facts, inserts it into external images and posts the outcome to the main thread.
 * updateImageInfo rewrites size, orientation, time and optional GPS in the file and then sets its
 * modification time to the same time. Both methods swallow failures: a failed insert leaves a null
 * Uri, and EXIF errors are only printed.
 */
package defaultpackage;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Puts saved images into the device's MediaStore and their facts into the files' EXIF. */
public class MediaStore2 {

    /** Told, on the main thread, the saved file's path and its MediaStore Uri (null when the insert failed). */
    public interface ScanCallback {
        /**
         * insertImage passes 0 as duration.
         */
        void onSaveResult(String filePath, Uri uri, int duration);
    }

    public interface SaveCallback extends ScanCallback {
    }

    /** The folder saved pictures go to. */
    public static String generateOutputPath() {
        return StoragePaths.PHOTO_DIR;
    }

    public static Uri insertImage(Context context, String title, String mime, long date, Location location,
                                  int orientation, int size, final String path, int width, int height,
                                  final ScanCallback callback) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        // The display name is the path's last segment, so path must not be null.
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, new File(path).getName());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mime);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.SIZE, size);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        // Without a location the row gets no latitude or longitude columns.
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        Uri uri = null;
        // Any throwable from the insert leaves uri null, and the callback is still told, with that
        // null.
        try {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (callback != null) {
            final Uri saved = uri;
            // Posting means the callback runs later even when the caller is already on the main
            // thread, while the returned Uri is available at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSaveResult(path, saved, 0);
                }
            });
        }
        return uri;
    }

    /** Writes size, orientation and time into the JPEG's EXIF (and, when given, the place). */
    public static void updateImageInfo(File file, int width, int height, int orientation, long time, Location location) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
            // The tag receives whatever ExifData.getOrientationValueForRotation returns for the
            // given orientation.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifData.getOrientationValueForRotation(orientation)));
            // The EXIF form is colon-separated, formatted in the device's default time zone;
            // Locale.US keeps the digits ASCII.
            exif.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(time)));
            if (location != null) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifRational(location.getLatitude()));
                // The sign is carried only by the reference tag, because toExifRational writes the
                // absolute value.
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifRational(location.getLongitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
            }
            exif.saveAttributes();
            // This runs after saveAttributes, which rewrites the file, so the file's time ends up
            // equal to time.
            file.setLastModified(time);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Formats a coordinate as the three EXIF rationals degrees, minutes and seconds. */
    private static String toExifRational(double coordinate) {
        // Worked example: 37.7749 gives 37 degrees; 0.7749·60 = 46.494 gives 46 minutes; 0.494·60
        // = 29.64 seconds becomes "37/1,46/1,29640/1000".
        coordinate = Math.abs(coordinate);
        int degrees = (int) coordinate;
        coordinate = (coordinate - degrees) * 60;
        int minutes = (int) coordinate;
        coordinate = (coordinate - minutes) * 60;
        // Seconds keep three decimals as a numerator over 1000.
        long secondsMillis = Math.round(coordinate * 1000);
        return degrees + "/1," + minutes + "/1," + secondsMillis + "/1000";
    }
}
