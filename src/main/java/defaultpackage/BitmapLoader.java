package defaultpackage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.util.DisplayMetrics;
import com.ixrotec.scanning.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class BitmapLoader {
    public static final String tag = "bvv";

    public static int screenWidth;
    public static int screenHeight;

    private static int imageKind;
    private static int cachedSize;

    static {
        // Runs on first use of the class, so AppContextHolder must already hold a context by then.
        DisplayMetrics dm = AppContextHolder.getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Vertical space left after the select bar and bottom bar, e.g. 1920 - 144 - 168 = 1608
        // px.
        imageKind = screenHeight - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.image_eidt_select_bar_height) -
                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height);
        // maxMemory() returns a long; the cast keeps only its low 32 bits.
        cachedSize = (int) Runtime.getRuntime().maxMemory();
    }

    public static ArrayList<DownloadRecord> loadAllImageAlbums(Context context) {
        return loadImageAlbumsWithin(context, -1L);
    }

    /**
     * Loads image and video albums, newest first. When notLongerThan is positive,
     * video albums are only kept if they hold videos within that limit.
     */
    public static ArrayList<DownloadRecord> loadImageAlbumsWithin(Context context, long notLongerThan) {
        Cursor mDirCursor = null;
        Cursor mVideoCursor = null;
        ArrayList<DownloadRecord> recordsimage = null;
        ArrayList<DownloadRecord> recordsvideo = null;
        HashMap<String, Integer> albumIndexs = null;
        try {
            String selection = "1=1";
            // Aliased as "count" so it can be read back by name; it is the number of media rows in
            // the bucket.
            String totalCountCols = "count(bucket_id) as count";
            if (Build.VERSION.SDK_INT >= 16) {
                // The provider wraps the selection in parentheses, so this closes the WHERE early
                // and appends a GROUP BY on bucket_id. That yields one row per album, with the
                // count column from totalCountCols. The HAVING keeps only each bucket's newest
                // row, so the cover is its latest item. "1=1" keeps the WHERE clause non-empty.
                selection += ") group by (bucket_id) having datetaken=max(datetaken";
            } else {
                // Below API 16 there is no HAVING, so the cover is whichever row SQLite returns
                // for the group, not necessarily the newest.
                selection += ") group by (bucket_id";
            }

            ContentResolver mDirContentResolver = context.getContentResolver();
            mDirCursor = mDirContentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                            totalCountCols, ImageColumns.BUCKET_DISPLAY_NAME,
                            ImageColumns._ID, ImageColumns.DATA,
                            ImageColumns.DATE_TAKEN, ImageColumns.ORIENTATION,
                            ImageColumns.BUCKET_ID }, selection,
                    null, "max(datetaken) DESC");

            int mdircount = mDirCursor.getCount();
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
                    mr.setCount(mDirCursor.getInt(countcol));

                    String bucket = mDirCursor.getString(bucketColumn);
                    MediaItem2 m = new MediaItem2();
                    m.setDateTaken(mDirCursor.getLong(mDTc));
                    m.setOrientation(mDirCursor.getInt(orc));
                    m.setPath(mDirCursor.getString(mDatac));
                    // Checks run in this order and the first match wins, so a path matching
                    // several tests gets the earliest type.
                    if (ImageUrlUtil.isGiggle(m.getPath())) {
                        m.setType(1);
                    } else if (ImageUrlUtil.isLongGiggle(m.getPath())) {
                        m.setType(3);
                    } else if (ImageUrlUtil.isGif(m.getPath())) {
                        m.setType(2);
                    } else {
                        m.setType(0);
                    }
                    m.setUri(ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            mDirCursor.getInt(mIdc)));
                    // The album key is the file's parent directory. A path with no separator makes
                    // lastIndexOf return -1, substring throws, and the catch below ends the scan
                    // with partial lists.
                    String albumPath = m.getPath().substring(0,
                            m.getPath().lastIndexOf(File.separator));
                    // A null display name falls back to a name derived from the directory.
                    if (null == bucket) {
                        mr.setPathWithDefaultName(albumPath);
                    } else {
                        mr.setPath(albumPath);
                        mr.setName(bucket);
                    }
                    mr.setCover(m);
                    mr.setBucketId(mDirCursor.getString(bucketidc));
                    recordsimage.add(mr);
                    // Maps album directory to its position in recordsimage; mergeImageAlbums
                    // relies on these positions, so recordsimage must not be reordered before the
                    // merge.
                    albumIndexs.put(albumPath, index++);
                } while (mDirCursor.moveToNext());
            }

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
                    mr.setCount(mVideoCursor.getInt(countcol));

                    String bucket = mVideoCursor.getString(bucketColumn);
                    MediaItem2 m = new MediaItem2();
                    // Videos always get type 4 and orientation 0.
                    m.setType(4);
                    m.setDateTaken(mVideoCursor.getLong(mDTc));
                    m.setOrientation(0);
                    m.setPath(mVideoCursor.getString(mDatac));

                    m.setUri(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoCursor.getInt(mIdc)));

                    m.setDuration(mVideoCursor.getLong(durationc));

                    String albumPath = m.getPath().substring(0,
                            m.getPath().lastIndexOf(File.separator));
                    if (null == bucket) {
                        mr.setPathWithDefaultName(albumPath);
                    } else {
                        mr.setPath(albumPath);
                        mr.setName(bucket);
                    }
                    mr.setCover(m);
                    mr.setBucketId(mVideoCursor.getString(bucketidc));
                    // With a limit, each video album costs an extra query. It is dropped when no
                    // video qualifies, and its count becomes the qualifying count rather than the
                    // bucket total.
                    if (notLongerThan > 0) {
                        ArrayList<MediaItem2> items = loadVideos(context, albumPath,
                                notLongerThan);
                        if (items != null && items.size() > 0) {
                            mr.setCount((items.size()));
                            recordsvideo.add(mr);
                        }
                    } else {
                        recordsvideo.add(mr);
                    }
                } while (mVideoCursor.moveToNext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (mDirCursor != null) {
                mDirCursor.close();
            }
            if (mVideoCursor != null) {
                mVideoCursor.close();
            }
        }
        // Runs even after an exception, so either list may be null or partial. albumIndexs is
        // non-null whenever recordsimage is, since it is created first.
        return mergeImageAlbums(recordsimage, recordsvideo, albumIndexs);
    }

    /**
     * Folds each video album into the image album with the same directory, summing counts. The
     * result stays newest-first by cover date.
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
        for (int i = 0; i < mVideocount; i++) {
            DownloadRecord mdr = recordsvideo.get(i);
            MediaItem2 mm = mdr.getCover();
            String path = mdr.getPath();
            // Matches are by directory path, not bucket id.
            if (imageKeys.contains(path)) {
                int recordImagei = albumIndexs.get(path);
                DownloadRecord mdriamge = recordsimage.get(recordImagei);
                MediaItem2 mmm = mdriamge.getCover();
                // Strictly newer only, so on equal dates the image cover stays. A changed cover
                // changes the album's sort key, so it is pulled out and re-inserted below.
                if (mm.getDateTaken() > mmm.getDateTaken()) {
                    mdriamge.setCover(mm);
                    toInsert.add(mdriamge);
                }
                mdriamge.setCount(mdriamge.getCount()
                        + mdr.getCount());
                // Stepping i and the bound back keeps the next video album from being skipped
                // after removal.
                recordsvideo.remove(i);
                i--;
                mVideocount--;
            }
        }

        /**
         * we need to sort the to insert ArrayList
         */
        if (toInsert.size() != 0) {
            // Done after the loop so the positions in albumIndexs stay valid while looking up.
            recordsimage.removeAll(toInsert);
            // mergeSortedAlbums needs toInsert newest-first, like the other two lists.
            quickSort(toInsert, 0, toInsert.size() - 1);
            return mergeSortedAlbums(mergeSortedAlbums(recordsimage, toInsert), recordsvideo);
        } else {
            return mergeSortedAlbums(recordsimage, recordsvideo);
        }
    }


    /**
     * Both inputs must be newest-first by cover date; on equal dates the second list's album goes
     * first. When one side is empty, the other list itself is returned, not a copy, and two nulls
     * give null. Example: dates [9,5] and [7,5] give 9,7,5(second),5(first).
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
                    if (sortedAlbum1.get(i).getCover().getDateTaken() > sortedAlbum2.get(j)
                            .getCover().getDateTaken()) {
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
     * Returns the number of deleted rows, 0 for a null record or an empty SD-card album. The
     * listener is told false on null input; in the SD-card branch it is left to the helpers and is
     * not called when there is nothing to delete.
     */
    public static int deleteImageFolder(Context applicationContext, DownloadRecord recordItem, ScanListener sl) {
        int result = 0;
        if (recordItem == null) {
            if (sl != null) {
                sl.onResult(false);
            }
            return 0;
        }
        if (SdCardFileHelper.isOnSdCard(recordItem.getPath())) {
            ArrayList<MediaItem2> lst = recordItem.getMediaList();
            if (lst == null) {
                // The record may not have loaded its items yet, so they are fetched by bucket id.
                lst = getBucketMedia(applicationContext, recordItem.getBucketId());
            }
            if (lst != null && lst.size() != 0) {
                if (DeviceUtils.shouldDeleteViaSdCard()) {
                    result = SdCardFileHelper.deleteMedia(applicationContext, lst, sl);
                } else {
                    result = deleteMediaList(applicationContext, lst, sl);
                }
            }
        } else {
            String bucket = recordItem.getBucketId();

            ContentResolver contentResolver = applicationContext.getContentResolver();
            int iresult = contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    ImageColumns.BUCKET_ID + " = ?", new String[] { bucket });
            int vresult = contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VideoColumns.BUCKET_ID + " = ?", new String[] { bucket });

            // -1 is treated as failure. If only one table fails, the listener gets false but the
            // other table's count is still returned.
            if (iresult == -1 && vresult == -1) {
                if (sl != null) {
                    sl.onResult(false);
                }
            } else {
                if (iresult == -1) {
                    result = vresult;
                    if (sl != null) {
                        sl.onResult(false);
                    }
                } else if (vresult == -1) {
                    result = iresult;
                    if (sl != null) {
                        sl.onResult(false);
                    }
                } else {
                    if (sl != null) {
                        sl.onResult(true);
                    }
                    result = iresult + vresult;
                }
            }
        }
        return result;
    }

    public static ArrayList<MediaItem2> getBucketMedia(Context context,
                                                       String bucketId) {
        return getBucketMediaNotLongerThan(context, bucketId, -1L);
    }

    /**
     * loads all videos in bucketid
     */
    public static ArrayList<MediaItem2> loadVideosInBucket(Context context, String bucketId) {
        Cursor mCursor = null;
        ArrayList<MediaItem2> result = null;
        try {
            ContentResolver mImageContentResolver = context.getContentResolver();
            result = new ArrayList<>();
            // The ImageColumns constants name the same _id, _data and datetaken columns in the
            // video table.
            mCursor = mImageContentResolver
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ImageColumns._ID,
                                    ImageColumns.DATA,
                                    ImageColumns.DATE_TAKEN,},
                            VideoColumns.BUCKET_ID + " = ? ",
                            new String[]{bucketId},
                            ImageColumns.DATE_TAKEN + " DESC, " + ImageColumns._ID + " ASC");
            // A null cursor throws here and is caught, leaving the empty list.
            if (mCursor.moveToFirst()) {
                int idc = mCursor.getColumnIndex(ImageColumns._ID);
                int datac = mCursor.getColumnIndex(ImageColumns.DATA);
                int timec = mCursor.getColumnIndex(ImageColumns.DATE_TAKEN);
                do {
                    MediaItem2 mi = new MediaItem2();
                    mi.setUri(ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            mCursor.getInt(idc)));
                    mi.setPath(mCursor.getString(datac));
                    mi.setDateTaken(mCursor.getLong(timec));
                    mi.setType(4);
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
                    mi.setPath(mCursor.getString(datac));
                    mi.setDateTaken(mCursor.getLong(timec));
                    mi.setOrientation(mCursor.getInt(orient));

                    if(ImageUrlUtil.isGiggle(mi.getPath())){
                        mi.setType(1);
                    }
                    else if(ImageUrlUtil.isLongGiggle(mi.getPath())){
                        mi.setType(3);
                    }
                    else if(ImageUrlUtil.isGif(mi.getPath())){
                        mi.setType(2);
                    }
                    else {
                        mi.setType(0);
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
                    mi.setPath(mCursorV.getString(datac));
                    mi.setDateTaken(mCursorV.getLong(timec));
                    mi.setType(4);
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
        // If an exception came first, vresult may still be null.
        return mergeByDateDesc(iresult, vresult);
    }
}
