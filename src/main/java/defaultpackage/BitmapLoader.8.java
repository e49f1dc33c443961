package defaultpackage;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers that read images and videos from MediaStore, delete media, and compute bitmap
 * scale sizes.
 */
public class BitmapLoader {
    public static final String tag = "BitmapLoader";

    public static int screenWidth;
    public static int screenHeight;

    private static int cachedSize;

    /**
     * Returns images and videos in one list, newest first. A non-empty bucketPath limits results
     * to files under that folder, including its subfolders, because "%" also matches separators.
     * Any failure is caught, so a video query error still returns the images already read. Returns
     * null when nothing matched.
     */
    public static ArrayList<MediaItem> loadMediaItems(Context context, String bucketPath) {
        Cursor photoCursor = null;
        Cursor videoCursor = null;
        ArrayList<MediaItem> disImageItem = null;
        ArrayList<MediaItem> locVideoItem = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // images
            if (TextUtils.isEmpty(bucketPath)) {
                photoCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA
                }, null, null, "datetaken DESC, _id ASC");
            } else {
                photoCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA
                }, MediaStore.Images.Media.DATA + " like ? " , new String[]{bucketPath + File.separator + "%"}, "datetaken DESC, _id ASC");
            }
            //if data is available
            if (photoCursor.moveToFirst()) {
                disImageItem = new ArrayList<MediaItem>();
                MediaItem item = null;
                int id = 0;
                int orientation = 0;
                int indexId = photoCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int indexOrientation = photoCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int indexDateTaken = photoCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int indexPath = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    item = new MediaItem();
                    //get info
                    orientation = photoCursor.getInt(indexOrientation) % 360;
                    id = photoCursor.getInt(indexId);
                    item.rotation = orientation;
                    item.id = id;
                    item.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.id);
                    item.dateTaken = photoCursor.getLong(indexDateTaken);
                    item.path = photoCursor.getString(indexPath);
                    // The first matching check decides the type, so a path accepted by isImageFile
                    // is never tagged 3 or 2.
                    if (MediaFileUtils.isImageFile(item.path)) {
                        item.mediaType = 1;
                    } else if (MediaFileUtils.isGifFile(item.path)) {
                        item.mediaType = 3;
                    } else if (MediaFileUtils.isDoodleFile(item.path)) {
                        item.mediaType = 2;
                    } else {
                        item.mediaType = 0;
                    }

                    disImageItem.add(item);
                } while (photoCursor.moveToNext());
            }
            // videos
            if (TextUtils.isEmpty(bucketPath)) {
                videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
                }, null, null, "datetaken DESC, _id ASC");
            } else {
                videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
                }, MediaStore.Video.Media.DATA + " like ? " , new String[]{bucketPath + File.separator + "%"}, "datetaken DESC, _id ASC");
            }
            //if data is available
            if (videoCursor.moveToFirst()) {
                locVideoItem = new ArrayList<MediaItem>();
                MediaItem item = null;
                int id = 0;
                int indexId = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                int indexDateTaken = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int indexPath = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int indexDuration = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                do {
                    item = new MediaItem();
                    //get info
                    id = videoCursor.getInt(indexId);
                    item.id = id;
                    item.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id);
                    item.dateTaken = videoCursor.getLong(indexDateTaken);
                    item.mediaType = 4;
                    item.path = videoCursor.getString(indexPath);
                    item.duration = videoCursor.getLong(indexDuration);

                    locVideoItem.add(item);
                } while (videoCursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (photoCursor != null) {
                photoCursor.close();
            }
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return mergeByDateTaken(disImageItem, locVideoItem);
    }

    /**
     * Same as loadMediaItems, but it matches the exact BUCKET_ID, so subfolders are not included.
     */
    public static ArrayList<MediaItem> loadBucketMediaItems(Context context, String bucketId) {
        Cursor photoCursor = null;
        Cursor videoCursor = null;
        ArrayList<MediaItem> disImageItem = null;
        ArrayList<MediaItem> locVideoItem = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // images
            photoCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA
            }, MediaStore.Images.Media.BUCKET_ID + " = ? " , new String[]{bucketId}, "datetaken DESC, _id ASC");
            //if data is available
            if (photoCursor.moveToFirst()) {
                disImageItem = new ArrayList<MediaItem>();
                MediaItem item = null;
                int id = 0;
                int orientation = 0;
                int indexId = photoCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int indexOrientation = photoCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int indexDateTaken = photoCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int indexPath = photoCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                do {
                    item = new MediaItem();
                    //get info
                    orientation = photoCursor.getInt(indexOrientation) % 360;
                    id = photoCursor.getInt(indexId);
                    item.rotation = orientation;
                    item.id = id;
                    item.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.id);
                    item.dateTaken = photoCursor.getLong(indexDateTaken);
                    item.path = photoCursor.getString(indexPath);
                    if (MediaFileUtils.isImageFile(item.path)) {
                        item.mediaType = 1;
                    } else if (MediaFileUtils.isGifFile(item.path)) {
                        item.mediaType = 3;
                    } else if (MediaFileUtils.isDoodleFile(item.path)) {
                        item.mediaType = 2;
                    } else {
                        item.mediaType = 0;
                    }
                    disImageItem.add(item);
                } while (photoCursor.moveToNext());
            }
            // videos
            videoCursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
            }, MediaStore.Video.Media.BUCKET_ID + " = ? " , new String[]{bucketId}, "datetaken DESC, _id ASC");
            //if data is available
            if (videoCursor.moveToFirst()) {
                locVideoItem = new ArrayList<MediaItem>();
                MediaItem item = null;
                int id = 0;
                int indexId = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
                int indexDateTaken = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int indexPath = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int indexDuration = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                do {
                    item = new MediaItem();
                    //get info
                    id = videoCursor.getInt(indexId);
                    item.id = id;
                    item.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.id);
                    item.dateTaken = videoCursor.getLong(indexDateTaken);
                    item.mediaType = 4;
                    item.path = videoCursor.getString(indexPath);
                    item.duration = videoCursor.getLong(indexDuration);
                    locVideoItem.add(item);
                } while (videoCursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (photoCursor != null) {
                photoCursor.close();
            }
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return mergeByDateTaken(disImageItem, locVideoItem);
    }

    /**
     * Merges two lists that must both already be sorted by dateTaken, newest first, as the
     * loaders' "datetaken DESC" queries return them. When dates are equal the video goes first,
     * because the image wins only on a strictly later date. If one list is null or empty, the
     * other list is returned as it is, so the result is null when both are.
     */
    private static ArrayList<MediaItem> mergeByDateTaken(ArrayList<MediaItem> imageItems, ArrayList<MediaItem> videoItems) {
        int imageSize = imageItems == null ? 0 : imageItems.size();
        int videoSize = videoItems == null ? 0 : videoItems.size();
        int fullSize = imageSize + videoSize;
        ArrayList<MediaItem> fullItem = new ArrayList<MediaItem>(fullSize);
        if (imageSize == 0) {
            return videoItems;
        }
        if (videoSize == 0) {
            return imageItems;
        }
        int ip = 0;
        int vp = 0;
        // Runs fullSize times, so each element of both lists is taken exactly once. The first two
        // branches drain whichever list remains once the other is used up.
        for (int fp = 0; fp < fullSize; ++ fp) {
            if (ip == imageSize) {
                fullItem.add(videoItems.get(vp ++));
            } else if (vp == videoSize) {
                fullItem.add(imageItems.get(ip ++));
            } else if (imageItems.get(ip).dateTaken > videoItems.get(vp).dateTaken) {
                fullItem.add(imageItems.get(ip ++));
            } else {
                fullItem.add(videoItems.get(vp ++));
            }
        }
        return fullItem;
    }

    /**
     * For file URIs the path argument is ignored and taken from the URI. Only a known file type is
     * deleted, and any non-image type is removed from the video table.
     */
    public static boolean deleteMedia(Context context, Uri contentUri, String path) {
        if (contentUri == null) {
            return false;
        }
        if (UriUtils.isFileUri(contentUri)) {
            path = contentUri.getPath();
            File file = new File(path);
            if (MediaFileUtils.getFileType(path) == null) {
                return false;
            }
            // The index row is removed only after the file itself is gone. A failed file delete
            // leaves both in place.
            if (file.delete()) {
                ContentResolver resolver = context.getContentResolver();
                if (MediaFileUtils.isImageFileType(MediaFileUtils.getFileType(path).fileType)) {
                    resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ? ", new String[]{path});
                } else {
                    resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ? ", new String[]{path});
                }
                return true;
            }
            return false;
        } else {
            if (TextUtils.isEmpty(path)) {
                // The path is looked up only when the caller passes none.
                path = getMediaInfo(context, contentUri).path;
            }
            if (StorageUtils.isOutsideExternalStorage(path)) {
                if (DeviceUtils.requiresDocumentAccess()) {
                    if (StorageUtils.deleteSdCardFile(context, path)) {
                        // ContentResolver.delete returns a row count, so a count of 0 also reports
                        // success here.
                        return context.getContentResolver().delete(contentUri, null, null) != -1;
                    } else {
                        return false;
                    }
                } else {
                    File file = new File(path);
                    if (file.delete()) {
                        return context.getContentResolver().delete(contentUri, null, null) != -1;
                    } else {
                        return false;
                    }
                }
            } else {
                // Inside external storage, removing the provider row alone is taken as the full
                // delete.
                return context.getContentResolver().delete(contentUri, null, null) != -1;
            }
        }
    }

    //return scaledWidth and scaledHeight
    public static int[] computeScaledSize(MediaItem item, int viewWidth, int viewHeight) {
        int[] scaledSize = new int[] {0, 0};
        if (item.width == 0) {
            return scaledSize;
        }
        int bitmapWidth = item.width;
        int bitmapHeight = item.height;
        //swap height and width unless rotation is 90 or 270
        int transWidth = bitmapWidth;
        int transHeight = bitmapHeight;
        if (item.rotation != 90 && item.rotation != 270) {
            transHeight = bitmapWidth;
            transWidth = bitmapHeight;
        }

        // Both ratios are whole-number quotients. A 1080x1920 view gives 0, and a 4000x3000 image
        // gives 1.
        if (viewWidth / viewHeight > transWidth / transHeight) {
            //scale according to height
            scaledSize[0] = transWidth * viewHeight / transHeight;
            scaledSize[1] = viewHeight;
        } else {
            //scale according to width
            scaledSize[0] = viewWidth;
            scaledSize[1] = transHeight * viewWidth / transWidth;
        }
        return scaledSize;
    }

    /**
     * Any failure, such as no app able to show the video, is silently ignored.
     */
    public static void openVideo(Context context, Uri uri) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(uri, "video/*");
            i.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(i);
        } catch (Throwable e) {
        }
    }

    /**
     * Scales each axis separately, so the bitmap fills the rect exactly and its aspect ratio is
     * not kept. Filtering is on.
     */
    public static Bitmap scaleBitmapToRect(RectF rectf, Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        float rectW = rectf.width();
        float rectH = rectf.height();
        Matrix matrix = new Matrix();
        matrix.postScale(rectW / w, rectH / h);
        return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
    }

    //approximately return proper scale for rgba_8888 bitmap
    public static float getScaleForArea(int width, int height) {
        int byteCount = width * height * 4;
        if (byteCount > 8294400) {
            return byteCount / 8294400f;
        } else {
            return 1.0f;
        }
    }

}
