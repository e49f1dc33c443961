package com.ixrotec.scanning.template.view.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.view.collage.CollageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import defaultpackage.BaseActivity;
import defaultpackage.BaseStickerFragment;
import defaultpackage.BitmapLoader;
import defaultpackage.DateBucket;
import defaultpackage.DateInfo;
import defaultpackage.FolderGalleryFragment;
import defaultpackage.GalleryFragment;
import defaultpackage.GalleryLayout;
import defaultpackage.GalleryPagerAdapter;
import defaultpackage.ImageTransitionOverlay;
import defaultpackage.LabeledString;
import defaultpackage.MediaItem;
import defaultpackage.MediaItem2;
import defaultpackage.PageChangeListener;
import defaultpackage.SelectModeListener;
import defaultpackage.SelectionCallback;
import defaultpackage.StoragePaths;
import defaultpackage.ToastUtils;
import defaultpackage.TypeConstants;

/**
 * The phone's pictures in two pages: "my album" (every picture by date, GalleryFragment) and "other
 * album" (folders, then a folder's pictures, FolderGalleryFragment). Started by a template
 * (launch/start) it picks the template's number of pictures and hands them to CollageActivity; started
 * for a result (startForResult) it returns the one picture tapped; started plainly it browses, with a
 * long press for selecting pictures to share or delete.
 */
public class GalleryActivity extends BaseActivity implements SelectModeListener, PageChangeListener,
        SelectionCallback {

    public static final String EXTRA_MODE = "EXTRA_GALLERY_MODE";
    public static final String EXTRA_TEMPLATE_PKG_NAME = "EXTRA_TEMPLATE_PKG_NAME";
    public static final String EXTRA_SRC_IMAGE_NUM = "EXTRA_SRC_IMAGE_NUM";
    public static final String EXTRA_ENTRANCE = "EXTRA_MAIN_BTN_ENTRANCE";
    /** The template's pictures are picked for a collage. */
    public static final int MODE_COLLAGE_SELECT = 1;
    /** One picture is picked and returned. */
    public static final int MODE_TEMPLATE = 2;
    /** CollageActivity treats this request code as its template mode. */
    public static final int REQUEST_COLLAGE = 108;
    private static final int REQUEST_CAPTURE = 0x201;

    /** Keys of the date sections (ListGridAdapter counts selections per key). */
    public static String todayLabel = "今天";
    public static String yesterdayLabel = "昨天";
    public static String getSourceTag = "本月";

    private int mode;
    private String templatePkgName;
    private int srcImageNum;
    private String entrance;
    private boolean selectionEnabled = true;
    private boolean allSelected;
    private final ArrayList<MediaItem2> picked = new ArrayList<>();

    private ViewPager pager;
    private ArrayList<BaseStickerFragment> pages;
    private TextView numText;
    private View editBar;
    private View pickBar;
    private ImageTransitionOverlay overlay;

    /** Picks srcImageNum pictures for the template pkgName and opens them in the collage. */
    public static void launch(Activity activity, String pkgName, Integer srcImageNum, String entrance) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_COLLAGE_SELECT);
        intent.putExtra(EXTRA_TEMPLATE_PKG_NAME, pkgName);
        intent.putExtra(EXTRA_SRC_IMAGE_NUM, srcImageNum == null ? 1 : srcImageNum);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String pkgName, int srcImageNum, String entrance) {
        launch(activity, pkgName, srcImageNum, entrance);
    }

    /** Picks one picture; the result holds a Bundle under "images" with its MediaItem under "images". */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_MODE, MODE_TEMPLATE);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_MODE, 0);
        templatePkgName = intent.getStringExtra(EXTRA_TEMPLATE_PKG_NAME);
        srcImageNum = Math.max(1, intent.getIntExtra(EXTRA_SRC_IMAGE_NUM, 1));
        entrance = intent.getStringExtra(EXTRA_ENTRANCE);
        todayLabel = getString(R.string.gallery_today);
        yesterdayLabel = getString(R.string.gallery_yesterday);
        getSourceTag = getString(R.string.gallery_this_month);

        numText = (TextView) findViewById(R.id.pick_num);
        editBar = findViewById(R.id.edit_bar);
        pickBar = findViewById(R.id.pick_bar);
        pickBar.setVisibility(isCollageSelectMode() ? View.VISIBLE : View.GONE);
        editBar.setVisibility(View.GONE);
        updateNum();

        pages = new ArrayList<>();
        pages.add(new GalleryFragment(this, this, this));
        pages.add(new FolderGalleryFragment(this, this, this));
        pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new GalleryPagerAdapter(getSupportFragmentManager(), pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
                pages.get(position).onLoadMore();
            }
        });
        // a template picks from the folders; browsing starts with every picture by date
        pager.setCurrentItem(mode == 0 ? 0 : 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // the pages load once their views exist
        pager.post(new Runnable() {
            @Override
            public void run() {
                currentPage().onLoadMore();
            }
        });
    }

    private BaseStickerFragment currentPage() {
        return pages.get(pager.getCurrentItem());
    }

    // ---- what the pages ask ----

    /** True while the gallery picks pictures for its caller (a tap picks instead of previewing). */
    public boolean hideDetecting() {
        return mode != 0;
    }

    public boolean isSwapMode() {
        return false;
    }

    public boolean isSingleImageMode() {
        return false;
    }

    public boolean isCollageSelectedVideo() {
        return false;
    }

    public boolean isEffectMode() {
        return false;
    }

    public boolean isCollageSelectMode() {
        return mode == MODE_COLLAGE_SELECT;
    }

    public boolean isFreestyleSelectMode() {
        return false;
    }

    public boolean isWithDataMode() {
        return false;
    }

    public boolean isTemplateMode() {
        return mode == MODE_TEMPLATE;
    }

    public boolean isShortcutMode() {
        return false;
    }

    public boolean isEditMode() {
        return false;
    }

    public boolean isPreviewMode() {
        return false;
    }

    /** The collage takes pictures, not videos. */
    public boolean isMimeTypeAllowed(int type) {
        return !TypeConstants.isTypeFour(type);
    }

    /** Date grid of GalleryFragment: every picture and video (browsing) or every picture (picking). */
    public String getModeKey() {
        return mode == 0 ? "0" : "1";
    }

    /** Folder page of FolderGalleryFragment: picture folders. */
    public String getMediaType() {
        return "0";
    }

    public int getTopicId() {
        return 0;
    }

    public int getWithDataMode() {
        return 0;
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    /**
     * Splits items (newest first) into date sections: a LabeledString header per section followed by
     * rows of `columns` items. indexer gets each section's key and item count, in order.
     */
    public ArrayList<Object> buildSectionItems(ArrayList<MediaItem2> items, LinkedHashMap<String, Integer> indexer,
                                               DateInfo today, int columns) {
        ArrayList<Object> result = new ArrayList<>();
        DateBucket reference = new DateBucket(today.getTimeMillis());
        String currentKey = null;
        ArrayList<MediaItem2> row = null;
        for (MediaItem2 item : items) {
            DateBucket bucket = new DateBucket(item.getSize());
            String key;
            if (bucket.isNotBefore(reference)) {
                key = todayLabel;
            } else if (bucket.isYesterday(reference)) {
                key = yesterdayLabel;
            } else if (bucket.isWithinWeekAfter(reference, 7)) {
                key = bucket.toMonthDayString();
            } else if (bucket.isSameMonth(reference)) {
                key = getSourceTag;
            } else {
                key = bucket.toYearMonthString();
            }
            if (!key.equals(currentKey)) {
                currentKey = key;
                result.add(new LabeledString(key));
                row = null;
            }
            if (row == null || row.size() == columns) {
                row = new ArrayList<>();
                result.add(row);
            }
            row.add(item);
            Integer count = indexer.get(key);
            indexer.put(key, count == null ? 1 : count + 1);
        }
        return result;
    }

    // ---- picking ----

    /** A picture was tapped while picking for the collage; the adapter has counted it on the item already. */
    public void toggleCollageImage(MediaItem2 item, boolean withData, int maxCount, Bitmap thumbnail) {
        if (!selectionEnabled) {
            return;
        }
        if (!isMimeTypeAllowed(item.getHeight())) {
            ToastUtils.show(R.string.gallery_type_not_supported);
            return;
        }
        if (picked.size() >= srcImageNum) {
            // full: take the count back
            item.setRotation(Math.max(0, item.getRotation() - 1));
            ToastUtils.show(getString(R.string.gallery_pick_count, srcImageNum));
            return;
        }
        picked.add(item);
        updateNum();
    }

    private void updateNum() {
        if (numText != null) {
            numText.setText(picked.size() + "/" + srcImageNum);
        }
    }

    public void onNumLayoutClicked() {
        for (MediaItem2 item : picked) {
            item.setRotation(0);
        }
        picked.clear();
        updateNum();
        if (currentPage().createAdapter() != null) {
            currentPage().createAdapter().notifyDataSetChanged();
        }
    }

    public void onSelectNextBtnClicked() {
        if (picked.size() < srcImageNum) {
            ToastUtils.show(getString(R.string.gallery_pick_count, srcImageNum));
            return;
        }
        ArrayList<MediaItem> images = new ArrayList<>();
        for (MediaItem2 item : picked) {
            images.add(toMediaItem(item));
        }
        CollageActivity.startWithTemplate(this, images, templatePkgName, REQUEST_COLLAGE, entrance);
    }

    /** The collage's view of a picked picture: its uri, path, rotation and kind (4 video, 1 GIF). */
    private static MediaItem toMediaItem(MediaItem2 item) {
        MediaItem image = BitmapLoader.toMediaInfo(item);
        image.path = item.getName();
        image.rotation = item.getWidth();
        image.type = TypeConstants.isTypeFour(item.getHeight()) ? 4 : TypeConstants.isTypeTwo(item.getHeight()) ? 1 : 0;
        return image;
    }

    // ---- browsing ----

    public void handleImageAction(Object source, GalleryLayout layout, MediaItem2 item, RectF bounds, Bitmap thumbnail) {
        if (bounds == null || thumbnail == null) {
            onImageChecked(item);
            return;
        }
        if (overlay == null) {
            overlay = new ImageTransitionOverlay();
        }
        overlay.show(this, null, layout, item, bounds, thumbnail, null, false);
    }

    /** Opens the picture in a viewer. */
    public void onImageChecked(MediaItem2 item) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(item.getUri(), TypeConstants.isTypeFour(item.getHeight()) ? "video/*" : "image/*");
        try {
            startActivity(view);
        } catch (Throwable e) {
            ToastUtils.show(R.string.not_install);
        }
    }

    public void onSelectionChanged(GalleryLayout layout) {
        updateNum();
    }

    public void finishWithSelection(ListGridAdapter adapter) {
        adapter.setEditMode(false);
    }

    public void finishImageSelection(ListGridAdapter adapter) {
        adapter.setEditMode(false);
    }

    public void finishFolderSelection(FolderListAdapter adapter) {
        adapter.setEditMode(false);
    }

    /** No face detection runs in this gallery; the pages call this before they close it. */
    public void onDetectingFinished() {
    }

    /** The folder page went from its folders to a folder's pictures (1) or back (0). */
    public void onModeChanged(int folderMode, int position) {
        allSelected = false;
    }

    // ---- bars ----

    public void onBackBtnClicked() {
        if (overlay != null) {
            overlay.dismiss();
            overlay = null;
        }
        currentPage().onHeaderClicked(null);
    }

    public void onCancelBtnClicked() {
        if (currentPage().createAdapter() != null) {
            currentPage().createAdapter().setEditMode(false);
        }
    }

    public void onShareBtnClicked() {
        currentPage().onTabClicked(null);
    }

    public void onDeleteBtnClicked() {
        currentPage().onFooterClicked(null);
    }

    public void onSelectDeleteAllBtnClick() {
        allSelected = !allSelected;
        if (currentPage().createAdapter() != null) {
            currentPage().createAdapter().setAllSelected(allSelected);
        }
    }

    public void onAlbumBtnClicked() {
        pager.setCurrentItem(0);
    }

    public void onOtherAlbumBtnClicked() {
        pager.setCurrentItem(1);
    }

    /** Takes a picture with the camera into the app's photo folder; it shows up once the camera returns. */
    public void onPhotoBtnClicked() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.PHOTO_DIR,
                BitmapLoader.formatTimestamp(System.currentTimeMillis()) + ".jpg")));
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (Throwable e) {
            ToastUtils.show(R.string.not_install);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            currentPage().onReload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (overlay != null && keyCode == KeyEvent.KEYCODE_BACK) {
            overlay.dismiss();
            overlay = null;
            return true;
        }
        return currentPage().handleKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    // ---- SelectModeListener, PageChangeListener, SelectionCallback ----

    @Override
    public void setEditMode(boolean editMode) {
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShareMode(boolean shareMode) {
        editBar.setVisibility(shareMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEditModeAt(boolean editMode, int count) {
        if (!isCollageSelectMode()) {
            numText.setText(String.valueOf(count));
        }
    }

    @Override
    public void setShareModeAt(boolean shareMode, int count) {
        setEditModeAt(shareMode, count);
    }

    @Override
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

    @Override
    public void onPageSelected(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void onPageChanged(int position) {
        findViewById(R.id.my_album).setSelected(position == 0);
        findViewById(R.id.other_album).setSelected(position == 1);
    }

    @Override
    public void onConfirmSelection() {
        onSelectNextBtnClicked();
    }

    @Override
    public void onCancelSelection() {
        onNumLayoutClicked();
    }
}
