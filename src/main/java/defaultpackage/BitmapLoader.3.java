package defaultpackage;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers that read albums and media from MediaStore and delete media. Every loader catches
 * any Throwable, so a failure before its list is created returns null, and a later failure returns
 * the items gathered so far.
 */
public class BitmapLoader {
    public static final String TAG;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Passes true, so each album's cover is its newest MediaStore row, taken without checking that
     * the file still exists.
     */
    public static ArrayList<DownloadRecord> loadImageAlbumList(Context context) {
        return loadImageAlbums(context, true);
    }

    public static ArrayList<DownloadRecord> loadVideoAlbums(Context context) {
        Cursor cursor = null;
        java.util.ArrayList<DownloadRecord> arraylist1 = null;
        try {
            // The provider places the selection inside parentheses in the WHERE clause. This
            // string closes that parenthesis, adds GROUP BY bucket_id, and leaves one open for the
            // provider's closing parenthesis, so the query returns one row per bucket. From API 16
            // the HAVING part keeps the newest row of each bucket, so _id and _data describe the
            // newest item.
            String s = Build.VERSION.SDK_INT >= 16 ? "1=1) group by (bucket_id) having datetaken=max(datetaken" : "1=1) group by (bucket_id";
            // count(bucket_id) is evaluated per group, so the count column holds the number of
            // videos in that bucket.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                    "count(bucket_id) as count", "bucket_display_name", "_id", "_data", "datetaken","bucket_id"
            }, s, null, "max(datetaken) DESC");
            // A null cursor throws here before the list exists, so the method returns null.
            arraylist1 = new java.util.ArrayList<DownloadRecord>(cursor.getCount());
            if (cursor.moveToFirst()) {
                int i = cursor.getColumnIndex("_id");
                int j = cursor.getColumnIndex("_data");
                int k = cursor.getColumnIndex("datetaken");
                int l = cursor.getColumnIndex("bucket_display_name");
                int i1 = cursor.getColumnIndex("count");
                int id = cursor.getColumnIndex("bucket_id");
                do {
                    DownloadRecord albumItem = new DownloadRecord();
                    albumItem.setCount(cursor.getInt(i1));
                    java.lang.String s1 = cursor.getString(l);
                    MediaItem2 mediaItem2 = new MediaItem2();
                    // Every row from the video table is marked as type 4.
                    mediaItem2.setMediaType(4);
                    mediaItem2.setDateTaken(cursor.getLong(k));
                    // Orientation is not queried for videos, so it is fixed at 0.
                    mediaItem2.setOrientation(0);
                    mediaItem2.setPath(cursor.getString(j));
                    mediaItem2.setUri(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getInt(i)));
                    // A path with no separator makes lastIndexOf return -1, and substring then
                    // throws. That ends the loop, and the albums built so far are returned.
                    String parentPath = mediaItem2.getPath().substring(0, mediaItem2.getPath().lastIndexOf(File.separator));
                    if (s1 == null) {
                        albumItem.setPathAndName(parentPath);
                    } else {
                        albumItem.setPath(parentPath);
                        albumItem.setName(s1);
                    }
                    albumItem.setCover(mediaItem2);
                    albumItem.setBucketId(cursor.getString(id));// 唯一
                    arraylist1.add(albumItem);
                } while (cursor.moveToNext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return arraylist1;
    }

    public static ArrayList<DownloadRecord> loadImageAlbums(Context context, boolean prependCameraAlbum) {
        Cursor cursor = null;
        java.util.ArrayList<DownloadRecord> arraylist1 = null;
        try {
            // Uses the same GROUP BY splice as loadVideoAlbums, giving one row per bucket whose
            // cover fields come from the newest image from API 16 on.
            String s = Build.VERSION.SDK_INT >= 16 ? "1=1) group by (bucket_id) having datetaken=max(datetaken" : "1=1) group by (bucket_id";
            String s1 = "max(datetaken) DESC";
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    "count(bucket_id) as count", "bucket_display_name", "_id", "_data", "datetaken", "orientation", "bucket_id"
            }, s, null, s1);
            arraylist1 = new java.util.ArrayList<DownloadRecord>(cursor.getCount());
            if (cursor.moveToFirst()) {
                int i = cursor.getColumnIndex("_id");
                int j = cursor.getColumnIndex("_data");
                int nDatetaken = cursor.getColumnIndex("datetaken");
                int l = cursor.getColumnIndex("orientation");
                int i1 = cursor.getColumnIndex("bucket_display_name");
                int j1 = cursor.getColumnIndex("count");
                int id = cursor.getColumnIndex("bucket_id");
                do {
                    DownloadRecord albumItem = new DownloadRecord();
                    albumItem.setCount(cursor.getInt(j1));
                    java.lang.String s2 = cursor.getString(i1);
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setDateTaken(cursor.getLong(nDatetaken));
                    mediaItem.setOrientation(cursor.getInt(l));
                    mediaItem.setPath(cursor.getString(j));

                    // The first matching check decides the type, so a path that matches several
                    // checks gets type 1, then 3, then 2.
                    if (ImageUrlUtil.isMediaType1(mediaItem.getPath()))
                        mediaItem.setMediaType(1);
                    else if (ImageUrlUtil.isMediaType3(mediaItem.getPath()))
                        mediaItem.setMediaType(3);
                    else if (ImageUrlUtil.isMediaType2(mediaItem.getPath()))
                        mediaItem.setMediaType(2);
                    else
                        mediaItem.setMediaType(0);

                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(i)));
                    String parentPath = mediaItem.getPath().substring(0, mediaItem.getPath().lastIndexOf(java.io.File.separator));
                    if (s2 == null) {
                        albumItem.setPathAndName(parentPath);
                    } else {
                        albumItem.setPath(parentPath);
                        albumItem.setName(s2);//注意相册名字
                    }
                    albumItem.setBucketId(cursor.getString(id));// 唯一
                    // With false, an album is added only when loadFolderImages finds at least one
                    // file. Its LIKE pattern also matches subfolders, so "/a/DCIM" counts
                    // "/a/DCIM/x/y.jpg" as well.
                    if (!prependCameraAlbum) {
                        // count and cover come from the files that still exist in the folder
                        ArrayList<MediaItem2> cameraAlbum = loadFolderImages(context, parentPath);
                        if (cameraAlbum != null && cameraAlbum.size() > 0) {
                            // Index 0 is the newest image because of the datetaken DESC ordering.
                            albumItem.setCover(cameraAlbum.get(0));
                            albumItem.setCount(cameraAlbum.size());
                            arraylist1.add(albumItem);
                        }
                    } else {
                        albumItem.setCover(mediaItem);
                        arraylist1.add(albumItem);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return arraylist1;
    }

    public static ArrayList<MediaItem2> loadImagesInFolder(Context context, String bucketId) {
        return loadImagesInBucket(context, bucketId, true);
    }

    /**
     * hideWatermark only decides whether type 1 images are kept. When it is false they are dropped
     * from the result.
     */
    public static ArrayList<MediaItem2> loadImagesInBucket(Context context, String bucketId, boolean hideWatermark) {
        Cursor cursor = null;
        java.util.ArrayList<MediaItem2> requestImages = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            requestImages = new java.util.ArrayList<MediaItem2>();
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    "_id", "_data", "datetaken", "orientation"
            }, "bucket_id = ? ", new String[]{bucketId}, "datetaken DESC, _id ASC");
            if (cursor.moveToFirst()) {
                int i = cursor.getColumnIndex("_id");
                int j = cursor.getColumnIndex("_data");
                int k = cursor.getColumnIndex("datetaken");
                int l = cursor.getColumnIndex("orientation");
                do {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(i)));
                    mediaItem.setPath(cursor.getString(j));
                    mediaItem.setDateTaken(cursor.getLong(k));
                    mediaItem.setOrientation(cursor.getInt(l));
                    if (ImageUrlUtil.isMediaType1(mediaItem.getPath())) {
                        if (hideWatermark) {
                            mediaItem.setMediaType(1);
                        } else
                            continue;
                    } else if (ImageUrlUtil.isMediaType3(mediaItem.getPath())) {
                        mediaItem.setMediaType(3);
                    } else if (ImageUrlUtil.isMediaType2(mediaItem.getPath())) {
                        mediaItem.setMediaType(2);
                    } else {
                        mediaItem.setMediaType(0);
                    }
                    requestImages.add(mediaItem);
                } while (cursor.moveToNext());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return requestImages;
    }

    /**
     * An empty or null folderPath returns every image on external storage. Rows whose file no
     * longer exists are always skipped, and so are type 1 images.
     */
    public static ArrayList<MediaItem2> loadFolderImages(Context context, String folderPath) {
        Cursor cursor = null;
        ArrayList<MediaItem2> mediaArray = null;
        try {
            ContentResolver thunkResolver = context.getContentResolver();
            mediaArray = new ArrayList<MediaItem2>();
            if (TextUtils.isEmpty(folderPath)) {
                cursor = thunkResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "_id", "_data", "datetaken", "orientation"
                }, null, null, "datetaken DESC, _id ASC");
            } else {
                cursor = thunkResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "_id", "_data", "datetaken", "orientation"
                }, "_data like ? ", new String[]{
                        folderPath + File.separator + "%"
                }, "datetaken DESC, _id ASC");
            }
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int pathIndex = cursor.getColumnIndex("_data");
                int dateIndex = cursor.getColumnIndex("datetaken");
                int orientIndex = cursor.getColumnIndex("orientation");
                do {
                    MediaItem2 mediaInfo = new MediaItem2();
                    mediaInfo.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(idIndex)));
                    mediaInfo.setPath(cursor.getString(pathIndex));
                    mediaInfo.setDateTaken(cursor.getLong(dateIndex));
                    mediaInfo.setOrientation(cursor.getInt(orientIndex));
                    File file_cover = new File(mediaInfo.getPath());
                    if (!file_cover.exists() || ImageUrlUtil.isMediaType1(mediaInfo.getPath())) {
                        continue;
                    }
                    if (!ImageUrlUtil.isMediaType3(mediaInfo.getPath())) {
                        if (ImageUrlUtil.isMediaType2(mediaInfo.getPath())) {
                            mediaInfo.setMediaType(2);
                        } else {
                            mediaInfo.setMediaType(0);
                        }
                    } else {
                        mediaInfo.setMediaType(3);
                    }
                    mediaArray.add(mediaInfo);
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaArray;
    }

    /**
     * Unlike loadFolderImages, this keeps rows whose file no longer exists. An empty folderPath
     * returns all videos.
     */
    public static ArrayList<MediaItem2> loadFolderVideos(Context context, String folderPath) {
        Cursor cursor = null;
        ArrayList<MediaItem2> mediaArray = null;
        try {
            ContentResolver thunkResolver = context.getContentResolver();
            mediaArray = new ArrayList<MediaItem2>();
            if (TextUtils.isEmpty(folderPath)) {
                cursor = thunkResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "_id", "_data", "datetaken", "duration"
                }, null, null, "datetaken DESC, _id ASC");
            } else {
                cursor = thunkResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "_id", "_data", "datetaken", "duration"
                }, "_data like ? ", new String[]{
                        folderPath + File.separator + "%"
                }, "datetaken DESC, _id ASC");
            }
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int pathIndex = cursor.getColumnIndex("_data");
                int dateIndex = cursor.getColumnIndex("datetaken");
                int timeIndex = cursor.getColumnIndex("duration");
                do {
                    MediaItem2 mediaInfo = new MediaItem2();
                    mediaInfo.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getInt(idIndex)));
                    mediaInfo.setPath(cursor.getString(pathIndex));
                    mediaInfo.setDateTaken(cursor.getLong(dateIndex));
                    mediaInfo.setMediaType(4);
                    mediaInfo.setDuration(cursor.getLong(timeIndex));
                    mediaArray.add(mediaInfo);
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaArray;
    }

    /**
     * folderPath is always used in the LIKE pattern, and there is no empty-path branch as in
     * loadFolderVideos.
     */
    public static ArrayList<MediaItem2> loadVideos(Context context, String folderPath, long maxDuration) {
        Cursor cursor = null;
        ArrayList<MediaItem2> list = null;
        try {
            ContentResolver thunkResolver = context.getContentResolver();
            list = new ArrayList<MediaItem2>();
            cursor = thunkResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                    "_id", "_data", "datetaken", "duration"
            }, "_data like ? ", new String[]{
                    folderPath + File.separator + "%"
            }, "datetaken DESC, _id ASC");
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                int pathIndex = cursor.getColumnIndex("_data");
                int dateIndex = cursor.getColumnIndex("datetaken");
                int timeIndex = cursor.getColumnIndex("duration");
                do {
                    MediaItem2 mediaInfo = new MediaItem2();
                    mediaInfo.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getInt(idIndex)));
                    mediaInfo.setPath(cursor.getString(pathIndex));
                    mediaInfo.setDateTaken(cursor.getLong(dateIndex));
                    mediaInfo.setMediaType(4);
                    long duration = cursor.getLong(timeIndex);
                    // a maxDuration of zero or less keeps every video
                    if (maxDuration > 0 && (maxDuration <= 0 || duration > maxDuration)) {
                        continue;
                    }
                    list.add(mediaInfo);
                } while (cursor.moveToNext());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns how many items were deleted. A null or empty list returns 0, which also keeps the
     * non-empty precondition of groupByFolder.
     */
    public static int deleteMedia(Context context, ArrayList<MediaItem2> mediaArray, ScanListener listener, boolean needGroupByFolder) {

        if (mediaArray == null || mediaArray.size() == 0) {
            return 0;
        }
        ArrayList<ArrayList> groupArray;
        // The storage route is picked from the first item of each group. Grouping by folder keeps
        // items from other folders off the wrong route. With false, the whole list follows its
        // first item.
        if (needGroupByFolder) {
            groupArray = groupByFolder(mediaArray);
        } else {
            groupArray = new ArrayList<ArrayList>();
            groupArray.add(mediaArray);
        }
        int deletionCount = 0;
        for (int idx = 0, size = groupArray.size(); idx < size; idx++) {
            ArrayList<MediaItem2> groupItem = groupArray.get(idx);
            if (groupItem == null || groupItem.size() <= 0)
                continue;

            // Items outside the SD card only have their MediaStore record deleted. Their files are
            // not touched on this path.
            if (!SdCardFileHelper.isOnSdCard(StoragePaths.getParentDir(groupItem.get(0).getPath()))) {
                deletionCount += deleteFromMediaStore(context, groupItem, listener);
                continue;
            }

            if (DeviceUtils.shouldUseSdCardHelper()) {
                deletionCount += SdCardFileHelper.deleteFiles(context, groupItem, listener);
            } else {
                deletionCount += deleteFilesAndRecords(context, groupItem, listener);
            }
        }
        return deletionCount;
    }

    public static int deleteFromMediaStore(Context context, ArrayList<MediaItem2> mediaArray, ScanListener<MediaItem2> listener) {

        ContentResolver cr = context.getContentResolver();
        int deletionCount = 0;
        for (int idx = 0, size = mediaArray.size(); idx < size; idx++) {
            MediaItem2 tmpInfo = mediaArray.get(idx);
            // Only a -1 result counts as a failure. A result of 0 deleted rows is still counted
            // and reported as success.
            if (cr.delete(tmpInfo.getUri(), null, null) == -1) {
                if (listener != null)
                    listener.onResult(tmpInfo, false);
                continue;
            }
            deletionCount++;
            if (listener != null)
                listener.onResult(tmpInfo, true);
        }
        return deletionCount;
    }

    public static int deleteFilesAndRecords(Context context, ArrayList<MediaItem2> mediaArray, ScanListener<MediaItem2> listener) {

        ContentResolver cr = context.getContentResolver();
        int deletionCount = 0;
        for (int idx = 0, size = mediaArray.size(); idx < size; idx++) {
            MediaItem2 tmpInfo = mediaArray.get(idx);

            // The file is deleted first. Its record is removed only after that succeeds, so a file
            // that cannot be deleted keeps its record.
            File file = new File(tmpInfo.getPath());
            if (file.delete()) {
                // The number of rows this delete removes is ignored, so success depends only on
                // deleting the file.
                cr.delete(tmpInfo.getUri(), null, null);
                deletionCount++;
                if (listener != null)
                    listener.onResult(tmpInfo, true);
            } else {
                if (listener != null)
                    listener.onResult(tmpInfo, false);
            }
        }
        return deletionCount;
    }

    /**
     * Precondition: mediaArray is not empty, because get(0) on an empty list throws. Groups appear
     * in the order their folder is first seen, and items keep their relative order within a group.
     */
    public static ArrayList<ArrayList> groupByFolder(ArrayList<MediaItem2> mediaArray) {
        ArrayList<MediaItem2> array = PathUtils.copyList(mediaArray);
        ArrayList<ArrayList> groupArray = new ArrayList<ArrayList>();

        // Each pass takes the head item as a new folder and moves every later item with the same
        // parent into that group. Example: paths /a/1, /b/2, /a/3 give the groups [/a/1, /a/3] and
        // [/b/2].
        do {
            String parentPath = StoragePaths.getParentDir(array.get(0).getPath());
            ArrayList<MediaItem2> groupItem = new ArrayList<MediaItem2>();
            groupArray.add(groupItem);
            groupItem.add(array.get(0));
            array.remove(0);

            int i = 0;
            int size = array.size();
            while (i < size) {
                MediaItem2 tmpItem = array.get(i);
                if (StoragePaths.getParentDir(tmpItem.getPath()).equals(parentPath)) {
                    groupItem.add(tmpItem);
                    // After remove(i), the next item moves into index i, so i stays put and size
                    // shrinks instead.
                    array.remove(i);
                    size--;
                    continue;
                }
                i++;
            }
        } while (array.size() != 0);

        return groupArray;
    }

    /**
     * A null item gives null. The name field receives the full path, not just the file name.
     */
    public static MediaItem toMediaInfo(MediaItem2 item) {

        if (item == null)
            return null;

        MediaItem tmp = new MediaItem();
        tmp.size = item.getSize();
        tmp.width = item.getWidth();
        tmp.lastModified = item.getLastModified();
        tmp.name = item.getPath();
        tmp.height = item.getHeight();
        tmp.uri = item.getUri();

        return tmp;
    }


    /**
     * Calls loadScaledBitmap with false.
     */
    public static Bitmap createThumbnail(MediaItem mediaInfo) {
        return loadScaledBitmap(mediaInfo, false);
    }
}
