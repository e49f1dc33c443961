/*
 * Queries the Android media store for image and video albums and folder contents, decodes bitmaps
 * under memory limits, compresses and saves them, and deletes media. Cursor loops fill MediaItem2,
 * DownloadRecord or MediaItem lists. Merge steps then interleave image and video lists that each
 * arrive newest first. The bitmap loaders share one sizing path: read the bounds, pick an area
 * scale from screen class and heap, cap it by the canvas bitmap limit, split it into a
 * power-of-two sample and a density ratio, then decode, rotate and trim. The static block reads
 * screen and heap figures from AppContextHolder once, at class load.
 */
package defaultpackage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixrotec.scanning.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Static bitmap and media helpers. The members come from eight files that each declared a
 * BitmapLoader; each group below starts with its file's description.
 */
public class BitmapLoader {
    /**
     * Log tag passed to Logger.debug by the file decode and save helpers.
     */
    public static final String tag = "bvv";

    /**
     * Screen size in pixels from the display metrics, read once at class load. The resolution
     * checks, the small-screen budgets and the upscale in rotateAndScale all compare against these
     * values.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Screen height minus the heights of two dimension resources. It seeds displayHeight, the
     * tallest a picture may be scaled up to in rotateAndScale.
     */
    private static int imageKind;
    /**
     * The runtime's maximum heap in bytes, narrowed to int. hasLargeHeap compares it with 512 MiB.
     */
    private static int cachedSize;

    static {
        // This runs once when the class loads, so AppContextHolder must already hold a context. An
        // exception here makes the class fail to initialize, and later uses of it then fail too.
        DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Example: a 2400 pixel tall screen with bars of 150 and 200 pixels leaves 2050 pixels for
        // the picture.
        imageKind = screenHeight - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.image_eidt_select_bar_height) -
                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height);
        cachedSize = (int) Runtime.getRuntime().maxMemory();
    }

    /**
     * Every image and video album with no video length limit. The -1 turns off the duration filter
     * in loadImageAlbumsWithin.
     */
    public static ArrayList<DownloadRecord> loadAllImageAlbums(Context context) {
        return loadImageAlbumsWithin(context, -1L);
    }

    /**
     * Loads image and video albums, newest first. When notLongerThan is positive,
     * video albums are only kept if they hold videos within that limit.
     */
    public static ArrayList<DownloadRecord> loadImageAlbumsWithin(Context context, long notLongerThan) {
        // Builds one DownloadRecord per image bucket and one per video bucket. Each record carries
        // a cover item and the bucket's file count. Both lists, together with a map from folder
        // path to image-record index, are handed to mergeImageAlbums. Any failure is only printed,
        // and whatever was built so far is still merged.
        Cursor mDirCursor = null;
        Cursor mVideoCursor = null;
        ArrayList<DownloadRecord> recordsimage = null;
        ArrayList<DownloadRecord> recordsvideo = null;
        HashMap<String, Integer> albumIndexs = null;
        try {
            // The provider wraps the selection in parentheses. This string therefore closes the
            // first parenthesis and leaves one open for the provider's closing parenthesis, which
            // appends a GROUP BY bucket_id clause to the WHERE clause.
            String selection = "1=1";
            // count(bucket_id) gives the number of files per bucket under the alias count, which
            // is read back with getColumnIndex("count").
            String totalCountCols = "count(bucket_id) as count";
            if (Build.VERSION.SDK_INT >= 16) {
                // From API 16 a HAVING clause comparing datetaken with max(datetaken) is added to
                // the grouping. Each grouped row supplies the bucket's count plus one file's
                // fields, which become the album cover.
                selection += ") group by (bucket_id) having datetaken=max(datetaken";
            } else {
                selection += ") group by (bucket_id";
            }

            ContentResolver mDirContentResolver = context.getContentResolver();
            // Buckets come back ordered by their newest datetaken, newest first. mergeSortedAlbums
            // and mergeImageAlbums rely on this descending order.
            mDirCursor = mDirContentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                            totalCountCols, ImageColumns.BUCKET_DISPLAY_NAME,
                            ImageColumns._ID, ImageColumns.DATA,
                            ImageColumns.DATE_TAKEN, ImageColumns.ORIENTATION,
                            ImageColumns.BUCKET_ID }, selection,
                    null, "max(datetaken) DESC");

            int mdircount = mDirCursor.getCount();
            // Maps each album folder path to its position in recordsimage, so a video album in the
            // same folder can find its image album during the merge.
            albumIndexs = new HashMap<>(mdircount);
            recordsimage = new ArrayList<>(mdircount);
            if (mDirCursor != null && mDirCursor.moveToFirst()) {
                int countcol = mDirCursor.getColumnIndex("count");
                int bucketColumn = mDirCursor
                        .getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
                int mIdc = mDirCursor
                        .getColumnIndex(ImageColumns._ID);
                int mDatac = mDirCursor
                        .getColumnIndex(ImageColumns.DATA);
                int mDTc = mDirCursor
                        .getColumnIndex(ImageColumns.DATE_TAKEN);
                int orc = mDirCursor
                        .getColumnIndex(ImageColumns.ORIENTATION);
                int bucketidc = mDirCursor
                        .getColumnIndex(ImageColumns.BUCKET_ID);
                int index = 0;
                do {
                    DownloadRecord mr = new DownloadRecord();
                    // The record's state holds the bucket's file count from the count column.
                    mr.setState(mDirCursor.getInt(countcol));

                    String bucket = mDirCursor.getString(bucketColumn);
                    MediaItem2 m = new MediaItem2();
                    // In these items the size field carries the date taken in milliseconds, width
                    // carries the orientation in degrees, and height carries a kind code.
                    m.setSize(mDirCursor.getLong(mDTc));
                    m.setWidth(mDirCursor.getInt(orc));
                    m.setName(mDirCursor.getString(mDatac));
                    // Kind codes used throughout this class: 1 JPEG, 3 PNG, 2 GIF, 0 anything
                    // else, and 4 for videos.
                    if (ImageUrlUtil.isJpeg(m.getName())) {
                        m.setHeight(1);
                    } else if (ImageUrlUtil.isPng(m.getName())) {
                        m.setHeight(3);
                    } else if (ImageUrlUtil.isGif(m.getName())) {
                        m.setHeight(2);
                    } else {
                        m.setHeight(0);
                    }
                    m.setUri(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            mDirCursor.getInt(mIdc)));
                    // The album path is the file path up to its last separator, so
                    // /storage/DCIM/Camera/a.jpg gives /storage/DCIM/Camera. A path with no
                    // separator makes substring throw, and the outer catch then ends the scan.
                    String albumPath = m.getName().substring(0,
                            m.getName().lastIndexOf(File.separator));
                    // Without a display name, the folder path serves as both URL and file name.
                    if (null == bucket) {
                        mr.setUrlAndFileName(albumPath);
                    } else {
                        mr.setUrl(albumPath);
                        mr.setFileName(bucket);
                    }
                    mr.setItem(m);
                    // The label holds the bucket id, which deleteImageFolder later uses to delete
                    // or list the bucket.
                    mr.setLabel(mDirCursor.getString(bucketidc));
                    recordsimage.add(mr);
                    // index matches the record's position in recordsimage. The map stays valid
                    // because records are only appended here.
                    albumIndexs.put(albumPath, index++);
                } while (mDirCursor.moveToNext());
            }

            // The same grouped query runs on the video table, reusing the same selection string.
            mVideoCursor = mDirContentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                            totalCountCols, VideoColumns.BUCKET_DISPLAY_NAME,
                            VideoColumns._ID, VideoColumns.DATA,
                            VideoColumns.DATE_TAKEN,
                            VideoColumns.BUCKET_ID, VideoColumns.DURATION }, selection,
                    null, "max(datetaken) DESC");
            recordsvideo = new ArrayList<>(mVideoCursor.getCount());
            if (mVideoCursor != null && mVideoCursor.moveToFirst()) {
                int mIdc = mVideoCursor
                        .getColumnIndex(VideoColumns._ID);
                int mDatac = mVideoCursor
                        .getColumnIndex(VideoColumns.DATA);
                int mDTc = mVideoCursor
                        .getColumnIndex(VideoColumns.DATE_TAKEN);
                int countcol = mVideoCursor.getColumnIndex("count");
                int bucketColumn = mVideoCursor
                        .getColumnIndex(VideoColumns.BUCKET_DISPLAY_NAME);
                int bucketidc = mVideoCursor
                        .getColumnIndex(VideoColumns.BUCKET_ID);
                int durationc = mVideoCursor
                        .getColumnIndex(VideoColumns.DURATION);
                do {
                    DownloadRecord mr = new DownloadRecord();
                    mr.setState(mVideoCursor.getInt(countcol));

                    String bucket = mVideoCursor.getString(bucketColumn);
                    MediaItem2 m = new MediaItem2();
                    // Videos get kind code 4 and orientation 0.
                    m.setHeight(4);
                    m.setSize(mVideoCursor.getLong(mDTc));
                    m.setWidth(0);
                    m.setName(mVideoCursor.getString(mDatac));

                    m.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoCursor.getInt(mIdc)));

                    // Here lastModified carries the cover video's duration in milliseconds.
                    m.setLastModified(mVideoCursor.getLong(durationc));

                    String albumPath = m.getName().substring(0,
                            m.getName().lastIndexOf(File.separator));
                    if (null == bucket) {
                        mr.setUrlAndFileName(albumPath);
                    } else {
                        mr.setUrl(albumPath);
                        mr.setFileName(bucket);
                    }
                    mr.setItem(m);
                    mr.setLabel(mVideoCursor.getString(bucketidc));
                    // With a positive limit, the album is kept only if loadVideos finds videos
                    // within the limit under the album path. The count then becomes the number
                    // found: 5 videos of which 3 fit a 60000 ms limit gives a count of 3. The
                    // cover stays the bucket's grouped video even when that one is too long.
                    if (notLongerThan > 0) {
                        ArrayList<MediaItem2> items = loadVideos(context, albumPath,
                                notLongerThan);
                        if (items != null && items.size() > 0) {
                            mr.setState((items.size()));
                            recordsvideo.add(mr);
                        }
                    } else {
                        recordsvideo.add(mr);
                    }
                } while (mVideoCursor.moveToNext());
            }
        } catch (Throwable e) {
            // Errors are only printed. The merge below still runs on partial lists, and a list
            // left null by an early failure is handled there.
            e.printStackTrace();
        } finally {
            if (mDirCursor != null) {
                mDirCursor.close();
            }
            if (mVideoCursor != null) {
                mVideoCursor.close();
            }
        }
        // Cursors are closed in finally before this merge runs.
        return mergeImageAlbums(recordsimage, recordsvideo, albumIndexs);
    }

    /**
     * Folds each video album whose folder path matches an image album into that image album.
     * Counts are summed, and the cover becomes the video when the video's date is newer. Records
     * whose cover changed go to toInsert, because their position by date may move earlier.
     * Unmatched video albums stay in recordsvideo and are merged last. If either list is null, the
     * other is returned unchanged.
     */
    private static ArrayList<DownloadRecord> mergeImageAlbums(
            ArrayList<DownloadRecord> recordsimage,
            ArrayList<DownloadRecord> recordsvideo, HashMap<String, Integer> albumIndexs) {
        if (recordsvideo == null) {
            return recordsimage;
        } else if (recordsimage == null) {
            return recordsvideo;
        }
        int mVideocount = recordsvideo.size();
        // list keys for look up
        Set<String> imageKeys = albumIndexs.keySet();
        ArrayList<DownloadRecord> toInsert = new ArrayList<>();
        // Matched entries are removed in place. After each removal, i and the count both step back
        // so the element shifted into slot i is visited.
        for (int i = 0; i < mVideocount; i++) {
            DownloadRecord mdr = recordsvideo.get(i);
            MediaItem2 mm = mdr.getItem();
            String path = mdr.getUrl();
            if (imageKeys.contains(path)) {
                int recordImagei = albumIndexs.get(path);
                DownloadRecord mdriamge = recordsimage.get(recordImagei);
                MediaItem2 mmm = mdriamge.getItem();
                // size holds the date taken, so a larger value means a newer cover. Example: an
                // image cover at 1000 and a video cover at 2000 make the video the cover and queue
                // the record for re-sorting.
                if (mm.getSize() > mmm.getSize()) {
                    mdriamge.setItem(mm);
                    toInsert.add(mdriamge);
                }
                // Counts are added even when the image cover is kept.
                mdriamge.setState(mdriamge.getState()
                        + mdr.getState());
                recordsvideo.remove(i);
                i--;
                mVideocount--;
            }
        }

        /**
         * we need to sort the to insert ArrayList
         */
        if (toInsert.size() != 0) {
            // removeAll matches records by equals. The re-dated records are taken out so they are
            // not listed twice after the merge.
            recordsimage.removeAll(toInsert);
            // toInsert follows recordsvideo order, not cover-date order, so it is sorted
            // descending by cover date before merging.
            quickSort(toInsert, 0, toInsert.size() - 1);
            // Three descending lists become one: the remaining image albums, then the re-dated
            // image albums, then the unmatched video albums, each merge keeping newest first.
            return mergeSortedAlbums(mergeSortedAlbums(recordsimage, toInsert), recordsvideo);
        } else {
            return mergeSortedAlbums(recordsimage, recordsvideo);
        }
    }


    /**
     * Two-way merge of album lists, each sorted by cover date descending. An empty or null side
     * returns the other list object itself, which may be null, not a new list.
     */
    private static ArrayList<DownloadRecord> mergeSortedAlbums(ArrayList<DownloadRecord> sortedAlbum1, ArrayList<DownloadRecord> sortedAlbum2) {
        int size1 = sortedAlbum1 == null ? 0 : sortedAlbum1.size();
        int size2 = sortedAlbum2 == null ? 0 : sortedAlbum2.size();
        int totalCount = size1 + size2;
        ArrayList<DownloadRecord> mergedList = new ArrayList<>(totalCount);
        if (size1 == 0) {
            return sortedAlbum2;
        } else if (size2 == 0) {
            return sortedAlbum1;
        } else {
            int k = 0; // iteration total count
            int i = 0; // for array 1 index
            int j = 0; // for array 2 index
            while (k < totalCount) {
                if (i == size1) {
                    mergedList.add(sortedAlbum2.get(j));
                    j++;
                } else if (j == size2) {
                    mergedList.add(sortedAlbum1.get(i));
                    i++;
                } else {
                    // Strict greater-than, so on equal cover dates the record from sortedAlbum2
                    // goes first.
                    if (sortedAlbum1.get(i).getItem().getSize() > sortedAlbum2.get(j)
                            .getItem().getSize()) {
                        mergedList.add(sortedAlbum1.get(i));
                        i++;
                    } else {
                        mergedList.add(sortedAlbum2.get(j));
                        j++;
                    }
                }
                k++;
            }
            return mergedList;
        }
    }

    /**
     * Deletes a whole album, reports through sl, and returns how many deletions were counted. When
     * SdCardFileHelper.isOutsideExternalStorage accepts the album path, items are deleted one by
     * one; the list comes from the record, or from getBucketMedia with the label when the record
     * has none. Otherwise the rows of the bucket id are deleted from the image table and then from
     * the video table.
     */
    public static int deleteImageFolder(Context applicationContext, DownloadRecord recordItem, ScanListener sl) {
        int result = 0;
        // A null record reports failure and deletes nothing.
        if (recordItem == null) {
            if (sl != null) {
                sl.onScanFinished(false);
            }
            return 0;
        }
        if (SdCardFileHelper.isOutsideExternalStorage(recordItem.getUrl())) {
            ArrayList<MediaItem2> lst = recordItem.getItems();
            if (lst == null) {
                lst = getBucketMedia(applicationContext, recordItem.getLabel());
            }
            if (lst != null && lst.size() != 0) {
                // DeviceUtils.shouldDeleteViaSdCard decides whether SdCardFileHelper deletes the
                // files or the media store rows are removed one by one.
                if (DeviceUtils.shouldDeleteViaSdCard()) {
                    result = SdCardFileHelper.deleteFiles(applicationContext, lst, sl);
                } else {
                    result = deleteFromMediaStore(applicationContext, lst, sl);
                }
            }
        } else {
            String bucket = recordItem.getLabel();

            ContentResolver contentResolver = applicationContext.getContentResolver();
            int iresult = contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ImageColumns.BUCKET_ID + " = ?", new String[] { bucket });
            int vresult = contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VideoColumns.BUCKET_ID + " = ?", new String[] { bucket });

            // A result of -1 counts as that table's failure. The listener hears true only when
            // both tables return something else, and the result is then their sum. With one
            // failure the result is the other table's count, but the listener still hears false.
            if (iresult == -1 && vresult == -1) {
                if (sl != null) {
                    sl.onScanFinished(false);
                }
            } else {
                if (iresult == -1) {
                    result = vresult;
                    if (sl != null) {
                        sl.onScanFinished(false);
                    }
                } else if (vresult == -1) {
                    result = iresult;
                    if (sl != null) {
                        sl.onScanFinished(false);
                    }
                } else {
                    if (sl != null) {
                        sl.onScanFinished(true);
                    }
                    result = iresult + vresult;
                }
            }
        }
        return result;
    }

    /**
     * Images and videos whose path starts with bucketId plus a separator, with no video length
     * filter (-1).
     */
    public static ArrayList<MediaItem2> getBucketMedia(Context context,
                                                       String bucketId) {
        return getBucketMediaNotLongerThan(context, bucketId, -1L);
    }

    /**
     * loads all videos in bucketid
     */
    public static ArrayList<MediaItem2> loadVideosInBucket(Context context, String bucketId) {
        // Collects one bucket's videos, newest first, with ties broken by ascending id. The date
        // goes into size and kind code 4 into height. On failure the items gathered so far are
        // returned.
        Cursor mCursor = null;
        ArrayList<MediaItem2> result = null;
        try {
            ContentResolver mImageContentResolver = context.getContentResolver();
            result = new ArrayList<>();
            mCursor = mImageContentResolver
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ImageColumns._ID,
                                    ImageColumns.DATA,
                                    ImageColumns.DATE_TAKEN,},
                            VideoColumns.BUCKET_ID + " = ? ",
                            new String[]{bucketId},
                            ImageColumns.DATE_TAKEN + " DESC, " + ImageColumns._ID + " ASC");
            // A null cursor throws here, and the catch returns the empty list.
            if (mCursor.moveToFirst()) {
                int idc = mCursor.getColumnIndex(ImageColumns._ID);
                int datac = mCursor.getColumnIndex(ImageColumns.DATA);
                int timec = mCursor.getColumnIndex(ImageColumns.DATE_TAKEN);
                do {
                    MediaItem2 mi = new MediaItem2();
                    mi.setUri(ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            mCursor.getInt(idc)));
                    mi.setName(mCursor.getString(datac));
                    mi.setSize(mCursor.getLong(timec));
                    mi.setHeight(4);
                    result.add(mi);
                } while (mCursor.moveToNext());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return result;
    }

    /**
     * gets all mp4 and other images from the folder, ordered by date desc
     * @param bucketId this is the bucketid of the bucket
     * @param path this is not the path of bucket, this is the path of videos
     */
    public static ArrayList<MediaItem2> getImagesAndVideos(Context context,
                                                           String bucketId, String path) {
        // Reads the bucket's images, then only those of its videos whose path matches path plus a
        // separator and ending in .mp4. Both lists are read newest first and interleaved by
        // mergeByDateDesc.
        Cursor mCursor = null;
        Cursor mCursorV = null;
        ArrayList<MediaItem2> iresult= null;
        ArrayList<MediaItem2> vresult= null;
        try {
            ContentResolver mImageContentResolver = context.getContentResolver();
            iresult= new ArrayList<MediaItem2>();
            mCursor = mImageContentResolver
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { ImageColumns._ID,
                                    ImageColumns.DATA,
                                    ImageColumns.DATE_TAKEN,
                                    ImageColumns.ORIENTATION,
                             },
                            ImageColumns.BUCKET_ID + " = ? ",
                            new String[] { bucketId },
                            ImageColumns.DATE_TAKEN + " DESC, " + ImageColumns._ID + " ASC");
            if (mCursor != null && mCursor.moveToFirst()) {
                int idc = mCursor.getColumnIndex(ImageColumns._ID);
                int datac = mCursor.getColumnIndex(ImageColumns.DATA);
                int timec = mCursor.getColumnIndex(ImageColumns.DATE_TAKEN);
                int orient = mCursor.getColumnIndex(ImageColumns.ORIENTATION);
                do {
                    MediaItem2 mi = new MediaItem2();
                    mi.setUri(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            mCursor.getInt(idc)));
                    mi.setName(mCursor.getString(datac));
                    mi.setSize(mCursor.getLong(timec));
                    mi.setWidth(mCursor.getInt(orient));

                    if(ImageUrlUtil.isJpeg(mi.getName())){
                        mi.setHeight(1);
                    }
                    else if(ImageUrlUtil.isPng(mi.getName())){
                        mi.setHeight(3);
                    }
                    else if(ImageUrlUtil.isGif(mi.getName())){
                        mi.setHeight(2);
                    }
                    else {
                        mi.setHeight(0);
                    }
                    iresult.add(mi);

                } while (mCursor.moveToNext());
            }

            vresult = new ArrayList<MediaItem2>();
            mCursorV = mImageContentResolver
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[] { ImageColumns._ID,
                                    ImageColumns.DATA,
                                    ImageColumns.DATE_TAKEN,
                            },
                            ImageColumns.BUCKET_ID + " = ? AND "+ImageColumns.DATA+" like ? ",
                            new String[]{bucketId, path + File.separator + "%.mp4"},
                            ImageColumns.DATE_TAKEN + " DESC, " + ImageColumns._ID + " ASC");
            if (mCursorV != null && mCursorV.moveToFirst()) {
                int idc = mCursorV.getColumnIndex(ImageColumns._ID);
                int datac = mCursorV.getColumnIndex(ImageColumns.DATA);
                int timec = mCursorV.getColumnIndex(ImageColumns.DATE_TAKEN);
                do {
                    MediaItem2 mi = new MediaItem2();
                    mi.setUri(ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            mCursorV.getInt(idc)));
                    mi.setName(mCursorV.getString(datac));
                    mi.setSize(mCursorV.getLong(timec));
                    mi.setHeight(4);
                    vresult.add(mi);

                } while (mCursorV.moveToNext());
            }

        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            if (mCursorV != null) {
                mCursorV.close();
            }
        }
        // If a query throws, the lists built so far are still merged. A list never created stays
        // null, and mergeByDateDesc then returns the other one.
        return mergeByDateDesc(iresult, vresult);
    }

    /**
     * 说明 图片加载
     */
    public static int viewpagerWidth;
    public static int viewpagerHeight;

    /**
     * 获取指定目录所有图片到一个list集合中
     *
     * @param context
     * @param bucketId 指定图片文件夹路径，bucketId="" 查询所有图片
     */
    public static ArrayList<MediaItem2> getImagesInFolder(Context context,
                                                          String bucketId) {
        // Lists images only. An empty bucketId lists the whole store; any other value is treated
        // as a folder path and matched with LIKE folder/%, which also takes subfolders. Items
        // carry the date in size, the orientation in width and the kind code in height.
        ArrayList<MediaItem2> mediaList = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            mediaList = new ArrayList<MediaItem2>();
            if (TextUtils.isEmpty(bucketId)) {
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{BaseColumns._ID,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_TAKEN,
                                MediaStore.Images.ImageColumns.ORIENTATION}, //图片旋转角度
                        null, null, MediaStore.Images.ImageColumns.DATE_TAKEN
                                + " DESC, " + MediaStore.Images.ImageColumns._ID
                                + " ASC");
            } else {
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
            // A null cursor throws here, and the catch leads to returning the empty list.
            if (cursor.moveToFirst()) {
                final int indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final int indexUri = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                final int indexSize = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                final int indexOrientation = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION); //图片旋转角度
                while (true) {
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(indexId)));
                    mediaItem.setName(cursor.getString(indexUri));
                    //按拍摄时间排序
                    mediaItem.setSize(cursor.getLong(indexSize));
                    mediaItem.setWidth(cursor.getInt(indexOrientation));//图片旋转角度
                    if (ImageUrlUtil.isJpeg(mediaItem.getName())) {
                        mediaItem.setHeight(1);
                    } else if (ImageUrlUtil.isPng(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isGif(mediaItem.getName())) {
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
        // Runs the same image pass as getImagesInFolder, then a video pass limited to .mp4 names.
        // With no bucketId that means every .mp4 in the store; otherwise only .mp4 files under the
        // folder path. Video items keep their duration in lastModified. Returns both lists
        // interleaved newest first.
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
                    if (ImageUrlUtil.isJpeg(mediaItem.getName())) {
                        mediaItem.setHeight(1);
                    } else if (ImageUrlUtil.isPng(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isGif(mediaItem.getName())) {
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
                    mediaItem.setHeight(4);
                    // lastModified carries the video's duration in milliseconds.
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
            e.printStackTrace();
        } finally {
            if (images != null) {
                images.close();
            }
            if (videos != null) {
                videos.close();
            }
        }

        // Reached only after an exception, and merges whatever was read. If the image query
        // failed, mediaList is still null and the partial image list comes back alone.
        return mergeByDateDesc(imageList, mediaList);

    }


    /**
     * 获取指定目录所有图片、视频到一个list集合中
     *
     * @param context
     * @param bucketId 指定图片文件夹路径，bucketId="" 查询所有图片
     */
    public static ArrayList<MediaItem2> getAllMediaInFolder(Context context, String bucketId) {

        // Passing 0 turns off the duration filter, as any value of zero or less does.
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
        // Works like getImagesAndVideosInFolder, but without the .mp4 restriction and with a
        // duration cap. When maxVideoMils is positive, longer videos are dropped; a video exactly
        // at the cap stays.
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
                    if (ImageUrlUtil.isJpeg(mediaItem.getName())) {
                        mediaItem.setHeight(1);
                    } else if (ImageUrlUtil.isPng(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isGif(mediaItem.getName())) {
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
        // Reached only after an exception. It merges the partial lists, and a list that was never
        // created counts as empty.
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
        // Differs from getBucketMediaNotLongerThan in two ways. It matches the exact BUCKET_ID
        // instead of a path prefix, so subfolders are excluded. It also applies a strict length
        // limit.
        ArrayList<MediaItem2> imageList = null;
        ArrayList<MediaItem2> videosList = null;
        Cursor images = null;
        Cursor videos = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            imageList = new ArrayList<MediaItem2>();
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
                    if (ImageUrlUtil.isJpeg(mediaItem.getName())) {
                        mediaItem.setHeight(1);
                    } else if (ImageUrlUtil.isPng(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isGif(mediaItem.getName())) {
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
        // Interleaves two lists, each sorted by size descending; for these items size holds the
        // date taken. On equal dates the item from list2 comes first, so with videos as list2 a
        // video taken at the same moment precedes the image. A null or empty side returns the
        // other list object itself, which is null when both are.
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
        // Recursive quicksort over the inclusive range begin to end, ordering records by cover
        // date descending. To sort a whole list, pass 0 and size minus 1.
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
        // Hole-filling partition with the first record as pivot. The right scan moves a record
        // newer than the pivot into the hole at begin; the left scan moves an older one into the
        // hole at end; when the indices meet, the pivot drops there. Example with dates [5, 9, 3]:
        // 9 moves to slot 0, the scans meet at 1, and 5 lands there, giving [9, 5, 3].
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
        list.set(begin, mybase);
        return begin;
    }



    /**
     * Album list with the grouped query's cover and count. true selects that path in
     * loadImageAlbums.
     */
    public static ArrayList<DownloadRecord> loadImageAlbumList(Context context) {
        return loadImageAlbums(context, true);
    }

    /**
     * Lists video buckets only, with the same grouped query as in loadImageAlbumsWithin. Each
     * record holds one video as cover and the bucket's count as state. Returns null if the query
     * throws before the list is made.
     */
    public static ArrayList<DownloadRecord> loadVideoAlbums(Context context) {
        Cursor cursor = null;
        java.util.ArrayList<DownloadRecord> arraylist1 = null;
        try {
            String s = Build.VERSION.SDK_INT >= 16 ? "1=1) group by (bucket_id) having datetaken=max(datetaken" : "1=1) group by (bucket_id";
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                    "count(bucket_id) as count", "bucket_display_name", "_id", "_data", "datetaken","bucket_id"
            }, s, null, "max(datetaken) DESC");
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
                    albumItem.setState(cursor.getInt(i1));
                    java.lang.String s1 = cursor.getString(l);
                    MediaItem2 mediaItem2 = new MediaItem2();
                    mediaItem2.setHeight(4);
                    mediaItem2.setSize(cursor.getLong(k));
                    mediaItem2.setWidth(0);
                    mediaItem2.setName(cursor.getString(j));
                    mediaItem2.setUri(android.content.ContentUris.withAppendedId(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getInt(i)));
                    String parentPath = mediaItem2.getName().substring(0, mediaItem2.getName().lastIndexOf(File.separator));
                    if (s1 == null) {
                        albumItem.setUrlAndFileName(parentPath);
                    } else {
                        albumItem.setUrl(parentPath);
                        albumItem.setFileName(s1);
                    }
                    albumItem.setItem(mediaItem2);
                    albumItem.setLabel(cursor.getString(id));// 唯一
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

    /**
     * One record per image bucket, ordered by the bucket's newest datetaken. With
     * prependCameraAlbum true, cover and count come straight from the grouped query. With false,
     * each folder is listed again through loadFolderImages, and the bucket is kept only if that
     * listing is non-empty, using its first item as cover and its size as count.
     */
    public static ArrayList<DownloadRecord> loadImageAlbums(Context context, boolean prependCameraAlbum) {
        Cursor cursor = null;
        java.util.ArrayList<DownloadRecord> arraylist1 = null;
        try {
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
                    albumItem.setState(cursor.getInt(j1));
                    java.lang.String s2 = cursor.getString(i1);
                    MediaItem2 mediaItem = new MediaItem2();
                    mediaItem.setSize(cursor.getLong(nDatetaken));
                    mediaItem.setWidth(cursor.getInt(l));
                    mediaItem.setName(cursor.getString(j));

                    if (ImageUrlUtil.isJpeg(mediaItem.getName()))
                        mediaItem.setHeight(1);
                    else if (ImageUrlUtil.isPng(mediaItem.getName()))
                        mediaItem.setHeight(3);
                    else if (ImageUrlUtil.isGif(mediaItem.getName()))
                        mediaItem.setHeight(2);
                    else
                        mediaItem.setHeight(0);

                    mediaItem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(i)));
                    String parentPath = mediaItem.getName().substring(0, mediaItem.getName().lastIndexOf(java.io.File.separator));
                    if (s2 == null) {
                        albumItem.setUrlAndFileName(parentPath);
                    } else {
                        albumItem.setUrl(parentPath);
                        albumItem.setFileName(s2);//注意相册名字
                    }
                    albumItem.setLabel(cursor.getString(id));// 唯一
                    if (!prependCameraAlbum) {
                        // count and cover come from the files that still exist in the folder
                        ArrayList<MediaItem2> cameraAlbum = loadFolderImages(context, parentPath);
                        if (cameraAlbum != null && cameraAlbum.size() > 0) {
                            albumItem.setItem(cameraAlbum.get(0));
                            albumItem.setState(cameraAlbum.size());
                            arraylist1.add(albumItem);
                        }
                    } else {
                        albumItem.setItem(mediaItem);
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

    /**
     * Lists a bucket's images with JPEGs included; the true argument is what keeps JPEG items.
     */
    public static ArrayList<MediaItem2> loadImagesInFolder(Context context, String bucketId) {
        return loadImagesInBucket(context, bucketId, true);
    }

    /**
     * Lists a bucket's images newest first, with ties broken by ascending id. When hideWatermark
     * is false, JPEG files are left out. A continue inside the do-while jumps to the moveToNext
     * test, so the cursor still advances.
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
                    mediaItem.setName(cursor.getString(j));
                    mediaItem.setSize(cursor.getLong(k));
                    mediaItem.setWidth(cursor.getInt(l));
                    if (ImageUrlUtil.isJpeg(mediaItem.getName())) {
                        if (hideWatermark) {
                            mediaItem.setHeight(1);
                        } else
                            continue;
                    } else if (ImageUrlUtil.isPng(mediaItem.getName())) {
                        mediaItem.setHeight(3);
                    } else if (ImageUrlUtil.isGif(mediaItem.getName())) {
                        mediaItem.setHeight(2);
                    } else {
                        mediaItem.setHeight(0);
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
     * Lists images under a folder path prefix, or every image when folderPath is empty, newest
     * first. Rows whose file is missing on disk are skipped, and JPEG files are skipped too. The
     * result therefore holds only kinds 3 (PNG), 2 (GIF) and 0.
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
                    mediaInfo.setName(cursor.getString(pathIndex));
                    mediaInfo.setSize(cursor.getLong(dateIndex));
                    mediaInfo.setWidth(cursor.getInt(orientIndex));
                    // The File.exists check runs once per row, which adds a disk check to every
                    // item of the query.
                    File file_cover = new File(mediaInfo.getName());
                    if (!file_cover.exists() || ImageUrlUtil.isJpeg(mediaInfo.getName())) {
                        continue;
                    }
                    if (!ImageUrlUtil.isPng(mediaInfo.getName())) {
                        if (ImageUrlUtil.isGif(mediaInfo.getName())) {
                            mediaInfo.setHeight(2);
                        } else {
                            mediaInfo.setHeight(0);
                        }
                    } else {
                        mediaInfo.setHeight(3);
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
     * Lists videos under a folder path prefix, or every video when folderPath is empty, newest
     * first. Each item keeps its duration in lastModified, and there is no length filter.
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
                    mediaInfo.setName(cursor.getString(pathIndex));
                    mediaInfo.setSize(cursor.getLong(dateIndex));
                    mediaInfo.setHeight(4);
                    mediaInfo.setLastModified(cursor.getLong(timeIndex));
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
     * Lists videos under folderPath, subfolders included, that are no longer than maxDuration. An
     * empty folderPath is not special-cased; it becomes the pattern separator plus %. The duration
     * is read for the filter but not stored on the item.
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
                    mediaInfo.setName(cursor.getString(pathIndex));
                    mediaInfo.setSize(cursor.getLong(dateIndex));
                    mediaInfo.setHeight(4);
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
     * Deletes a list of media and returns how many deletions were counted. The first item of each
     * group decides the route for the whole group. Groups whose parent folder
     * SdCardFileHelper.isOutsideExternalStorage rejects go through the media store. The others go
     * through SdCardFileHelper or direct file deletion, as DeviceUtils.shouldUseSdCardHelper
     * decides. Without grouping, the whole list follows its first item's folder.
     */
    public static int deleteMedia(Context context, ArrayList<MediaItem2> mediaArray, ScanListener listener, boolean needGroupByFolder) {

        // Null or empty input returns 0 without calling the listener.
        if (mediaArray == null || mediaArray.size() == 0) {
            return 0;
        }
        // Raw ArrayList groups. Each element is an ArrayList of MediaItem2, read back below
        // through an unchecked assignment.
        ArrayList<ArrayList> groupArray;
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

            if (!SdCardFileHelper.isOutsideExternalStorage(StoragePaths.getParentDir(groupItem.get(0).getName()))) {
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

    /**
     * Deletes each item's row by its content URI and reports every item to the listener, with true
     * on success. Only -1 counts as failure, so a result of 0 rows still adds to the count. An
     * exception from the resolver propagates and stops the loop.
     */
    public static int deleteFromMediaStore(Context context, ArrayList<MediaItem2> mediaArray, ScanListener<MediaItem2> listener) {

        ContentResolver cr = context.getContentResolver();
        int deletionCount = 0;
        for (int idx = 0, size = mediaArray.size(); idx < size; idx++) {
            MediaItem2 tmpInfo = mediaArray.get(idx);
            if (cr.delete(tmpInfo.getUri(), null, null) == -1) {
                if (listener != null)
                    listener.onItemScanned(tmpInfo, false);
                continue;
            }
            deletionCount++;
            if (listener != null)
                listener.onItemScanned(tmpInfo, true);
        }
        return deletionCount;
    }

    /**
     * Deletes each file from disk first, and removes its media store row only when File.delete
     * succeeds. The resolver's result is ignored, so the count reflects files removed from disk.
     */
    public static int deleteFilesAndRecords(Context context, ArrayList<MediaItem2> mediaArray, ScanListener<MediaItem2> listener) {

        ContentResolver cr = context.getContentResolver();
        int deletionCount = 0;
        for (int idx = 0, size = mediaArray.size(); idx < size; idx++) {
            MediaItem2 tmpInfo = mediaArray.get(idx);

            File file = new File(tmpInfo.getName());
            if (file.delete()) {
                cr.delete(tmpInfo.getUri(), null, null);
                deletionCount++;
                if (listener != null)
                    listener.onItemScanned(tmpInfo, true);
            } else {
                if (listener != null)
                    listener.onItemScanned(tmpInfo, false);
            }
        }
        return deletionCount;
    }

    /**
     * Splits items into groups that share a parent folder, keeping folders and items in first-seen
     * order. Example: a/1, b/2, a/3 gives [[a/1, a/3], [b/2]]. Items are removed from the list
     * returned by PathUtils.copyList as they are placed. An empty input makes get(0) throw, so
     * deleteMedia checks for empty input before calling this.
     */
    public static ArrayList<ArrayList> groupByFolder(ArrayList<MediaItem2> mediaArray) {
        ArrayList<MediaItem2> array = PathUtils.copyList(mediaArray);
        ArrayList<ArrayList> groupArray = new ArrayList<ArrayList>();

        do {
            String parentPath = StoragePaths.getParentDir(array.get(0).getName());
            ArrayList<MediaItem2> groupItem = new ArrayList<MediaItem2>();
            groupArray.add(groupItem);
            groupItem.add(array.get(0));
            array.remove(0);

            int i = 0;
            int size = array.size();
            // Each removal shifts later items left, so i stays put and size shrinks instead.
            while (i < size) {
                MediaItem2 tmpItem = array.get(i);
                if (StoragePaths.getParentDir(tmpItem.getName()).equals(parentPath)) {
                    groupItem.add(tmpItem);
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
     * Moves the MediaItem2 fields one to one into a MediaItem. Size, width, height and
     * lastModified keep whatever meaning the loader gave them: date, orientation, kind code and
     * duration. Null in gives null out.
     */
    public static MediaItem toMediaInfo(MediaItem2 item) {

        if (item == null)
            return null;

        MediaItem tmp = new MediaItem();
        tmp.size = item.getSize();
        tmp.width = item.getWidth();
        tmp.lastModified = item.getLastModified();
        tmp.name = item.getName();
        tmp.height = item.getHeight();
        tmp.uri = item.getUri();

        return tmp;
    }


    /**
     * Decodes with the screen and heap based budget from computeMemoryScale, not the fixed area
     * budget.
     */
    public static Bitmap createThumbnail(MediaItem mediaInfo) {
        return loadScaledBitmap(mediaInfo, false);
    }



    // 放大图片时允许的最大高度: the height left for the picture, worked out in the static block.
    private static int displayHeight = imageKind;

    /**
     * Decodes an item's image from its content URI in two passes: a bounds-only read, then a pixel
     * decode sized by a power-of-two sample plus a density ratio. autoRotate false picks
     * computeMemoryScale and true picks getScaleForArea, and clampToMaxBitmapSize caps either. The
     * result is rotated by item.rotation, scaled up when small and trimmed to even sides. After
     * any failure it retries once at twice the sample size.
     */
    @SuppressWarnings("Null")
    public static Bitmap loadScaledBitmap(MediaItem item, boolean autoRotate) {
        if (item == null) return null;

        ContentResolver resolver = AppContextHolder.getContext().getContentResolver();

        Resources res = AppContextHolder.getContext().getResources();

        // 第一步：获取图片基本信息
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight. It allocates no pixels and returns
        // null.
        opts.inJustDecodeBounds = true;
        InputStream in = null, in2 = null, in3 = null;
        Bitmap bitmap = null;
        int sampleSize = 1;
        try {
            in = resolver.openInputStream(item.uri);
            bitmap = BitmapFactory.decodeStream(in, null, opts);

            // 第二步：计算内存缩放比例（使用当前屏幕适配逻辑）
            int bitmapWidth  = opts.outWidth;
            int bitmapHeight = opts.outHeight;

            // For 90 or 270 degrees the sides are swapped so the budget sees the upright shape.
            if (item.rotation == 90 || item.rotation == 270) {
                bitmapWidth = opts.outHeight;
                bitmapHeight = opts.outWidth;
            }

            // 这一步只做内存控制，不做铺满
            opts.inJustDecodeBounds = false;
            // ARGB_8888 uses 4 bytes per pixel, the figure that computeMemoryScale and
            // getScaleForArea assume.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inDither = false;

            float memoryScale;
            if (!autoRotate) {
                // 这里只控制内存大小
                memoryScale = computeMemoryScale(bitmapWidth, bitmapHeight);
            } else {
                memoryScale = getScaleForArea(bitmapWidth, bitmapHeight);
            }
            // memoryScale is an area ratio: the decoded bitmap should hold about 1/memoryScale of
            // the source's pixels.
            memoryScale = clampToMaxBitmapSize(bitmapWidth, bitmapHeight, memoryScale);

            // Doubles sampleSize while its square is below memoryScale, then steps back once. That
            // leaves the largest power of two whose square is under the scale, and the density
            // step removes the rest. Example: 20 goes 1, 2, 4, 8 and settles on 4, leaving 20/16 =
            // 1.25. A scale of 1 or less keeps 1.
            while ((memoryScale / Math.pow(sampleSize, 2)) > 1.0) {
                sampleSize *= 2;
            }
            if (sampleSize != 1) sampleSize /= 2;

            // 以屏幕 densityDpi 为基准，按采样后剩余的缩放比例计算解码密度
            int screenDensity = res.getDisplayMetrics().densityDpi;
            // The decoder scales each side by inTargetDensity/inDensity. Example: a 480 dpi screen
            // with a leftover of 1.25 gives 480 × 1.118 + 0.5 = 537. Sides shrink by 480/537,
            // about 0.89, so the pixel count drops by about 1.25.
            int optimizedDensity = (int) (screenDensity * Math.sqrt(memoryScale / Math.pow(sampleSize, 2)) + 0.5);

            opts.inScaled = true;
            opts.inDensity = optimizedDensity;
            opts.inTargetDensity = screenDensity;
            // A difference under 2 dpi is dropped so the decoder skips an almost neutral rescale.
            if (Math.abs(opts.inDensity - opts.inTargetDensity) < 2) {
                opts.inDensity = opts.inTargetDensity;
            }
            opts.inSampleSize = sampleSize;

            // 第三步：加载真正的像素数据
            in2 = resolver.openInputStream(item.uri);
            // A second stream is opened because the bounds pass has consumed the first. All
            // streams are closed in finally.
            bitmap = BitmapFactory.decodeStream(in2, null, opts);

            // 旋转、缩放并裁剪为偶数尺寸
            bitmap = rotateAndScale(bitmap, item.rotation);
            // rotateAndScale returns null on failure. cropToEvenDimensions then throws, which
            // sends control to the retry below.
            bitmap = cropToEvenDimensions(bitmap);
            return bitmap;

        } catch (Throwable e) {
            // The retry keeps the density settings and only doubles the sample size; 4 becomes 8,
            // quartering the pixels again.
            System.gc();
            e.printStackTrace();

            // 第二次尝试：更低内存配置
            try {
                opts.inSampleSize = sampleSize * 2; // 减半分辨率
                in3 = resolver.openInputStream(item.uri);
                bitmap = BitmapFactory.decodeStream(in3, null, opts);

                bitmap = rotateAndScale(bitmap, item.rotation);
                bitmap = cropToEvenDimensions(bitmap);
                return bitmap;
            } catch (Throwable e2) {
                System.gc();
                e2.printStackTrace();
            }

            // Reached only when the retry fails too. It returns the last bitmap assigned, which is
            // often null.
            return bitmap;
        } finally {
            // 关闭所有流
            try {
                // Close errors are swallowed so they cannot replace the returned bitmap.
                if (in != null) in.close();
                if (in2 != null) in2.close();
                if (in3 != null) in3.close();
            } catch (Throwable t) { }
        }
    }
    /**
     * Caps the scale by the canvas bitmap limit, taking one eighth of the smaller maximum side as
     * the largest allowed side. If width² or height² divided by memoryScale reaches that side
     * squared, the scale becomes (longer side ÷ allowed side)². Otherwise memoryScale passes
     * through. Example with a 16384 limit: the side is 2048 and the area 4194304. A 4000x3000
     * source at scale 1 gives 16000000, so the scale becomes (4000/2048)² ≈ 3.81.
     */
    public static float clampToMaxBitmapSize(int sourceWidth, int sourceHeight, float memoryScale) {
        // 1. 动态获取当前设备真实的硬件纹理上限
        Canvas fakeCanvas = new Canvas();
        int hardwareMaxTextureWidth = fakeCanvas.getMaximumBitmapWidth();
        int hardwareMaxTextureHeight = fakeCanvas.getMaximumBitmapHeight();

        // 2. 取硬件上限的 1/8 作为安全边长
        int realSafeSide = (int) Math.min(hardwareMaxTextureWidth / 8, hardwareMaxTextureHeight / 8);

        // 3. 安全边长对应的面积
        float safeArea = realSafeSide * realSafeSide;

        // 4. 终极判决：看所有这些数字是不是在安全范围内
        if (sourceWidth * sourceWidth / memoryScale >= safeArea || sourceHeight * sourceHeight / memoryScale > safeArea) {

            // 如果不安全，计算最小需要的倍数
            float scaleForWidth = (sourceWidth * 1.0f) / realSafeSide;
            float scaleForHeight = (sourceHeight * 1.0f) / realSafeSide;
            float safeMemoryScale = Math.max(scaleForWidth, scaleForHeight);

            // The ratio is squared because callers treat the scale as an area factor.
            return safeMemoryScale * safeMemoryScale;
        }else{
            return memoryScale;
        }

    }

    /**
     * Rotates by the given degrees. When the upright picture is smaller than screenWidth by
     * displayHeight on both sides, it is also scaled up to fit that area with its aspect kept.
     * createBitmap moves the transformed result to the origin, so the rotation pivot has no
     * visible effect. The input is recycled when a new bitmap results; any failure returns null.
     */
    public static Bitmap rotateAndScale(Bitmap bm, float rotation){
        try {
            int w = bm.getWidth();
            int h = bm.getHeight();

            Matrix matrix = new Matrix();
            if (rotation % 360 != 0) matrix.postRotate(rotation, 0.5f, 0.5f);
            int bitmapWidth  = w;
            int bitmapHeight = h;

            if (rotation == 90 || rotation == 270) {
                bitmapWidth  = h;
                bitmapHeight = w;
            }

            // 图片小于显示区域时，等比放大到恰好放入显示区域

            if (bitmapWidth < screenWidth && bitmapHeight < displayHeight) {
                float scaleX = (float) screenWidth / bitmapWidth;
                float scaleY = (float) displayHeight / bitmapHeight;
                float scale;
                scale = Math.min(scaleX, scaleY);
                matrix.postScale(scale, scale);
            }


            // Filtering is on, so rotated or scaled output is smoothed.
            Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
            if (newBitmap != bm)bm.recycle();

            return newBitmap;
        }catch (Throwable e){
            System.gc();
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Trims odd sides to even ones, cropping from the right and bottom edges, with the crop
     * anchored at 0,0. Examples: 1081 gives min(1080, 1080) = 1080, and 1083 gives min(1084, 1082)
     * = 1082. An even side can shrink too when the other is odd: a 1082x1081 bitmap becomes
     * 1080x1080. The input is recycled when a new bitmap is made.
     */
    private static Bitmap cropToEvenDimensions(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width % 2 == 0 && height % 2 == 0) {
            return bitmap; // 已经对齐，无需处理
        }

        int newWidth = Math.min(roundUpToMultipleOf4(width), width - width % 2);
        int newHeight = Math.min(roundUpToMultipleOf4(height), height - height % 2);
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, newWidth, newHeight);
        if (croppedBitmap != bitmap)bitmap.recycle();
        return croppedBitmap;
    }

    /**
     * Rounds to a multiple of 4, going down for remainders 0 to 2 and up for 3. So 1081 and 1082
     * give 1080, and 1083 gives 1084.
     */
    private static int roundUpToMultipleOf4(int value) {
        int remainder = value % 4;
        if (remainder < 3) {
            return value - remainder;
        }else {
            return value + (4-remainder);
        }
    }

    /**
     * At least 1451520 screen pixels, which is 70% of 1920×1080; a 1080x1920 screen qualifies.
     */
    private static boolean isHighResolution() {
        return (screenWidth * screenHeight) >= (1920 * 1080 * 0.7);
    }
    /**
     * At least 645120 pixels, which is 70% of 1280×720. A 720x1280 screen qualifies; 480x854, at
     * 409920, does not.
     */
    private static boolean isMediumResolution() {
        return (screenWidth * screenHeight) >= (1280 * 720 * 0.7);
    }
    /**
     * True when the maximum heap is at least 536870912 bytes.
     */
    private static boolean hasLargeHeap() {
        return cachedSize >= 512*1024*1024 ;
    }
    /**
     * Uses the same canvas-derived side as clampToMaxBitmapSize, further capped by
     * AppPrefs.getMaxTextureSize when that is non-zero. It compares each side divided by
     * memoryScale with the allowed side and returns the plain side ratio, not its square. Example:
     * allowed side 2048, source 4096x3072 at scale 1 returns 2.0.
     */
    public static float clampToConfiguredMaxSize(int sourceWidth, int sourceHeight, float memoryScale) {
        Canvas fakeCanvas = new Canvas();
        int hardwareMaxTextureWidth = fakeCanvas.getMaximumBitmapWidth();
        int hardwareMaxTextureHeight = fakeCanvas.getMaximumBitmapHeight();

        int realSafeSide = (int) Math.min(hardwareMaxTextureWidth / 8, hardwareMaxTextureHeight / 8);

        // 组合策略：谁小听谁的
        int maxTextureSize = AppPrefs.getMaxTextureSize();
        int effectiveMaxSide; // 最终生效的最大边长

        if (maxTextureSize != 0) {
            effectiveMaxSide = Math.min(realSafeSide, maxTextureSize);
        } else {
            effectiveMaxSide = realSafeSide;
        }

        float currentScaledWidth = sourceWidth / memoryScale;
        float currentScaledHeight = sourceHeight / memoryScale;

        if (currentScaledWidth > effectiveMaxSide || currentScaledHeight > effectiveMaxSide) {
            float scaleForWidth = (sourceWidth * 1.0f) / effectiveMaxSide;
            float scaleForHeight = (sourceHeight * 1.0f) / effectiveMaxSide;

            // 计算需要多少倍的 memoryScale 才能塞进去
            return Math.max(scaleForWidth, scaleForHeight);
        }

        return memoryScale;
    }
    /**
     * Returns how many times the source's 4-byte-per-pixel size exceeds a budget, or 1 when it
     * fits. High and medium screens use fixed budgets, chosen by heap size. Smaller screens use 4
     * or 2 screenfuls of ARGB pixels. Example: 4000x3000 is 48000000 bytes; on a high resolution
     * screen with a large heap that gives 48000000 / 16588800 ≈ 2.89.
     */
    public static float computeMemoryScale(int bitmapWidth,int bitmapHeight) {
        float scale = 1.0f;

        // Int product of width, height and 4 bytes per pixel.
        int bitmapSize = bitmapWidth * bitmapHeight * 4;

        if (isHighResolution()) {

            if (hasLargeHeap()) {
                if (bitmapSize > 1.65888E07F) {
                    scale = bitmapSize / 1.65888E07F;
                }
            }else {
                if (bitmapSize > 1.24416E07F) {
                    scale = bitmapSize / 1.24416E07F;
                }
            }
        } else if (isMediumResolution()) {

            if (hasLargeHeap()) {
                if (bitmapSize > 1.29024E07F) {
                    scale = bitmapSize / 1.29024E07F;
                }
            }else {
                if (bitmapSize > 9.216E06F) {
                    scale = bitmapSize / 9.216E06F;
                }
            }
        } else {

            if (hasLargeHeap()) {
                float limit = screenWidth * screenHeight * 4 * 4;
                if (bitmapSize > limit) {
                    scale = bitmapSize / limit;
                }
            }else {
                float limit = screenWidth * screenHeight * 4 * 2.0f;
                if (bitmapSize > limit) {
                    scale = bitmapSize / limit;
                }
            }
        }

        return (scale);
    }

    /**
     * Re-encodes until the output is at most 100 KB. Quality steps down by 10 from 100 through 0;
     * one more step encodes at 5 and stops. The bytes are then decoded into a new bitmap of the
     * same size. With PNG the quality value is ignored, so the loop can run through every step.
     */
    @SuppressWarnings("unused")
    public static Bitmap compressToSizeLimit(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, 100, baos);
        int options = 100;

        // 重新压缩，直到图像大小小于或等于目标大小
        while (baos.toByteArray().length / 1024 > 100) {
            options -= 10;
            if (options < 0) {
                baos.reset();
                bitmap.compress(compressFormat, 5, baos);
                break;
            }
            baos.reset();
            bitmap.compress(compressFormat, options, baos);

        }

        ByteArrayInputStream bisFinal = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(bisFinal, null, null);
    }
    /**
     * Encodes JPEG at 100, then re-encodes at a fixed 80 while the size is over targetKb, stopping
     * once the size stops changing. Re-encoding the same bitmap at 80 gives the same size, so the
     * loop ends by its second pass. Example: 900 KB at 100 and 300 KB at 80 leave 300 KB even with
     * a 200 KB target. An OutOfMemoryError while decoding returns null.
     */
    public static Bitmap compressToKbLimit(Bitmap bitmap, int targetKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); // 先以最高质量压缩一次

        // Integer division floors, so 103423 bytes count as 100 KB.
        int currentSize = baos.toByteArray().length / 1024;
        while (currentSize > targetKb) {
            baos.reset();
            // 以固定质量 80 重新压缩，大小不再变化时停止
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

            int nextSize = baos.toByteArray().length / 1024;
            if (nextSize == currentSize) {
                break;
            }
            currentSize = nextSize;
        }

        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        try {
            return BitmapFactory.decodeStream(is, null, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return null;
        }
    }

    /**
     * Same two-pass decode, retry and trimming as loadScaledBitmap(MediaItem, boolean), driven by
     * a URI and an explicit rotation instead of a MediaItem.
     */
    public static Bitmap loadScaledBitmapFromUri(Uri uri, int rotation, boolean autoRotate) {
        if (uri == null) return null;

        ContentResolver resolver = AppContextHolder.getContext().getContentResolver();

        Resources res = AppContextHolder.getContext().getResources();

        // 第一步：获取图片基本信息
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = null, in2 = null, in3 = null;
        Bitmap bitmap = null;
        int sampleSize = 1;
        try {
            in = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, opts);

            // 第二步：计算内存缩放比例（使用当前屏幕适配逻辑）
            int bitmapWidth  = opts.outWidth;
            int bitmapHeight = opts.outHeight;

            if (rotation == 90 || rotation == 270) {
                bitmapWidth = opts.outHeight;
                bitmapHeight = opts.outWidth;
            }

            // 这一步只做内存控制，不做铺满
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inDither = false;

            float memoryScale;
            if (!autoRotate) {
                // 这里只控制内存大小
                memoryScale = computeMemoryScale(bitmapWidth, bitmapHeight);
            } else {
                memoryScale = getScaleForArea(bitmapWidth, bitmapHeight);
            }
            // Caps the scale as in the MediaItem version. The sample size and density steps that
            // follow match its worked examples.
            memoryScale = clampToMaxBitmapSize(bitmapWidth, bitmapHeight, memoryScale);

            while ((memoryScale / Math.pow(sampleSize, 2)) > 1.0) {
                sampleSize *= 2;
            }
            if (sampleSize != 1) sampleSize /= 2;

            // 以屏幕 densityDpi 为基准，按采样后剩余的缩放比例计算解码密度
            int screenDensity = res.getDisplayMetrics().densityDpi;
            int optimizedDensity = (int) (screenDensity * Math.sqrt(memoryScale / Math.pow(sampleSize, 2)) + 0.5);

            opts.inScaled = true;
            opts.inDensity = optimizedDensity;
            opts.inTargetDensity = screenDensity;
            if (Math.abs(opts.inDensity - opts.inTargetDensity) < 2) {
                opts.inDensity = opts.inTargetDensity;
            }
            opts.inSampleSize = sampleSize;

            // 第三步：加载真正的像素数据
            in2 = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in2, null, opts);

            // 旋转、缩放并裁剪为偶数尺寸
            bitmap = rotateAndScale(bitmap, rotation);
            bitmap = cropToEvenDimensions(bitmap);
            return bitmap;

        } catch (Throwable e) {
            System.gc();
            e.printStackTrace();

            // 第二次尝试：更低内存配置
            try {
                opts.inSampleSize = sampleSize * 2; // 减半分辨率
                in3 = resolver.openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(in3, null, opts);

                bitmap = rotateAndScale(bitmap, rotation);
                bitmap = cropToEvenDimensions(bitmap);
                return bitmap;
            } catch (Throwable e2) {
                System.gc();
                e2.printStackTrace();
            }

            return bitmap;
        } finally {
            // 关闭所有流
            try {
                if (in != null) in.close();
                if (in2 != null) in2.close();
                if (in3 != null) in3.close();
            } catch (Throwable t) { }
        }
    }


    // Bitmap decoding, encoding, compression and saving helpers.




    /**
     * 解码图片文件，按2的幂降采样直到宽高都不超过 maxSize
     */
    public static Bitmap loadScaledBitmap(String path, int quality, int maxSize) {
        // Reads the whole file into memory through a 1 MiB buffer, reads its bounds, and decodes
        // with a power-of-two sample found by doubling until both sides fit maxSize. The result
        // then goes through compressToKbLimit with quality as the KB target, so quality is a size
        // in KB, not a JPEG quality. Any exception returns null.
        Bitmap bm = null;
        byte[] data = new byte[1024 * 1024]; // 1M
        try {
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int len;
            while ((len = fis.read(data, 0, data.length)) != -1) {
                baos.write(data, 0, len);
            }
            baos.close();

            fis.close();
            byte[] buffer = baos.toByteArray();

            BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            int height = options.outHeight;
            int width = options.outWidth;
            options.inJustDecodeBounds = false;
            int zoomRatio = 1;
            // Example: 4000x3000 with maxSize 1024 tries 2 (2000x1500), then 4 (1000x750), so
            // inSampleSize is 4. Images that already fit skip this and decode at full size below.
            if (width > maxSize || height > maxSize) {
                int scaledWidth = width;
                int scaledHeight = height;
                while (scaledWidth > maxSize || scaledHeight > maxSize) {
                    zoomRatio *= 2;
                    scaledWidth = (int) (1.0f * width / zoomRatio);
                    scaledHeight = (int) (1.0f * height / zoomRatio);
                }
                options.inSampleSize = zoomRatio;
                bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
            }
            // Also covers a failed sampled decode, which falls back to a full-size decode.
            if (bm == null) {
                bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            }

            bm = compressToKbLimit(bm, quality);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(tag, "decode bitmap error");
        }
        return bm;
    }

    /**
     * 加载图片并把长边缩放到600像素
     */
    public static Bitmap loadBitmapFile(String path) {
        // Decodes the file as RGB_565, 2 bytes per pixel, then scales so the long side is exactly
        // 600 pixels, up or down, keeping the aspect ratio. Example: 4000x3000 becomes 600x450.
        // Square images keep their own size.
        Bitmap bitmap = null;
        byte[] data = new byte[1024 * 1024];
        try {
            FileInputStream fis = new FileInputStream(path);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int len;
            while ((len = fis.read(data, 0, data.length)) != -1) {
                baos.write(data, 0, len);
            }
            baos.close();

            fis.close();
            byte[] buffer = baos.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap1 = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

            // A file the decoder cannot read leaves bitmap1 null. The exception here is caught,
            // and the method returns null.
            int width = bitmap1.getWidth();
            int height = bitmap1.getHeight();
            if (width > height) {
                bitmap = scaleBitmap(bitmap1, 600, (int) ((float) height / (float) width * 600));
            } else if (width < height) {
                bitmap = scaleBitmap(bitmap1, (int) ((float) width / (float) height * 600), 600);
            } else {
                bitmap = bitmap1;
            }
            // The source is recycled only when a separate bitmap was created. In the square case,
            // and when the long side is already 600, bitmap1 is returned itself.
            if (bitmap != bitmap1) {
                bitmap1.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(tag, "decode bitmap error");
        }
        return bitmap;
    }

    /**
     * 缩放位图
     *
     * @param bm        要缩放的位图
     * @param newWidth  缩放后的宽度
     * @param newHeight 缩放后的高度
     */
    public static Bitmap scaleBitmap(Bitmap bm, double newWidth, double newHeight) {
        // Stretches to the given size with separate x and y factors, so a target with a different
        // aspect distorts the picture. Example: 4000x3000 to 600x450 uses 0.15 on both axes. The
        // source is left to the caller.
        int width = bm.getWidth();
        int height = bm.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / width), (float) (newHeight / height));

        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /// 以质量100编码为JPEG字节，不做任何压缩处理。

    public static byte[] bitmapToJpegBytes(Bitmap bm) {
        // JPEG has no alpha channel, so transparency is not kept in these bytes.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
        byte[] data = os.toByteArray();

        return data;
    }

    /**
     * The JPEG is built in memory before the file is opened. Returns false on a missing directory
     * or a write error.
     */
    public static boolean saveBitmapAsJpeg(String path, Bitmap bm) {
        byte[] data = bitmapToJpegBytes(bm);

        try {

            FileOutputStream fos = new FileOutputStream(path);
            fos.write(data);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): file not found");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): java io exception");
            return false;
        }
    }

    /**
     * 存到相册中
     */
    public static boolean saveBitmapToGallery(Activity ctx, Bitmap bm, String dstFolder, String name, MediaStore2.ScanCallback listener) {
        // Quality 100, through saveBitmapToGalleryWithQuality.
        return saveBitmapToGalleryWithQuality(ctx, bm, 100, dstFolder, name, listener);
    }

    /**
     * Writes a JPEG to dstFolder/name, registers it through MediaStore2.insertImage, and returns
     * true when nothing throws. On devices DeviceUtils flags as SD-write-restricted, a dstFolder
     * accepted by SdCardFileHelper.isOutsideExternalStorage gets bytes from
     * BitmapUtils.bitmapToJpegMaxQuality with added EXIF tags, written via
     * SdCardFileHelper.openOutputStream2; quality is unused there. Otherwise the folder is created
     * if needed and the bitmap is compressed at quality straight to the file.
     */
    public static boolean saveBitmapToGalleryWithQuality(
            Activity ctx,
            Bitmap bm, int quality,
            String dstFolder, String name,
            MediaStore2.ScanCallback listener) {
        try {

            if (DeviceUtils.isSdCardWriteRestricted() && SdCardFileHelper.isOutsideExternalStorage(dstFolder)) {
                byte[] data = BitmapUtils.bitmapToJpegMaxQuality(bm, false);

                ByteArrayOutputStream fakeImageBuf = new ByteArrayOutputStream();

                ExifData exifWriter = new ExifData();
                ExifTag tagOfWidth, tagOfHeight;
                tagOfWidth = exifWriter.buildTag(ExifData.TAG_IMAGE_WIDTH, bm.getWidth());
                tagOfHeight = exifWriter.buildTag(ExifData.TAG_IMAGE_HEIGHT, bm.getHeight());
                ExifTag tagOfOrientation = exifWriter.buildTag(ExifData.TAG_ORIENTATION,
                        ExifData.getOrientationValueForRotation(0));
                // EXIF date-time text uses colons in the date part. Locale.US keeps the digits
                // ASCII.
                SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                Date date = new Date(System.currentTimeMillis());
                String dateTime = timeFormatter.format(date);
                ExifTag tagOfDate = exifWriter.buildTag(ExifData.TAG_DATE_TIME, dateTime);
                ExifTag tagOfCompositeId = exifWriter.buildTag(ExifData.TAG_SOFTWARE, "Photo Lab");
                exifWriter.setTag(tagOfWidth);
                exifWriter.setTag(tagOfHeight);
                exifWriter.setTag(tagOfOrientation);
                exifWriter.setTag(tagOfDate);
                exifWriter.setTag(tagOfCompositeId);

                exifWriter.writeExif(data, fakeImageBuf);

                byte[] fijData = fakeImageBuf.toByteArray();

                String dstFilePath = dstFolder + File.separator + name;
                OutputStream fos = SdCardFileHelper.openOutputStream2(ctx, dstFilePath, "");
                fos.write(fijData);
                fos.flush();
                fos.close();
                fakeImageBuf.close();
                File ftmp = new File(dstFilePath);
                MediaStore2.insertImage(ctx, name,
                        "image/jpeg", System.currentTimeMillis(), null, 0, (int) ftmp.length(),
                        ftmp.getAbsolutePath(), bm.getWidth(), bm.getHeight(), listener);
            } else {
                File file = new File(dstFolder);
                if (!file.exists()) {
                    // The mkdirs result is not checked. A failure shows up as an exception from
                    // the stream below, and the method returns false.
                    file.mkdirs();
                }
                File photoFile = new File(dstFolder + File.separator + name);

                FileOutputStream fos = new FileOutputStream(photoFile);
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();

                MediaStore2.updateImageInfo(photoFile,
                    bm.getWidth(), bm.getHeight(), 0, System.currentTimeMillis(), null);

                MediaStore2.insertImage(ctx, name, "image/jpeg", System.currentTimeMillis(), null,
                        0, (int) photoFile.length(), photoFile.getAbsolutePath(),
                        bm.getWidth(), bm.getHeight(), listener);
            }
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }


    /**
     * Copies the bitmap, fills the copy with white and draws the source over it, so transparent
     * areas become white in the JPEG. Returns false when compression or the file write fails.
     */
    public static boolean saveBitmapWithWhiteBackground(String path, Bitmap srcBitmap) {
        Bitmap destBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Canvas needs a mutable bitmap, which copy with true provides.
        Canvas cavas = new Canvas(destBitmap);
        cavas.drawColor(Color.WHITE);
        cavas.drawBitmap(srcBitmap, 0, 0, null);
        File desFile = new File(path);
        try {
            FileOutputStream destFos = new FileOutputStream(desFile);
            if (destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, destFos)) {
                destFos.flush();
                destFos.close();
            } else {
                destFos.close();
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean saveBitmapAsPng(String path, Bitmap bm) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // PNG is lossless and ignores the quality value; alpha is kept.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): file not found");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): java io exception");
            return false;
        }
    }

    /**
     * Writes raw bytes to path. On failure it shows a short toast on context and passes it to
     * VdsAgent.showToast, so it must run on a thread that can show toasts.
     */
    public static void saveBytesToFile(String path, byte[] datas, Context context) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(datas);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): file not found");
            Toast toast = Toast.makeText(context, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): java io exception");
            Toast toast = Toast.makeText(context, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Decodes the bytes and, if the decoded size differs, stretches them to bitmapWidth x
     * bitmapHeight. It then cuts out r grown by 5 dp on each side and writes the cut as a quality
     * 100 JPEG. If dpToPx gives 15, r = (100,100,300,200) yields a 230x130 crop at 85,85. A grown
     * rectangle reaching past the bitmap makes createBitmap throw, and nothing here catches it.
     */
    public static void saveCroppedBitmap(String path, byte[] datas, Context context,
                                         int bitmapWidth, int bitmapHeight, Rect r) {
        Bitmap bm = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        Bitmap newbm;
        if (bm.getWidth() != bitmapWidth || bm.getHeight() != bitmapHeight) {
            newbm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(newbm);
            // A null source rectangle draws the whole decoded bitmap, stretched into the target
            // size.
            cv.drawBitmap(bm, null, new RectF(0, 0, bitmapWidth, bitmapHeight), null);
        } else {
            newbm = bm;
        }
        int oneSideSpacing = DensityUtil.dpToPx(5.0f);
        Bitmap newbm2 = Bitmap.createBitmap(newbm, r.left - oneSideSpacing, r.top - oneSideSpacing,
                r.width() + 2 * oneSideSpacing, r.height() + 2 * oneSideSpacing);
        datas = bitmapToJpegBytes(newbm2);

        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(datas);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): file not found");
            Toast toast = Toast.makeText(context, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug(tag, "saveBitmapToSdcard(): java io exception");
            Toast toast = Toast.makeText(context, "fail to save img", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Decodes the bytes and always re-encodes them as JPEG. If a quality 100 encode is at least
     * 200 KB, quality drops by 5 until the output is at most 200 KB. The lowest quality tried is
     * 5. Smaller images are written at quality 100. Write errors are only printed.
     */
    public static void compressAndSaveBytes(String path, byte[] datas, Context context) {
        Bitmap bm = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        long maxImgSize = 200;
        long bmSize = getJpegSizeKb(bm);

        // 保存的图片如果小于200KB，则直接保存，不进行压缩
        if (bmSize >= maxImgSize) {
            Logger.debug(tag, "图片大于等于300kb，压缩");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            while (baos.toByteArray().length / 1024.0f > maxImgSize) {
                options -= 5;
                if (options <= 0) break;
                baos.reset();//重置baos即清空baos
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
            byte[] newdatas = baos.toByteArray();
            //保存
            try {
                FileOutputStream fos = new FileOutputStream(path);

                fos.write(newdatas);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.debug(tag, "图片小于300kb，不压缩");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] newdatas = baos.toByteArray();
            //保存
            try {
                FileOutputStream fos = new FileOutputStream(path);
                fos.write(newdatas);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as compressAndSaveBytes, with a 300 KB limit and a bitmap instead of bytes.
     */
    public static void saveBitmapCompressedTo300kb(String path, Bitmap bm) {
        long maxImgSize = 300;
        long bmSize = getJpegSizeKb(bm);

        // 保存的图片如果小于300KB，则直接保存，不进行压缩
        if (bmSize >= maxImgSize) {
            Logger.debug(tag, "图片大于等于300kb，压缩");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            //循环判断如果压缩后图片是否大于300kb,大于继续压缩
            while (baos.toByteArray().length / 1024.0f > maxImgSize) {
                options -= 5;
                if (options <= 0) break;
                baos.reset();//重置baos即清空baos
                bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
            byte[] newdatas = baos.toByteArray();
            //保存
            try {
                FileOutputStream fos = new FileOutputStream(path);

                fos.write(newdatas);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Logger.debug(tag, "图片小于300kb，不压缩");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] newdatas = baos.toByteArray();
            //保存
            try {
                FileOutputStream fos = new FileOutputStream(path);
                fos.write(newdatas);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes at JPEG quality 100 only to measure the size, then discards the bytes. The result is
     * in whole KB, floored.
     */
    private static long getJpegSizeKb(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray().length / 1024;
    }

    // 位图转换成Base64字符串
    public static String bitmapToBase64(Bitmap bitmap) throws IOException {
        // Encodes at JPEG quality 100 and returns Base64 with the DEFAULT flag, which breaks lines
        // every 76 characters. A null bitmap gives null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
                // afterwards.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                throw e;
            }
        }
        return result;
    }

    // 位图转换成Base64字符串【限制大小】
    public static String bitmapToBase64Limited(Bitmap bitmap, long limit) throws IOException {
        // Like bitmapToBase64, but re-encodes at qualities 90, 80 and down to 0 while the JPEG
        // exceeds limit KB. After quality 0 it stops even if the output is still over the limit.
        // Example: limit 100 and a 250 KB first encode try 90, then 80, and so on until the first
        // result of 100 KB or less.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                int quality = 90;
                while (baos.toByteArray().length / 1024 > limit && quality >= 0) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                }

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * The mask of a collage cell: the cell's region bitmap scaled to the cell's size, or an opaque cell when
     * it has no region.
     */
    public static Bitmap createPreview(RectF cell, Bitmap region) {
        // The cell size is rounded and kept at least 1 pixel, since createBitmap rejects zero
        // sizes. A missing region gives black with full alpha, and a present one is stretched with
        // filtering.
        int width = Math.max(1, Math.round(cell.width()));
        int height = Math.max(1, Math.round(cell.height()));
        if (region == null || region.isRecycled()) {
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mask.eraseColor(Color.BLACK);
            return mask;
        }
        return Bitmap.createScaledBitmap(region, width, height, true);
    }

    // Base64字符串转换成位图
    public static Bitmap base64ToBitmap(String base64String) {
        // Base64.decode throws IllegalArgumentException on malformed input. Bytes that are not an
        // image decode to null.
        byte[] decodedStringByte = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedStringByte, 0, decodedStringByte.length);
        return decodedBitmap;
    }

    /**
     * File URIs are classified from the path alone: GIF 1, video 2, long image 3, an EXIF model
     * ImageUrlUtil.isPanoramaModel accepts 4, otherwise 0. The EXIF rotation goes into
     * orientation, while getMediaInfo fills rotation instead. For content URIs getMediaInfo uses
     * other numbers: JPEG 1, GIF 2, PNG 3, video 4. The NonNull annotation is not enforced, which
     * is why null is checked here.
     */
    public static MediaItem getMediaInfo2(Context context, @NonNull Uri uri) {
        if (null == uri) {
            return null;
        }

        if (UriUtils.isFileUri(uri)) {
            MediaItem item = new MediaItem();
            item.uri = uri;
            String path = uri.getPath();
            item.path = path;
            if (ImageUrlUtil.isGif(path)) {
                item.mediaType = 1;
            } else if (ImageUrlUtil.isVideo(path)) {
                item.mediaType = 2;
            } else if (ImageUrlUtil.isLongImage(path)) {
                item.mediaType = 3;
            } else if (null != ImageUrlUtil.getExifInfo(path)) {
                String model = ImageUrlUtil.getExifInfo(path).model;
                if (ImageUrlUtil.isPanoramaModel(model)) {
                    item.mediaType = 4;
                } else {
                    item.mediaType = 0;
                }
            } else {
                item.mediaType = 0;
            }

            item.orientation = BitmapLoader.getExifRotation(path);

            return item;
        } else {
            return getMediaInfo(context, uri);
        }
    }


    // Media lookup by URI, EXIF orientation reading, bitmap rotation, computing a maximum
    // pixel count, and loading bitmaps for a list of media items.


	public static MediaItem getMediaInfo(Context context, Uri u) {
		// Looks up one URI. An image-store URI yields id, rotation mod 360, date, path and, from
		// API 16, width and height. A video-store URI yields the same with rotation 0 and kind 4.
		// Any other content URI only asks for _data. The 0@media authority form is matched as
		// well. Returns null for no row, an unmatched URI, or a file URI.
		MediaItem m = null;
		Cursor c = null;
		try {
			ContentResolver universalResolver = context.getContentResolver(); 
			String path = u.toString();
			// WIDTH and HEIGHT are only queried from API 16, so below that imageWidth and
			// imageHeight keep their defaults.
			if (Build.VERSION.SDK_INT < 16) {
				String mediaStoreImagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
				if (path.startsWith(mediaStoreImagesUri) || path.startsWith("content://0@media/external/images/media/") ) {
					c = universalResolver.query(u, new String[]{BaseColumns._ID, MediaColumns.ORIENTATION, MediaColumns.DATE_TAKEN, MediaStore.Images.Media.DATA}, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.rotation = c.getInt(c.getColumnIndex(MediaColumns.ORIENTATION)) % 360;
						m.id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						m.dateTaken = c.getLong(c.getColumnIndex(MediaColumns.DATE_TAKEN));
						m.uri = u;
						m.path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));

						if (ImageUrlUtil.isJpeg(m.path)) {
							m.mediaType = 1;
						} else if (ImageUrlUtil.isPng(m.path)) {
							m.mediaType = 3;
						} else if (ImageUrlUtil.isGif(m.path)) {
							m.mediaType = 2;
						} else {
							m.mediaType = 0; 
						}
					}
				} else if (path.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) || path.startsWith("content://0@media/external/video/media/")) {
					c = universalResolver.query(u, new String[]{BaseColumns._ID, MediaColumns.DATE_TAKEN, MediaStore.Video.Media.DATA}, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.rotation = 0;
						m.id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						m.dateTaken = c.getLong(c.getColumnIndex(MediaColumns.DATE_TAKEN));
						m.uri = u;
						m.path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
						m.mediaType = 4; 
					}

				} else if ("content".equalsIgnoreCase(u.getScheme())) {
					// getColumnIndexOrThrow throws when the provider has no _data column. The
					// catch then returns the item with only uri set.
					c = universalResolver.query(u, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.uri = u;
						m.path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						if (ImageUrlUtil.isJpeg(m.path)) {
							m.mediaType = 1;
						} else if (ImageUrlUtil.isPng(m.path)) {
							m.mediaType = 3;
						} else if (ImageUrlUtil.isGif(m.path)) {
							m.mediaType = 2;
						} else {
							m.mediaType = 0; 
						}
					}
				}

			} else {
				if (path.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) || path.startsWith("content://0@media/external/images/media/")) {
					c = universalResolver.query(u, new String[] { BaseColumns._ID, MediaColumns.ORIENTATION, MediaColumns.DATE_TAKEN,
							MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
							MediaStore.Images.Media.DATA }, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.rotation = c.getInt(c.getColumnIndex(MediaColumns.ORIENTATION)) % 360;
						m.id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						m.dateTaken = c.getLong(c.getColumnIndex(MediaColumns.DATE_TAKEN));
						m.uri = u;
						m.imageWidth = c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH));
						m.imageHeight = c.getInt(c.getColumnIndex((MediaStore.Images.Media.HEIGHT)));
						m.path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
						if (ImageUrlUtil.isJpeg(m.path)) {
							m.mediaType = 1;
						} else if (ImageUrlUtil.isPng(m.path)) {
							m.mediaType = 3;
						} else if (ImageUrlUtil.isGif(m.path)) {
							m.mediaType = 2;
						} else {
							m.mediaType = 0;
						}
					}
				} else if (path.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) || path.startsWith("content://0@media/external/video/media/")) {
					c = universalResolver.query(u, new String[] { BaseColumns._ID, MediaColumns.DATE_TAKEN, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT,
							MediaStore.Video.Media.DATA }, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.rotation = 0;
						m.id = c.getInt(c.getColumnIndex(BaseColumns._ID));
						m.dateTaken = c.getLong(c.getColumnIndex(MediaColumns.DATE_TAKEN));
						m.uri = u;
						m.imageWidth = c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH));
						m.imageHeight = c.getInt(c.getColumnIndex((MediaStore.Video.Media.HEIGHT)));
						m.path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
						m.mediaType = 4; 
					}
				} else if ("content".equalsIgnoreCase(u.getScheme())) {
					c = universalResolver.query(u, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
					if (c.moveToFirst()) {
						m = new MediaItem();
						m.uri = u;
						m.path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						if (ImageUrlUtil.isJpeg(m.path)) {
							m.mediaType = 1;
						} else if (ImageUrlUtil.isPng(m.path)) {
							m.mediaType = 3;
						} else if (ImageUrlUtil.isGif(m.path)) {
							m.mediaType = 2;
						} else {
							m.mediaType = 0; 
						}
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try { 
				if (c != null) { 
					c.close();
				}
			} catch (Throwable t) { }
		}
		return m;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Normal, missing, flipped or
	 * transposed values give 0, as does a file ExifInterface cannot read.
	 */
	public static int getExifRotation(String photoPath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(photoPath);

			// Getting the rotation angle
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: {
				degree = 90;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_180: {
				degree = 180;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_270: {
				degree = 270;
				break;
			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Rotates with filtering and recycles the source when a new bitmap results. On failure it
	 * returns null and leaves b as it was.
	 */
	public static Bitmap rotateBitmap(Bitmap b, float r) {
		Bitmap c = null;
		try {
			int w = b.getWidth();
			int h = b.getHeight();
			Matrix m = new Matrix();
			m.postRotate(r, 0.5f, 0.5f); 
			c = Bitmap.createBitmap(b, 0, 0, w, h, m, true);

			if (c != b) {
				b.recycle();
			}
		} catch (Throwable t) { 
			System.gc();
			t.printStackTrace();
		}
		return c;
	}

	/**
	 * Gives a pixel budget by screen class and heap: fixed counts on high and medium screens, and
	 * 16 or 8 times the screen's pixel count on smaller ones. Example: a 480x800 screen with a
	 * large heap gives 384000 × 16 = 6144000.
	 */
	public static float computeMaxPixels() {
		float maxPixels = 0.0f;
		if (isHighResolution()) {		if (hasLargeHeap()) {
			maxPixels = 5760 * 2880;
		} else {
			maxPixels = 5760 * 2160;
		}
		} else if (isMediumResolution()) {
			if (hasLargeHeap()) {
				maxPixels = 4800 * 2688;
			} else {
				maxPixels = 4800 * 1920;
			}
		} else {						if (hasLargeHeap()) {
			maxPixels = (screenWidth * screenHeight * 4 * 4);
		} else {
			maxPixels = (screenWidth * screenHeight * 4 * 2.0f);
		}
		}
		return maxPixels;
	}

	/**
	 * Decodes one bitmap per item, in order. Each item's byte estimate uses its height times the
	 * item count, so each bitmap gets roughly a 1/size share of the budget. Image-store URIs are
	 * read with openInputStream; video-store URIs become a frame from
	 * MediaThumbnailLoader.extractVideoFrameMini; other URIs are read through a file descriptor.
	 * Any failure returns null for the whole call.
	 */
	public static ArrayList<Bitmap> loadBitmaps(ArrayList<MediaItem> mediaItems) {
		ArrayList<Bitmap> bitmaps = null;
		InputStream is = null, decodeIs = null;
		ParcelFileDescriptor fd = null, decodeFd = null;
		ContentResolver universalResolver = AppContextHolder.getContext().getContentResolver();
		Resources res = AppContextHolder.getContext().getResources();
		try {
			final int size = mediaItems.size();
			bitmaps = new ArrayList<Bitmap>(size);
			for (int i = 0;  i < size; i++) {
				MediaItem mediaItem = mediaItems.get(i);
				is = null; decodeIs = null; fd = null; decodeFd = null;
				Bitmap media = null;
				String path = mediaItem.uri.toString();
				if (path.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
					int maxWidth, maxHeight; float memoryScale;
					float maxPixels;
					Options options = new Options();
					options.inJustDecodeBounds = true;
					is = universalResolver.openInputStream(mediaItem.uri);
					BitmapFactory.decodeStream(is, null, options);
					// outWidth and outHeight are swapped in place for 90 or 270 degrees, so the
					// budget uses the upright shape.
					if (mediaItem.rotation == 90 || mediaItem.rotation == 270) {
						int temp = options.outWidth;
						options.outWidth = options.outHeight;
						options.outHeight = temp;
					} 
					maxWidth = options.outWidth;
					maxHeight = options.outHeight;
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.inPurgeable = true;     
					options.inInputShareable = true; 
					options.inDither = false;
					// Example: three 4000x3000 images on a high resolution, large-heap screen give
					// 144000000 / 16588800 ≈ 8.68 before the texture cap.
					memoryScale = computeMemoryScale(maxWidth, maxHeight * size);
					maxPixels = clampToMaxBitmapSize(maxWidth, maxHeight, memoryScale);
					int dimension = 1;
					// Same power-of-two search as loadScaledBitmap. A scale of 8.68 ends at sample
					// size 2, leaving 2.17 for the density ratio.
					while (maxPixels / (dimension * dimension) > 1) {
						dimension *=2;
					}
					if (dimension != 1) {
						dimension /=2;
					}
					int targetDensity = res.getDisplayMetrics().densityDpi;
					options.inScaled = true;	
					// Adding 1 before truncating puts inDensity at least one above the screen
					// density even when no scaling is needed. At scale 1 on a 480 dpi screen it is
					// 481, a slight shrink.
					options.inDensity = (int) (targetDensity * (Math.sqrt(maxPixels/(dimension * dimension))) + 1);
					options.inTargetDensity = targetDensity;
					options.inSampleSize = dimension;					
					decodeIs = universalResolver.openInputStream(mediaItem.uri);
					media = BitmapFactory.decodeStream(decodeIs, null, options);
					if (mediaItem.rotation % 360 != 0) {
						media = rotateBitmap(media, mediaItem.rotation);
					}
					// After a successful decode the streams are closed here; after a failure the
					// catch below closes them.
					if (is != null) {
						is.close();
					}					
					if (decodeIs != null) {
						decodeIs.close();
					}
				} else if (path.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
					media = MediaThumbnailLoader.extractVideoFrameMini(mediaItem.path, 2);

				}  else {
					int maxWidth, maxHeight; float memoryScale;
					float maxPixels;
					Options options = new Options();
					options.inJustDecodeBounds = true;
					// Each pass opens its own descriptor and stream, because the bounds decode
					// consumes the first stream.
					fd = universalResolver.openFileDescriptor(mediaItem.uri, "r");
					is = StreamOpener.openStream(fd.getFileDescriptor());
					BitmapFactory.decodeStream(is, null, options);
					if (mediaItem.rotation == 90 || mediaItem.rotation == 270) {
						int temp = options.outWidth;
						options.outWidth = options.outHeight;
						options.outHeight = temp;
					}
					maxWidth = options.outWidth;
					maxHeight = options.outHeight;
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					options.inPurgeable = true;     
					options.inInputShareable = true; 
					options.inDither = false;
					memoryScale = computeMemoryScale(maxWidth, maxHeight * size);
					maxPixels = clampToMaxBitmapSize(maxWidth, maxHeight, memoryScale);
					int dimension = 1;
					while (maxPixels / (dimension * dimension) > 1) {
						dimension *=2;
					}

					if (dimension != 1) {
						dimension /=2;
					}
					int targetDensity = res.getDisplayMetrics().densityDpi;
					options.inScaled = true;	
					options.inDensity = (int) (targetDensity * (Math.sqrt(maxPixels/(dimension * dimension))) + 1);
					options.inTargetDensity = targetDensity;
					options.inSampleSize = dimension;					

					decodeFd = universalResolver.openFileDescriptor(mediaItem.uri, "r");
					decodeIs = StreamOpener.openStream(decodeFd.getFileDescriptor());
					media = BitmapFactory.decodeStream(decodeIs, null, options);
					if (mediaItem.rotation % 360 != 0) {
						media = rotateBitmap(media, mediaItem.rotation);
					}
					if (is != null) {
						is.close();
					}					
					if (decodeIs != null) {
						decodeIs.close();
					}
					if (fd != null) {
						fd.close();
					}
					if (decodeFd != null) {
						decodeFd.close();
					}
				}
				// A null decode result is still added, so bitmaps stays index-aligned with
				// mediaItems.
				bitmaps.add(media);
			}
		} catch (Throwable t) { 
			// Only the current item's streams can be open here, since earlier items closed theirs
			// after decoding.
			try {
				if (is != null) is.close();
				if (decodeIs != null) decodeIs.close();
				if (fd != null) fd.close();
				if (decodeFd != null) decodeFd.close();
			} catch (Throwable ignored) { }
			return null;
		}

		return bitmaps;
	}



    /**
     * 采样并且不变形的加载图片
     */
    public static Bitmap loadScaledBitmap(MediaItem img, int quality) {
        // Runs the loadBitmaps decode for a single item. For image-store URIs quality multiplies
        // the height in the byte estimate, so quality 2 halves the pixel budget; other URIs use
        // the plain estimate. The result is rotated by img.rotation. Any failure returns null.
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
            if (originalUrl.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                // 图库
                option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;

                is = resolver.openInputStream(img.uri);
                BitmapFactory.decodeStream(is, null, option);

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
                // Doubles scale2w while maxPixels divided by its square stays above 1, then halves
                // once. Thus 3.81 ends at 1 and 9 ends at 2.
                double powRet = Math.pow(scale2w, 2);
                double d = (double) maxPixels;
                double et = d / powRet;
                if (et > 1) {
                    scale2w *= 2;
                } else {
                    break;
                }
            }
            scale2 = (scale2w == 1) ? 1 : scale2w / 2;
            scale2w = scale2;

            // Choose Density
            int displayDensity = resources.getDisplayMetrics().densityDpi;
            option.inScaled = true;
            // Same truncation after adding 1 as in loadBitmaps, so inDensity sits one above the
            // plain ratio.
            option.inDensity = (int) (1 + displayDensity
                    * (Math.sqrt((double) maxPixels / (double) (Math.pow(scale2w, 2)))));
            option.inTargetDensity = displayDensity;
            option.inSampleSize = scale2w;

            //decodeImage
            InputStream isdeco = null;
            ParcelFileDescriptor parcelFileDescriptordeco = null;
            FileDescriptorInputStream inputStreamdeco = null;

            if (originalUrl.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                // 图库
                isdeco = resolver.openInputStream(img.uri);
                // Only the gallery decode has its own catch. For other URIs a decode failure
                // reaches the outer catch, which returns null.
                try {
                    bitmap = BitmapFactory.decodeStream(isdeco, null, option);
                } catch (Throwable ex) {
                    // For gallery URIs a decode failure, including running out of memory, closes
                    // both streams and returns null.
                    if (is != null) {
                        is.close();
                    }
                    if (isdeco != null) {
                        isdeco.close();
                    }
                    return null;
                }
            } else {
                // 非图库
                parcelFileDescriptordeco = resolver.openFileDescriptor(img.uri, "r");
                FileDescriptor fileDescriptordeco = parcelFileDescriptordeco.getFileDescriptor();
                inputStreamdeco = StreamOpener.openStream(fileDescriptordeco);

                bitmap = BitmapFactory.decodeStream(inputStreamdeco, null, option);
            }

            // rotateBitmap returns null on failure, and this method then returns that null.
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
            return null;
        }
        return bitmap;
    }

    /**
     * Formats milliseconds as eight date digits, an underscore and six time digits, in the default
     * time zone. The result sorts in time order as plain text.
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
        // Lists one bucket's images and videos as MediaItem by exact BUCKET_ID, each table newest
        // first, then interleaves them with mergeByDateTaken. Images carry rotation mod 360,
        // stored width and height, and a kind from the file name. Videos carry kind 4 and their
        // duration. A table with no rows leaves its list null, and when both are empty the result
        // is null.
        Cursor imagecursor = null;
        Cursor videocursor = null;
        ArrayList<MediaItem> imageitems = null;
        ArrayList<MediaItem> videoitems = null;
        try {
            // Find images media
            ContentResolver cr = mContext.getContentResolver();
            imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.ORIENTATION,
                            MediaStore.Images.Media.DATE_TAKEN,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.DATA,
                    }, MediaStore.Images.Media.BUCKET_ID + " = ? ", new String[]{bucketID},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " ASC");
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
        // Same as queryMediaItemsByBucket, but selects by path. An empty folderPath lists the
        // whole store; otherwise LIKE folderPath/% also takes files in subfolders.
        Cursor imagecursor = null;
        Cursor videocursor = null;
        ArrayList<MediaItem> imageitems = null;
        ArrayList<MediaItem> videoitems = null;
        try {
            // Find images media
            ContentResolver cr = mContext.getContentResolver();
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
        return mergeByDateTaken(imageitems, videoitems);
    }





    /**
     * Same selection as queryMediaItems, but width and height are not read, so those fields keep
     * their defaults. Images get rotation, path, date and kind; videos get path, date and
     * duration.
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
                    if (ImageUrlUtil.isJpeg(item.path)) {
                        item.mediaType = 1;
                    } else if (ImageUrlUtil.isPng(item.path)) {
                        item.mediaType = 3;
                    } else if (ImageUrlUtil.isGif(item.path)) {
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
     * Exact BUCKET_ID version of loadMediaItems, so subfolders are excluded.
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
                    if (ImageUrlUtil.isJpeg(item.path)) {
                        item.mediaType = 1;
                    } else if (ImageUrlUtil.isPng(item.path)) {
                        item.mediaType = 3;
                    } else if (ImageUrlUtil.isGif(item.path)) {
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
     * Merges two lists, each sorted by dateTaken descending; on equal dates the video goes first.
     * If one list is null or empty, the other list object is returned, and when both are empty the
     * result is null.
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
     * Deletes one media item and reports success. A file URI needs a type MediaFileUtils knows;
     * after the file is deleted, its row is removed by _data, and that result is ignored. For a
     * content URI the path is looked up if not given. Paths
     * SdCardFileHelper.isOutsideExternalStorage accepts lose their file first; other paths lose
     * only the row. Success means a resolver result other than -1.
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
            if (file.delete()) {
                ContentResolver resolver = context.getContentResolver();
                if (MediaFileUtils.isImageFileType(MediaFileUtils.getFileType(path).fileType)) {
                    resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ? ", new String[]{path});
                } else {
                    // The image table's DATA constant names the same _data column on the video
                    // table.
                    resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ? ", new String[]{path});
                }
                return true;
            }
            return false;
        } else {
            if (TextUtils.isEmpty(path)) {
                MediaItem info = getMediaInfo(context, contentUri);
                if (info == null) {
                    return false;
                }
                path = info.path;
            }
            if (SdCardFileHelper.isOutsideExternalStorage(path)) {
                if (DeviceUtils.requiresDocumentAccess()) {
                    // Document-access devices delete through SdCardFileHelper. The row is removed
                    // only after the file is gone.
                    if (SdCardFileHelper.deleteSdCardFile(context, path)) {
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
                return context.getContentResolver().delete(contentUri, null, null) != -1;
            }
        }
    }

    //return scaledWidth and scaledHeight
    public static int[] computeScaledSize(MediaItem item, int viewWidth, int viewHeight) {
        // Fits the item's stored size, swapped for 90 or 270 degrees, inside the view with the
        // aspect kept, and returns {width, height}. A zero stored width returns {0, 0}.
        int[] scaledSize = new int[] {0, 0};
        if (item.width == 0) {
            return scaledSize;
        }
        int bitmapWidth = item.width;
        int bitmapHeight = item.height;
        //swap height and width if rotation is 90 or 270
        int transWidth = bitmapWidth;
        int transHeight = bitmapHeight;
        if (item.rotation == 90 || item.rotation == 270) {
            transHeight = bitmapWidth;
            transWidth = bitmapHeight;
        }

        // Both ratios are compared as floats. A 1080x1920 view gives 0.5625, and a 4000x3000 image
        // gives about 1.33.
        if ((float) viewWidth / viewHeight > (float) transWidth / transHeight) {
            //scale according to height
            scaledSize[0] = transWidth * viewHeight / transHeight;
            scaledSize[1] = viewHeight;
        } else {
            //scale according to width
            scaledSize[0] = viewWidth;
            // Continuing the example above, the width ratio wins, giving 1080 by 3000 × 1080 /
            // 4000 = 810. Integer math truncates any fraction.
            scaledSize[1] = transHeight * viewWidth / transWidth;
        }
        return scaledSize;
    }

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
     * Stretches the bitmap to the rectangle's width and height with separate factors, so the
     * aspect follows the rectangle. Example: 400x300 into a 200x200 rectangle scales by 0.5 and
     * 0.667.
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
        // Returns how many times an ARGB_8888 copy exceeds 8294400 bytes, or 1 when it fits.
        // Example: 4000x3000 is 48000000 bytes, giving about 5.79.
        int byteCount = width * height * 4;
        if (byteCount > 8294400) {
            return byteCount / 8294400f;
        } else {
            return 1.0f;
        }
    }


    // The names callers use for the helpers above.

    /** Width of the picture area: the screen's width. */
    public static int canvasWidth = screenWidth;
    /**
     * Both fields take screenWidth at class load. Static initializers run in text order, so this
     * runs after the static block has set screenWidth. Neither field follows later changes.
     */
    public static int defaultWidth = screenWidth;

    /**
     * loadBitmap, load and decodeBitmap forward to loadBitmapFile: RGB_565 with a 600 pixel long
     * side.
     */
    public static Bitmap loadBitmap(String path) {
        return loadBitmapFile(path);
    }

    public static Bitmap load(String path) {
        return loadBitmapFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return loadBitmapFile(path);
    }

    /**
     * Here quality is the KB target for compressToKbLimit, not a JPEG quality.
     */
    public static Bitmap loadSampledBitmap(String path, int quality, int maxSize) {
        return loadScaledBitmap(path, quality, maxSize);
    }

    public static Bitmap decodeFile(String path, int quality, int maxSize) {
        return loadScaledBitmap(path, quality, maxSize);
    }

    /**
     * JPEG at quality 100; returns false on a write failure.
     */
    public static boolean saveBitmap(String path, Bitmap bm) {
        return saveBitmapAsJpeg(path, bm);
    }

    public static boolean save(String path, Bitmap bm) {
        return saveBitmapAsJpeg(path, bm);
    }

    /**
     * targetKb is not a hard cap. The fixed quality 80 pass can still leave the result above it.
     */
    public static Bitmap compress(Bitmap bitmap, int targetKb) {
        return compressToKbLimit(bitmap, targetKb);
    }

    public static Bitmap compressBitmap(Bitmap bitmap, int targetKb) {
        return compressToKbLimit(bitmap, targetKb);
    }

    /**
     * Base64 of a quality 100 JPEG, with line breaks and no size limit.
     */
    public static String toBase64(Bitmap bitmap) throws IOException {
        return bitmapToBase64(bitmap);
    }

    public static String encodeBase64(Bitmap bitmap) throws IOException {
        return bitmapToBase64(bitmap);
    }

    public static String encode(Bitmap bitmap) throws IOException {
        return bitmapToBase64(bitmap);
    }

    /**
     * Errors are swallowed, as in openVideo.
     */
    public static void playVideo(Context context, Uri uri) {
        openVideo(context, uri);
    }

    public static int[] getScaledSize(MediaItem item, int viewWidth, int viewHeight) {
        return computeScaledSize(item, viewWidth, viewHeight);
    }

    /**
     * Content URIs only. A file URI returns null here, unlike getMediaInfo2.
     */
    public static MediaItem createMediaItem(Context context, Uri uri) {
        return getMediaInfo(context, uri);
    }

    public static MediaItem loadMediaItem(Context context, Uri uri) {
        return getMediaInfo(context, uri);
    }
}
