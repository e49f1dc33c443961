package defaultpackage;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.Locale;

/** File-type checks of media paths by their extension, plus a long-image check and the EXIF camera model. */
public class ImageUrlUtil {
    /** Height at least this many times the width makes a long image. */
    private static final int LONG_IMAGE_RATIO = 3;
    /** Camera models (prefixes) whose photos are 360-degree panoramas. */
    private static final String[] PANORAMA_MODELS = {"RICOH THETA", "Insta360", "SM-C200", "LG-R105"};

    /** A url's parts callers read: network is its scheme. */
    public static class UrlInfo {
        public String network;
    }

    /** The EXIF fields callers read. */
    public static class ExifInfo {
        public String model;
    }

    private static boolean hasExtension(String path, String... extensions) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        for (String ext : extensions) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isJpeg(String path) {
        return hasExtension(path, ".jpg", ".jpeg");
    }

    public static boolean isPng(String path) {
        return hasExtension(path, ".png");
    }

    public static boolean isGif(String path) {
        return hasExtension(path, ".gif");
    }

    public static boolean isVideo(String path) {
        return hasExtension(path, ".mp4", ".3gp", ".mkv", ".webm", ".mov", ".avi");
    }

    public static boolean isLongImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight >= options.outWidth * LONG_IMAGE_RATIO;
    }

    /** Null when the file has no readable EXIF camera model. */
    public static ExifInfo getExifInfo(String path) {
        try {
            String model = new ExifInterface(path).getAttribute(ExifInterface.TAG_MODEL);
            if (model == null) {
                return null;
            }
            ExifInfo info = new ExifInfo();
            info.model = model;
            return info;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isPanoramaModel(String model) {
        if (model == null) {
            return false;
        }
        for (String prefix : PANORAMA_MODELS) {
            if (model.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Null for a url without a scheme. */
    public static UrlInfo parseUrl(String url) {
        int colon = url == null ? -1 : url.indexOf("://");
        if (colon <= 0) {
            return null;
        }
        UrlInfo info = new UrlInfo();
        info.network = url.substring(0, colon).toLowerCase(Locale.US);
        return info;
    }

    /** True for the schemes fetched over the network. */
    public static boolean isNetwork(String scheme) {
        return "http".equals(scheme) || "https".equals(scheme);
    }
}
