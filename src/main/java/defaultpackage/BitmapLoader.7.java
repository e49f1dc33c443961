package defaultpackage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Loads downscaled bitmaps for MediaItem entries and lists MediaStore images and videos as
 * MediaItem lists.
 */
public class BitmapLoader {
    public static final String tag = BitmapLoader.class.getSimpleName();
    public static int screenWidth;
    public static int screenHeight;

    /**
     * 采样并且不变形的加载图片
     */
    public static Bitmap loadScaledBitmap(MediaItem img, int quality) {
        // Returns null on any failure, including an OutOfMemoryError while decoding.
        Bitmap bitmap = null;
        final ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
        final Resources resources = AppContextHolder.getContext().getResources();

        //getPixels
        InputStream is = null;
        BitmapFactory.Options option = null;

        int decodeWidth = 0;
        int decodeHeight = 0;
        float maxPixels = 0;
        int scale2w, scale2;

        //parcelFileDescriptor
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileDescriptorInputStream inputStream = null;

        try {
            String originalUrl = img.uri.toString();
            // The gallery-or-not choice is a plain string prefix test on the URI. Items under the
            // external images content URI are read through openInputStream; any other URI goes
            // through a read-only file descriptor.
            if (originalUrl.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                // 图库
                option = new BitmapFactory.Options();
                // This bounds-only pass allocates no pixels and fills just outWidth and outHeight,
                // which drive the sample size and density below.
                option.inJustDecodeBounds = true;

                is = resolver.openInputStream(img.uri);
                BitmapFactory.decodeStream(is, null, option);

                // A 90 or 270 degree item is rotated after decoding, so width and height are
                // swapped here to size it as it will finally appear.
                if (img.rotation == 90 || img.rotation == 270) {
                    decodeWidth = option.outHeight;
                    decodeHeight = option.outWidth;
                } else {
                    decodeWidth = option.outWidth;
                    decodeHeight = option.outHeight;
                }

                option.inJustDecodeBounds = false;
                option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                option.inPurgeable = true;
                option.inInputShareable = true;
                option.inDither = false;

                scale2w = 1;
                // Only this branch multiplies the height by quality; for non-gallery URIs the
                // quality argument has no effect.
                maxPixels = clampToMaxBitmapSize(decodeWidth, decodeHeight,
                        computeMemoryScale(decodeWidth, decodeHeight * quality));
            } else {
                // 非图库
                option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;

                parcelFileDescriptor = resolver.openFileDescriptor(img.uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                inputStream = StreamOpener.openStream(fileDescriptor);

                BitmapFactory.decodeStream(inputStream, null, option);

                if (img.rotation == 90 || img.rotation == 270) {
                    decodeWidth = option.outHeight;
                    decodeHeight = option.outWidth;
                } else {
                    decodeWidth = option.outWidth;
                    decodeHeight = option.outHeight;
                }

                option.inJustDecodeBounds = false;
                option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                option.inPurgeable = true;
                option.inInputShareable = true;
                option.inDither = false;

                scale2w = 1;
                maxPixels = clampToMaxBitmapSize(decodeWidth, decodeHeight,
                        computeMemoryScale(decodeWidth, decodeHeight));
            }

            // figure out what is the best sample size
            while (true) {
                double powRet = Math.pow(scale2w, 2);
                double d = (double) maxPixels;
                double et = d / powRet;
                if (et > 1) {
                    scale2w *= 2;
                } else {
                    break;
                }
            }
            // Steps back one doubling so sampling never shrinks more than maxPixels asks for. In
            // the example, 4 becomes 2. A maxPixels of 4 or less leaves 1, meaning no sampling.
            scale2 = (scale2w == 1) ? 1 : scale2w / 2;
            scale2w = scale2;

            // Choose Density
            int displayDensity = resources.getDisplayMetrics().densityDpi;
            option.inScaled = true;
            // With inScaled set, the decoder scales the sampled image by inTargetDensity /
            // inDensity. That covers the area factor sampling left over, about 1 / sqrt(maxPixels
            // / n²) per side. For example, with maxPixels = 10, n = 2 and 480 dpi, inDensity =
            // (int)(1 + 480 × 1.581) = 759, so each side is scaled by about 0.63. The leading 1
            // keeps inDensity above zero even when maxPixels is 0.
            option.inDensity = (int) (1 + displayDensity
                    * (Math.sqrt((double) maxPixels / (double) (Math.pow(scale2w, 2)))));
            option.inTargetDensity = displayDensity;
            option.inSampleSize = scale2w;

            //decodeImage
            InputStream isdeco = null;
            ParcelFileDescriptor parcelFileDescriptordeco = null;
            FileDescriptorInputStream inputStreamdeco = null;

            // The first stream was consumed by the bounds pass, so the source is opened a second
            // time for the real decode.
            if (originalUrl.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                // 图库
                isdeco = resolver.openInputStream(img.uri);
                try {
                    bitmap = BitmapFactory.decodeStream(isdeco, null, option);
                } catch (Throwable ex) {
                    // For gallery URIs a decode failure, including running out of memory, returns
                    // null right away.
                    return null;
                }
            } else {
                // 非图库
                parcelFileDescriptordeco = resolver.openFileDescriptor(img.uri, "r");
                FileDescriptor fileDescriptordeco = parcelFileDescriptordeco.getFileDescriptor();
                inputStreamdeco = StreamOpener.openStream(fileDescriptordeco);

                bitmap = BitmapFactory.decodeStream(inputStreamdeco, null, option);
            }

            // Rotation is applied only after decoding, which is why the size math above used the
            // swapped dimensions.
            if (img.rotation % 360 != 0) {
                bitmap = rotateBitmap(bitmap, img.rotation);
            }
            if (is != null) {
                is.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (isdeco != null) {
                isdeco.close();
            }
            if (inputStreamdeco != null) {
                inputStreamdeco.close();
            }
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
            if (parcelFileDescriptordeco != null) {
                parcelFileDescriptordeco.close();
            }
        } catch (Throwable e) {
            // Any failure in opening, bounds reading, decoding or rotating ends with null rather
            // than an exception.
            return null;
        }
        return bitmap;
    }

    /**
     * Formats the time with the default time zone and locale as a 15-character yyyyMMdd_HHmmss
     * string. A new SimpleDateFormat is created on each call because that class is not
     * thread-safe.
     */
    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * 根据bucketID查询图片和视频信息
     */
    public static ArrayList<MediaItem> queryMediaItemsByBucket(Context mContext, String bucketID) {
        Cursor imagecursor = null;
        Cursor videocursor = null;
        ArrayList<MediaItem> imageitems = null;
        ArrayList<MediaItem> videoitems = null;
        try {
            // Find images media
            ContentResolver cr = mContext.getContentResolver();
            // Both queries sort newest DATE_TAKEN first and break ties by ascending _ID, so both
            // lists reach the merge in the same order.
            imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.DATA,
                    }, MediaStore.Images.Media.BUCKET_ID + " = ? ", new String[]{bucketID},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            // An empty cursor leaves the list null rather than empty, and that null is what gets
            // passed to the merge.
            if (imagecursor.moveToFirst()) {
                imageitems = new ArrayList<>();
                int IDColumn = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                int orientationColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int dateTakenColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int widthIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int heightIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int DATACloumn = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                MediaItem m;
                do {
                    m = new MediaItem();
                    int imageOrientation = imagecursor.getInt(orientationColumn);
                    // Orientation is kept in degrees, reduced modulo 360.
                    m.rotation = imageOrientation % 360;
                    m.id = imagecursor.getInt(IDColumn);
                    m.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, m.id);
                    m.dateTaken = imagecursor.getLong(dateTakenColumn);
                    m.width = imagecursor.getInt(widthIndex);
                    m.height = imagecursor.getInt(heightIndex);
                    m.path = imagecursor.getString(DATACloumn);
                    // The mediaType codes used here are 1 for JPEG, 3 for PNG, 2 for GIF, 0 for
                    // any other image, and 4 for video. The tests run in this order, so the first
                    // match wins.
                    if (ImageUrlUtil.isJpeg(m.path)) {
                        m.mediaType = 1;
                    } else if (ImageUrlUtil.isPng(m.path)) {
                        m.mediaType = 3;
                    } else if (ImageUrlUtil.isGif(m.path)) {
                        m.mediaType = 2;
                    } else {
                        m.mediaType = 0;
                    }
                    imageitems.add(m);
                } while (imagecursor.moveToNext());
            }
            // Find videos in video media

            videocursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Video.Media.WIDTH,
                            MediaStore.Video.Media.HEIGHT,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DURATION,
                    }, MediaStore.Video.Media.BUCKET_ID + " = ? ", new String[]{bucketID},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            if (videocursor.moveToFirst()) {
                videoitems = new ArrayList<>();
                final int IDColumn = videocursor.getColumnIndex(MediaStore.Video.Media._ID);
                final int dateTakenColumn = videocursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int widthIndex = videocursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                final int heightIndex = videocursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                final int DATACloumn = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
                final int DurationCloumn = videocursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                MediaItem m;
                do {
                    m = new MediaItem();
                    m.id = videocursor.getInt(IDColumn);
                    m.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, m.id);
                    m.dateTaken = videocursor.getLong(dateTakenColumn);
                    m.mediaType = 4;
                    m.width = videocursor.getInt(widthIndex);
                    m.height = videocursor.getInt(heightIndex);
                    m.path = videocursor.getString(DATACloumn);
                    m.duration = videocursor.getLong(DurationCloumn);
                    videoitems.add(m);
                } while (videocursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
            if (videocursor != null) {
                videocursor.close();
            }
        }
        return mergeByDateTaken(imageitems, videoitems);
    }

    /**
     * 根据不同的文件夹路径加载图片和视频
     * @param mContext 上下文
     * @param folderPath 文件夹路径，为空时查询全部
     * @return 媒体信息列表
     */
    public static ArrayList<MediaItem> queryMediaItems(Context mContext, String folderPath) {
        Cursor imagecursor = null;
        Cursor videocursor = null;
        ArrayList<MediaItem> imageitems = null;
        ArrayList<MediaItem> videoitems = null;
        try {
            // Find images media
            ContentResolver cr = mContext.getContentResolver();
            // An empty or null folderPath lists the whole external store, with no selection
            // filter.
            if(TextUtils.isEmpty(folderPath)) {
                imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.ORIENTATION,
                                MediaStore.Images.Media.DATE_TAKEN,
                                MediaStore.Images.Media.WIDTH,
                                MediaStore.Images.Media.HEIGHT,
                                MediaStore.Images.Media.DATA,
                        }, null, null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            }else {
                // The LIKE pattern folderPath + separator + "%" matches files in that folder and
                // in all of its subfolders. For example, "/sdcard/DCIM" matches
                // "/sdcard/DCIM/a.jpg" and "/sdcard/DCIM/Camera/b.jpg" but not
                // "/sdcard/DCIM2/c.jpg". Any '%' or '_' inside folderPath also acts as a wildcard.
                imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.ORIENTATION,
                                MediaStore.Images.Media.DATE_TAKEN,
                                MediaStore.Images.Media.WIDTH,
                                MediaStore.Images.Media.HEIGHT,
                                MediaStore.Images.Media.DATA,
                        }, MediaStore.Images.Media.DATA + " like ? ", new String[]{folderPath+File.separator+"%"},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            }
            if (imagecursor.moveToFirst()) {
                imageitems = new ArrayList<>();
                int IDColumn = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
                int orientationColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                int dateTakenColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int widthIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int heightIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                int DATACloumn = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
                MediaItem m;
                do {
                    m = new MediaItem();
                    int imageOrientation = imagecursor.getInt(orientationColumn);
                    m.rotation = imageOrientation % 360;
                    m.id = imagecursor.getInt(IDColumn);
                    m.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, m.id);
                    m.dateTaken = imagecursor.getLong(dateTakenColumn);
                    m.width = imagecursor.getInt(widthIndex);
                    m.height = imagecursor.getInt(heightIndex);
                    m.path = imagecursor.getString(DATACloumn);
                    if (ImageUrlUtil.isJpeg(m.path)) {
                        m.mediaType = 1;
                    } else if (ImageUrlUtil.isPng(m.path)) {
                        m.mediaType = 3;
                    } else if (ImageUrlUtil.isGif(m.path)) {
                        m.mediaType = 2;
                    } else {
                        m.mediaType = 0;
                    }
                    imageitems.add(m);
                } while (imagecursor.moveToNext());
            }
            // Find videos in video media

            if(TextUtils.isEmpty(folderPath)) {
                videocursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Video.Media._ID,
                                MediaStore.Images.Media.DATE_TAKEN,
                                MediaStore.Video.Media.WIDTH,
                                MediaStore.Video.Media.HEIGHT,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.DURATION,
                        }, null, null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            }else {
                // The video query uses the same folder pattern as the image query, so both lists
                // cover the same set of paths.
                videocursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                                MediaStore.Video.Media._ID,
                                MediaStore.Images.Media.DATE_TAKEN,
                                MediaStore.Video.Media.WIDTH,
                                MediaStore.Video.Media.HEIGHT,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.DURATION,
                        }, MediaStore.Video.Media.DATA + " like ? ", new String[]{folderPath+File.separator+"%"},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
            }
            if (videocursor.moveToFirst()) {
                videoitems = new ArrayList<>();
                final int IDColumn = videocursor.getColumnIndex(MediaStore.Video.Media._ID);
                final int dateTakenColumn = videocursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int widthIndex = videocursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                final int heightIndex = videocursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                final int DATACloumn = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
                final int DurationCloumn = videocursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                MediaItem m;
                do {
                    m = new MediaItem();
                    m.id = videocursor.getInt(IDColumn);
                    m.uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, m.id);
                    m.dateTaken = videocursor.getLong(dateTakenColumn);
                    m.mediaType = 4;
                    m.width = videocursor.getInt(widthIndex);
                    m.height = videocursor.getInt(heightIndex);
                    m.path = videocursor.getString(DATACloumn);
                    m.duration = videocursor.getLong(DurationCloumn);
                    videoitems.add(m);
                } while (videocursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (imagecursor != null) {
                imagecursor.close();
            }
            if (videocursor != null) {
                videocursor.close();
            }
        }
        // Either list may be null here, if its cursor was empty or its query failed.
        return mergeByDateTaken(imageitems, videoitems);
    }

}
