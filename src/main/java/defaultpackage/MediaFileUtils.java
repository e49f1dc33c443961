/*
 * Maps a path's final extension, ignoring case, to a numeric type code and MIME type. Image codes
 * run from 1 to 5 and video codes from 21 to 24, so image detection is a plain range check.
 */
package defaultpackage;

import java.util.Locale;

/** Media file types by extension (image or video), as the media scanner's file table has them. */
public class MediaFileUtils {
    /**
     * isImageFileType relies on the image codes being contiguous, so a new image type must get a
     * code inside 1 to 5.
     */
    public static final int FILE_TYPE_JPEG = 1;
    public static final int FILE_TYPE_PNG = 2;
    public static final int FILE_TYPE_GIF = 3;
    public static final int FILE_TYPE_WEBP = 4;
    public static final int FILE_TYPE_BMP = 5;
    public static final int FILE_TYPE_MP4 = 21;
    public static final int FILE_TYPE_3GPP = 22;
    public static final int FILE_TYPE_MKV = 23;
    public static final int FILE_TYPE_WEBM = 24;

    /** A known type: its code and MIME type. */
    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /** Null for a path without a known media extension. */
    public static MediaFileType getFileType(String path) {
        // The extension starts after the last dot, so "a.b.JPG" gives "jpg". No dot at all gives
        // null, and a dot only in a folder name yields a tail such as "x/file", which falls to
        // default.
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Lowercasing with Locale.US keeps case mapping independent of the device locale, so "GIF"
        // still matches "gif".
        switch (path.substring(dot + 1).toLowerCase(Locale.US)) {
            case "jpg":
            case "jpeg":
                return new MediaFileType(FILE_TYPE_JPEG, "image/jpeg");
            case "png":
                return new MediaFileType(FILE_TYPE_PNG, "image/png");
            case "gif":
                return new MediaFileType(FILE_TYPE_GIF, "image/gif");
            case "webp":
                return new MediaFileType(FILE_TYPE_WEBP, "image/webp");
            case "bmp":
                return new MediaFileType(FILE_TYPE_BMP, "image/x-ms-bmp");
            case "mp4":
                return new MediaFileType(FILE_TYPE_MP4, "video/mp4");
            case "3gp":
                return new MediaFileType(FILE_TYPE_3GPP, "video/3gpp");
            case "mkv":
                return new MediaFileType(FILE_TYPE_MKV, "video/x-matroska");
            case "webm":
                return new MediaFileType(FILE_TYPE_WEBM, "video/webm");
            default:
                return null;
        }
    }

    /**
     * Any code outside 1 to 5 counts as not an image, including the video codes and made-up
     * values.
     */
    public static boolean isImageFileType(int fileType) {
        return fileType >= FILE_TYPE_JPEG && fileType <= FILE_TYPE_BMP;
    }
}
