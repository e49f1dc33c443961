package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/** Video frames and the size/duration facts of videos and GIFs. */
public class MediaThumbnailLoader {

    /** A frame of the video at path, sized by the thumbnail kind (MediaStore.Images.Thumbnails). */
    public static Bitmap extractVideoFrameMini(String path, int kind) {
        return ThumbnailUtils.createVideoThumbnail(path, kind);
    }

    /** Fills the item's width, height (as shown, after rotation) and duration from its video file. */
    public static void readVideoMetadata(MediaItem item) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.path);
            int w = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int h = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            item.width = rotation % 180 == 0 ? w : h;
            item.height = rotation % 180 == 0 ? h : w;
            item.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /** Fills the item's width and height from its GIF file. */
    public static void readGifInfo(MediaItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, options);
        item.width = Math.max(options.outWidth, 0);
        item.height = Math.max(options.outHeight, 0);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
