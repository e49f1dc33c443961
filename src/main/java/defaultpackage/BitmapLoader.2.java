package defaultpackage;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import java.io.File;
import java.util.ArrayList;

/**
 * 说明 图片加载
 */

public class BitmapLoader {
    public static final String tag = BitmapLoader.class.getSimpleName();
    public static int viewpagerWidth;
    public static int viewpagerHeight;
    private static int cachedSize;
    private static int imageKind;

    /**
     * 获取指定目录所有图片到一个list集合中
     *
     * @param context
     * @param bucketId 指定图片文件夹路径，bucketId="" 查询所有图片
     */
    public static ArrayList<MediaItem2> getImagesInFolder(Context context,
                                                          String bucketId) {
        ArrayList<MediaItem2> mediaList = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            mediaList = new ArrayList<MediaItem2>();
            if (TextUtils.isEmpty(bucketId)) {
                // Newest first, with _ID ascending giving a fixed order among equal dates. The
                // merging methods rely on the descending order.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_TAKEN,
                                MediaStore.Images.ImageColumns.ORIENTATION}, //图片旋转角度
                        null, null, MediaStore.Images.ImageColumns.DATE_TAKEN
                                + " DESC, " + MediaStore.Images.ImageColumns._ID
                                + " ASC");
            } else {
                // The LIKE pattern "bucketId/%" matches every file under the folder, including
                // files in its subfolders, because % also spans separators. A % or _ inside
                // bucketId acts as a wildcard too.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_TAKEN,
                                MediaStore.Images.ImageColumns.ORIENTATION}, //图片旋转角度
                        MediaStore.Images.ImageColumns.DATA + " like ? ",
                        new String[]{bucketId + File.separator + "%"},
                        MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, "
                                + MediaStore.Images.ImageColumns._ID + " ASC");
            }
            // moveToFirst is false for an empty result, so an empty list is returned rather than
            // null.
            if (cursor.moveToFirst()) {
                final int indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final int indexUri = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                final int indexSize = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int indexOrientation = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION); //图片旋转角度
                while (true) {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(indexId)));
                    // Name holds the file path from DATA, and size holds DATE_TAKEN in
                    // milliseconds, which mergeByDateDesc compares as the date.
                    mediaItem.setName(cursor.getString(indexUri));
                    //按拍摄时间排序
                    mediaItem.setSize(cursor.getLong(indexSize));
                    mediaItem.setWidth(cursor.getInt(indexOrientation));//图片旋转角度
                    // The checks run kind1, then kind3, then kind2, and the first match wins. A
                    // name that matches more than one gets the earlier code, so reordering them
                    // changes the result. Height holds this code, not a pixel height.
                    if (ImageUrlUtil.isImageKind1(mediaItem.getName())) {
                        mediaItem.setHeight(1);
                    } else if (ImageUrlUtil.isImageKind3(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isImageKind2(mediaItem.getName())) {
                        mediaItem.setHeight(2);
                    } else {
                        mediaItem.setHeight(0);
                    }
                    mediaList.add(mediaItem);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }

            }
            return mediaList;

        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            // This runs before either return, so the cursor is closed on success as well as on
            // failure.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaList;
    }

    /**
     * 获取指定目录所有图片、视频到一个list集合中
     *
     * @param context
     * @param bucketId 指定图片文件夹路径，bucketId="" 查询所有图片
     */
    public static ArrayList<MediaItem2> getImagesAndVideosInFolder(
            Context context, String bucketId) {
        ArrayList<MediaItem2> imageList = null;
        ArrayList<MediaItem2> mediaList = null;
        Cursor videos = null;
        Cursor images = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            imageList = new ArrayList<MediaItem2>();
            if (TextUtils.isEmpty(bucketId)) {
                images = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_TAKEN,
                                MediaStore.Images.ImageColumns.ORIENTATION}, //图片旋转角度
                        null, null, MediaStore.Images.ImageColumns.DATE_TAKEN
                                + " DESC, " + MediaStore.Images.ImageColumns._ID
                                + " ASC");
            } else {
                images = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_TAKEN,
                                MediaStore.Images.ImageColumns.ORIENTATION},//图片旋转角度
                        MediaStore.Images.ImageColumns.DATA + " like ? ",
                        new String[]{bucketId + File.separator + "%"},
                        MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, "
                                + MediaStore.Images.ImageColumns._ID + " ASC");
            }
            // Reading stops when moveToNext returns false, so each row of the cursor becomes
            // exactly one item, in the query's date order.
            if (images.moveToFirst()) {
                final int indexId = images.getColumnIndex(MediaStore.Images.Media._ID);
                final int indexUri = images
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                final int indexSize = images
                        .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int indexOrientation = images.getColumnIndex(MediaStore.Images.Media.ORIENTATION); //图片旋转角度
                while (true) {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.getInt(indexId)));
                    mediaItem.setName(images.getString(indexUri));
                    // 按拍摄时间排序
                    mediaItem.setSize(images.getLong(indexSize));
                    mediaItem.setWidth(images.getInt(indexOrientation));//图片旋转角度
                    if (ImageUrlUtil.isImageKind1(mediaItem.getName())) {
                        mediaItem.setHeight(1);
                    } else if (ImageUrlUtil.isImageKind3(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isImageKind2(mediaItem.getName())) {
                        mediaItem.setHeight(2);
                    } else {
                        mediaItem.setHeight(0);
                    }
                    imageList.add(mediaItem);
                    if (!images.moveToNext()) {
                        break;
                    }
                }
            }
            // 视频部分
            mediaList = new ArrayList<MediaItem2>();
            if (TextUtils.isEmpty(bucketId)) {
                // Even with no folder given, only videos whose path ends in ".mp4" are returned,
                // and no duration limit is applied in this method.
                videos = contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Video.VideoColumns.DATA,
                                MediaStore.Video.VideoColumns.DATE_TAKEN,
                                MediaStore.Video.VideoColumns.DURATION}, //视频时长
                        MediaStore.Video.VideoColumns.DATA + " like ? ",
                        new String[]{"%" + ".mp4"},
                        MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC, "
                                + MediaStore.Video.VideoColumns._ID + " ASC");
            } else {
                videos = contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Video.VideoColumns.DATA,
                                MediaStore.Video.VideoColumns.DATE_TAKEN,
                                MediaStore.Video.VideoColumns.DURATION},//视频时长
                        MediaStore.Video.VideoColumns.DATA + " like ? ",
                        new String[]{
                                bucketId + File.separator + "%" + ".mp4"},
                        MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC, "
                                + MediaStore.Video.VideoColumns._ID + " ASC");
            }

            if (videos.moveToFirst()) {
                final int indexId = videos
                        .getColumnIndex(MediaStore.Video.Media._ID);
                final int indexUri = videos
                        .getColumnIndex(MediaStore.Video.Media.DATA);
                final int indexSize = videos
                        .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                final int indexDuration = videos.getColumnIndex(MediaStore.Video.Media.DURATION);
                while (true) {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.getInt(indexId)));
                    mediaItem.setName(videos.getString(indexUri));
                    mediaItem.setSize(videos.getLong(indexSize));
                    // Height 4 is given only to videos. Images get 0 to 3 from the name checks.
                    mediaItem.setHeight(4);
                    mediaItem.setLastModified(videos.getLong(indexDuration));
                    mediaList.add(mediaItem);
                    if (!videos.moveToNext()) {
                        break;
                    }
                }
            }
            // 合并图片视频list,按日期降序排列
            return mergeByDateDesc(imageList, mediaList);
        } catch (Throwable e) {
            // After a failure, whatever was read is merged. If the failure came before the video
            // list existed and no image had been read, the merge returns null. If some images had
            // been read, only those are returned.
            e.printStackTrace();
        } finally {
            // A cursor that was never opened is still null and is skipped.
            if (images != null) {
                images.close();
            }
            if (videos != null) {
                videos.close();
            }
        }

        return mergeByDateDesc(imageList, mediaList);

    }


    /**
     * 获取指定目录所有图片、视频到一个list集合中
     *
     * @param context
     * @param bucketId 指定图片文件夹路径，bucketId="" 查询所有图片
     */
    public static ArrayList<MediaItem2> getAllMediaInFolder(Context context, String bucketId) {

        // A limit of 0 turns the duration filter off, so every video under the folder is included.
        return getBucketMediaNotLongerThan(context, bucketId, 0L);
    }

    /**
     * 获取指定目录所有图片、视频到一个list集合中
     *
     * @param context
     * @param bucketId      指定图片文件夹路径，bucketId="" 查询所有图片
     * @param maxVideoMils 视频时长上限
     */
    public static ArrayList<MediaItem2> getBucketMediaNotLongerThan(Context context, String bucketId, long maxVideoMils) {
        ArrayList<MediaItem2> imageList = null;
        ArrayList<MediaItem2> mediaList = null;
        Cursor images = null;
        Cursor videos = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            imageList = new ArrayList<MediaItem2>();
            if (TextUtils.isEmpty(bucketId)) {
                images = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_TAKEN,
                                MediaStore.Images.ImageColumns.ORIENTATION}, //图片旋转角度
                        null, null, MediaStore.Images.ImageColumns.DATE_TAKEN
                                + " DESC, " + MediaStore.Images.ImageColumns._ID
                                + " ASC");
            } else {
                images = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_TAKEN,
                                MediaStore.Images.ImageColumns.ORIENTATION},//图片旋转角度
                        MediaStore.Images.ImageColumns.DATA + " like ? ",
                        new String[]{bucketId + File.separator + "%"},
                        MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, "
                                + MediaStore.Images.ImageColumns._ID + " ASC");
            }
            // Images are never filtered by the duration limit; only videos are.
            if (images.moveToFirst()) {
                final int indexId = images.getColumnIndex(MediaStore.Images.Media._ID);
                final int indexUri = images
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                final int indexSize = images
                        .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int indexOrientation = images.getColumnIndex(MediaStore.Images.Media.ORIENTATION); //图片旋转角度
                while (true) {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.getInt(indexId)));
                    mediaItem.setName(images.getString(indexUri));
                    // 按拍摄时间排序
                    mediaItem.setSize(images.getLong(indexSize));
                    mediaItem.setWidth(images.getInt(indexOrientation));//图片旋转角度
                    if (ImageUrlUtil.isImageKind1(mediaItem.getName())) {
                        mediaItem.setHeight(1);
                    } else if (ImageUrlUtil.isImageKind3(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isImageKind2(mediaItem.getName())) {
                        mediaItem.setHeight(2);
                    } else {
                        mediaItem.setHeight(0);
                    }
                    imageList.add(mediaItem);
                    if (!images.moveToNext()) {
                        break;
                    }
                }
            }
            // 视频部分
            mediaList = new ArrayList<MediaItem2>();
            if (TextUtils.isEmpty(bucketId)) {
                videos = contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Video.VideoColumns.DATA,
                                MediaStore.Video.VideoColumns.DATE_TAKEN,
                                MediaStore.Video.VideoColumns.DURATION}, //视频时长
                        null, null,
                        MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC, "
                                + MediaStore.Video.VideoColumns._ID + " ASC");
            } else {
                // With a folder, all videos under it match, not only .mp4 files as in
                // getImagesAndVideosInFolder.
                videos = contentResolver.query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Video.VideoColumns.DATA,
                                MediaStore.Video.VideoColumns.DATE_TAKEN,
                                MediaStore.Video.VideoColumns.DURATION},//视频时长
                        MediaStore.Video.VideoColumns.DATA + " like ? ",
                        new String[]{bucketId + File.separator + "%"},
                        MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC, "
                                + MediaStore.Video.VideoColumns._ID + " ASC");
            }
            if (videos.moveToFirst()) {
                final int indexId = videos
                        .getColumnIndex(MediaStore.Video.Media._ID);
                final int indexUri = videos
                        .getColumnIndex(MediaStore.Video.Media.DATA);
                final int indexSize = videos
                        .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                final int indexDuration = videos.getColumnIndex(MediaStore.Video.Media.DURATION);
                while (true) {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.getInt(indexId)));
                    mediaItem.setName(videos.getString(indexUri));
                    mediaItem.setSize(videos.getLong(indexSize));
                    mediaItem.setHeight(4);
                    long durationMils = videos.getLong(indexDuration);
                    // lastModified carries the DURATION in milliseconds, not a modification time.
                    mediaItem.setLastModified(durationMils);
                    //时长小于等于上限的视频才加进来
                    if (maxVideoMils <= 0 || (maxVideoMils > 0 && durationMils <= maxVideoMils)) {
                        mediaList.add(mediaItem);
                    }
                    if (!videos.moveToNext()) {
                        break;
                    }
                }
            }
            // 合并图片视频list,按日期降序排列
            return mergeByDateDesc(imageList, mediaList);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (images != null) {
                images.close();
            }
            if (videos != null) {
                videos.close();
            }
        }
        return mergeByDateDesc(imageList, mediaList);

    }


    /**
     * 获取指定图片文件夹所有图片、视频到一个list集合中
     *
     * @param context
     * @param bucketId 指定图片文件夹id
     * @param maxVideoMils 视频时长上限
     */
    public static ArrayList<MediaItem2> getBucketMediaShorterThan(Context context, String bucketId, long maxVideoMils) {
        ArrayList<MediaItem2> imageList = null;
        ArrayList<MediaItem2> videosList = null;
        Cursor images = null;
        Cursor videos = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            imageList = new ArrayList<MediaItem2>();
            // Matching is by BUCKET_ID equality, so only files directly in that bucket are
            // returned, not those in subfolders. Here bucketId is an id, not a path.
            images = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{BaseColumns._ID,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.DATE_TAKEN,
                            MediaStore.Images.ImageColumns.ORIENTATION}, //图片旋转角度
                    MediaStore.Images.Media.BUCKET_ID + " = ? " , new String[]{bucketId},
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, "
                            + MediaStore.Images.ImageColumns._ID + " ASC");
            if (images.moveToFirst()) {
                final int indexId = images.getColumnIndex(MediaStore.Images.Media._ID);
                final int indexUri = images
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                final int indexSize = images
                        .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int indexOrientation = images.getColumnIndex(MediaStore.Images.Media.ORIENTATION); //图片旋转角度
                while (true) {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.getInt(indexId)));
                    mediaItem.setName(images.getString(indexUri));
                    // 按拍摄时间排序
                    mediaItem.setSize(images.getLong(indexSize));
                    mediaItem.setWidth(images.getInt(indexOrientation));//图片旋转角度
                    if (ImageUrlUtil.isImageKind1(mediaItem.getName())) {
                        mediaItem.setHeight(1);
                    } else if (ImageUrlUtil.isImageKind3(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isImageKind2(mediaItem.getName())) {
                        mediaItem.setHeight(2);
                    } else {
                        mediaItem.setHeight(0);
                    }
                    imageList.add(mediaItem);
                    if (!images.moveToNext()) {
                        break;
                    }
                }
            }
            // 视频部分
            videosList = new ArrayList<MediaItem2>();
            videos = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{BaseColumns._ID,
                            MediaStore.Video.VideoColumns.DATA,
                            MediaStore.Video.VideoColumns.DATE_TAKEN,
                            MediaStore.Video.VideoColumns.DURATION},//视频时长
                    MediaStore.Video.Media.BUCKET_ID + " = ? " , new String[]{bucketId},
                    MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC, "
                            + MediaStore.Video.VideoColumns._ID + " ASC");

            if (videos.moveToFirst()) {
                final int indexId = videos
                        .getColumnIndex(MediaStore.Video.Media._ID);
                final int indexUri = videos
                        .getColumnIndex(MediaStore.Video.Media.DATA);
                final int indexSize = videos
                        .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                final int indexDuration = videos.getColumnIndex(MediaStore.Video.Media.DURATION);
                while (true) {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.getInt(indexId)));
                    mediaItem.setName(videos.getString(indexUri));
                    mediaItem.setSize(videos.getLong(indexSize));
                    mediaItem.setHeight(4);
                    long durationMils = videos.getLong(indexDuration);
                    mediaItem.setLastModified(durationMils);
                    //时长小于上限的视频才加进来
                    if (maxVideoMils <= 0 || (maxVideoMils > 0 && durationMils < maxVideoMils)) {
                        videosList.add(mediaItem);
                    }
                    if (!videos.moveToNext()) {
                        break;
                    }
                }
            }
            // 合并图片视频list,按日期降序排列
            return mergeByDateDesc(imageList, videosList);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (images != null) {
                images.close();
            }
            if (videos != null) {
                videos.close();
            }
        }
        return mergeByDateDesc(imageList, videosList);
    }

    /**
     * @Description: 合并两个list,按日期降序排列
     */
    private static ArrayList<MediaItem2> mergeByDateDesc(
            ArrayList<MediaItem2> list1, ArrayList<MediaItem2> list2) {
        // Both inputs must already be sorted by getSize() descending, as the queries' DATE_TAKEN
        // DESC order gives, because the merge only compares the current heads. If either list is
        // empty or null, the other list object itself is returned rather than a new one, so two
        // null lists give null.
        int length1 = list1 == null ? 0 : list1.size();
        int length2 = list2 == null ? 0 : list2.size();
        int length = length1 + length2;
        ArrayList<MediaItem2> list = new ArrayList<MediaItem2>(length);
        int index1 = 0, index2 = 0;
        if (length1 == 0) {
            return list2;
        }
        if (length2 == 0) {
            return list1;
        }
        // Each pass takes exactly one element, so length passes drain both lists. The first two
        // branches handle one side running out before the other.
        for (int i = 0; i < length; i++) {

            if (index1 == length1) {
                list.add(list2.get(index2));
                index2++;
            } else if (index2 == length2) {
                list.add(list1.get(index1));
                index1++;
            } else if (list1.get(index1).getSize() > list2.get(index2).getSize()) {
                list.add(list1.get(index1));
                index1++;
            } else {
                list.add(list2.get(index2));
                index2++;
            }
        }
        return list;
    }



    /**
     * description: 快排，按降序排列
     */
    public static void quickSort(ArrayList<DownloadRecord> list, int begin, int end) {
        // Sorts in place by getItem().getSize(), largest first. end is inclusive, so a whole list
        // is sorted with (list, 0, list.size() - 1). A range of one element or none returns at
        // once.
        if (begin < end) {
            int pivot = partition(list, begin, end); //按轴分成两堆
            quickSort(list, begin, pivot - 1);//在大的一边快排
            quickSort(list, pivot + 1, end);//在小的一边快排
        }
    }

    /**
     * description: 分离，大于基点的放前面，小于基点的放后面
     */
    public static int partition(ArrayList<DownloadRecord> list, int begin, int end) {
        // The pivot is held aside and its slot at begin becomes a hole. Each scan fills the
        // current hole and leaves a new one where it took from. Bounds are inclusive. Example:
        // sizes [5, 8, 3] become [8, 5, 3] and 1 is returned.
        DownloadRecord mybase = list.get(begin); //基点
        while (begin < end) {
            // 从尾部找比基点大的元素移到前面
            while (begin < end && list.get(end).getItem().getSize() <= mybase.getItem().getSize())
                end--;
            list.set(begin, list.get(end));
            while (begin < end && list.get(begin).getItem().getSize() >= mybase.getItem().getSize())
                begin++;
            list.set(end, list.get(begin));
        }
        // Here begin equals end, the last hole, so the pivot lands between the larger elements
        // before it and the smaller ones after it.
        list.set(begin, mybase);
        return begin;
    }

}
