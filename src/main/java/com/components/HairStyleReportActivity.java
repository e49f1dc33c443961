/*
 * Shows the user's first scanned photo and places a hair-style image from a chosen template over
 * each detected face, with male and female templates on two tabs. Templates are parsed from the
 * "hair_config" asset into string maps and split by gender. Picking a template stores its eyebrow
 * coordinates in the shared HairPlacementCalculator singleton and builds the image URL.
 * loadHairImage then reads the cached PNG or downloads it, and showHairImage builds the stickers
 * on a background thread. initViews must run setupContent before selectDefault, because that step
 * creates the tabs, the adapter and the template lists.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.FaceDetectBeanV4;
import com.ixrotec.scanning.bean.face.ScanInfo;

import defaultpackage.DensityUtil;
import defaultpackage.LogHelper;
import defaultpackage.BgResource;
import defaultpackage.DownloadManager;
import defaultpackage.DownloadCallback;
import defaultpackage.StoragePaths;
import defaultpackage.FaceTemplateAdapter;
import defaultpackage.HairPlacementCalculator;
import defaultpackage.TemplateParser;
import defaultpackage.StickerBase;
import defaultpackage.ResourceSetup;
import defaultpackage.ElementItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HairStyleReportActivity extends BaseReportActivity implements ElementContainerView.ElementEventListener {
    /**
     * Converted from 10dp to pixels once, when the class loads; the item decoration uses it for
     * the gaps around each template.
     */
    private static final int ITEM_SPACING = DensityUtil.dpToPx(10.0F);

    // 数据源
    private List<Map<String, String>> maleTemplates;
    /**
     * Each map holds the template's strings under "hairImageURL" and the four eyebrow coordinate
     * keys; both lists are filled once from the parsed asset.
     */
    private List<Map<String, String>> femaleTemplates;

    // 状态标记
    private boolean noFaces;
    /**
     * -1 means no highlight in that tab; a click sets one index and resets the other to -1, so
     * switching tabs restores the highlight only in the tab that was clicked.
     */
    private int selectedMaleIndex = -1;
    private int selectedFemaleIndex = -1;

    // 用户数据
    private String userImagePath;
    private Bitmap userBitmap;
    private List<FaceDetectBeanV4> faceBeans;

    // Sticker相关
    private List<StickerBase> elementList;
    /**
     * Keys are full image URLs whose bitmap has been shown; a locked template whose URL is here
     * loads again without showing the mask.
     */
    private Map<String, Boolean> loadedImages;

    // URL信息
    private String fullImageUrl;
    /**
     * hairImageUrl holds the bare template name; fullImageUrl is the download URL built from it
     * and is also the cache and loadedImages key.
     */
    private String hairImageUrl;

    // UI相关
    private FaceTemplateAdapter templateAdapter;


    @BindView(com.ixrotec.scanning.R.id.iv_user)
    ImageView mIvUser;

    @BindView(com.ixrotec.scanning.R.id.rv_template)
    RecyclerView mRv;

    @BindView(com.ixrotec.scanning.R.id.layout_tab)
    TabLayout mTabLayout;

    @BindView(com.ixrotec.scanning.R.id.tv_save)
    TextView mSaveBtn;

    @BindView(com.ixrotec.scanning.R.id.tv_share)
    TextView mShareBtn;

    @BindView(com.ixrotec.scanning.R.id.scroll_view)
    LockScrollView mScrollView;

    @BindView(com.ixrotec.scanning.R.id.element_container_view)
    TrashElementContainerView mTrashElementContainerView;

    @BindView(com.ixrotec.scanning.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;

    @BindView(com.ixrotec.base.R.id.loading_animation_view)
    View mLoadingView;


    /**
     * Puts one face bean under EXTRA_KEY_RESULT, along with the scan info, entrance, statistics
     * prefix and lock flag.
     */
    public static void start(Activity activity, FaceDetectBeanV4 bean, ScanInfo scanInfo,
                             String from, String statisPrefix, boolean lockFun) {
        Intent intent = new Intent(activity, HairStyleReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", bean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivity(intent);
    }


    /**
     * Puts the whole face list under the same EXTRA_KEY_RESULT key; initViews reads a list from
     * that key to choose the starting tab.
     */
    public static void startWithList(Activity activity, ArrayList<FaceDetectBeanV4> result,
                                     ScanInfo scanInfo, String from, String statisPrefix, boolean lockFun) {
        Intent intent = new Intent(activity, HairStyleReportActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        activity.startActivity(intent);
    }

    /**
     * These hooks only return fixed strings and counts that the base report activity reads.
     */
    @Override
    protected String getActionName() {
        return "ACTION_HAIR_STYLE";
    }

    @Override
    protected String getStatisticPrefix() {
        return "Hairstyle";
    }

    @Override
    protected int getRequestedCount() {
        return 2;
    }

    @Override
    protected String getPageKey() {
        return "HairstyleResultshow";
    }

    @Override
    protected String getScanMode() {
        return "HairstyleResultSave";
    }

    @Override
    protected String getAnalysisMode() {
        return "HairstyleResultShare";
    }



    @Override
    public int getLayoutId() {
        return com.ixrotec.scanning.R.layout.activity_hair_style;
    }

    /**
     * On a first or extra finger down, the scroll view is locked when the mask is hidden and the
     * touch lies inside the visible part of the sticker container. For example, with a container
     * 1080 tall scrolled by 300, a touch at y 700 is below 780 and locks scrolling, so dragging a
     * sticker does not move the page. Any up or cancel unlocks it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            if (mReportMaskLayout.getVisibility() != View.VISIBLE && event.getY()
                    <= mTrashElementContainerView.getHeight() - mScrollView.getScrollY()) {
                mScrollView.setScrollEnable(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mScrollView.setScrollEnable(true);
        }

        // The event always goes on to super, so child views, including the stickers, still receive
        // it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void initViews() {
        super.initViews();
        ResourceSetup.setUpResources(this);

        setupContent();

        // Only the first face's gender picks the tab; an empty gender leaves the current tab
        // selected, and tab 0 already holds the male templates from setupContent.
        faceBeans = getIntent().getParcelableArrayListExtra("EXTRA_KEY_RESULT");
        if (faceBeans != null && !faceBeans.isEmpty()) {
            String gender = faceBeans.get(0).gender;
            if (!TextUtils.isEmpty(gender)) {
                if (gender.equalsIgnoreCase("female")) {
                    mTabLayout.getTabAt(1).select();
                } else {
                    mTabLayout.getTabAt(0).select();
                }
            }
        } else {
            // Marks that no faces came in, so selectDefault can show the plain user image when
            // template 0 is not locked.
            noFaces = true;
            mTabLayout.getTabAt(0).select();
        }

        selectDefault();

        mTrashElementContainerView.setEventListener(this);
    }

    /**
     * Only the first image in the scan info is used; it is decoded once and shared with the image
     * view, the mask's blur and the placement calculator.
     */
    private void setupContent() {
        if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            userImagePath = scanInfo.getImgList().get(0);
            userBitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            mIvUser.setImageBitmap(userBitmap);
            HairPlacementCalculator.getInstance().setUserBitmap(userBitmap);
            // Sizes the sticker container only when there is an image, because the height comes
            // from the bitmap's aspect ratio.
            adjustLayout();
        }
        mReportMaskLayout.setWatchAdBtnOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
        });

        mReportMaskLayout.setStatsInfo(from, getStatisticPrefix());
        mReportMaskLayout.setBlurBitmap(userBitmap);

        // Created before any sticker task runs, since the background task in showHairImage clears
        // and refills this list.
        elementList = new ArrayList<>();

        // Tab 0 must stay male: onTabSelected matches this exact text, and the click handler and
        // other code treat tab index 0 as the male tab.
        mTabLayout.addTab(mTabLayout.newTab().setText("男性"));
        mTabLayout.addTab(mTabLayout.newTab().setText("女性"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab whose text is not "男性" falls through to the female list, so renaming a
                // tab means changing this comparison too.
                if (TextUtils.equals(String.valueOf(tab.getText()), "男性")) {
                    templateAdapter.setItems(maleTemplates);
                    templateAdapter.setSelectedPosition(selectedMaleIndex);
                    templateAdapter.notifyDataSetChanged();
                } else {
                    templateAdapter.setItems(femaleTemplates);
                    templateAdapter.setSelectedPosition(selectedFemaleIndex);
                    templateAdapter.notifyDataSetChanged();
                }
                LogHelper.log("HairstyleResultGenderChoose",
                        "pageEntrance", from,
                        "functionItem", getStatisticPrefix());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        try {
            // The lists, adapter and loadedImages are only created when the asset opens; on
            // IOException the stack trace is printed and they stay unset.
            InputStream is = getResources().getAssets().open("hair_config");

            List<Map<String, String>> parsedData = TemplateParser.getInstance().parseTemplates(is);


            // true yields the male subset and false the female subset of the same parsed list.
            List<Map<String, String>> parsedMaleData = TemplateParser.filterByGender(parsedData, true);
            List<Map<String, String>> parsedFemaleData = TemplateParser.filterByGender(parsedData, false);

            if (maleTemplates == null) {
                maleTemplates = new ArrayList<>();
            }

            if (femaleTemplates == null) {
                femaleTemplates = new ArrayList<>();
            }

            maleTemplates.addAll(parsedMaleData);
            femaleTemplates.addAll(parsedFemaleData);

            loadedImages = new HashMap<>();

            templateAdapter = new FaceTemplateAdapter();
            templateAdapter.setOnItemClickListener(new FaceTemplateAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, Map<String, String> map, int pos) {
                    // Position -1 means no valid item, so a click there changes neither selection
                    // nor loading.
                    if (pos == -1) {
                        return;
                    }
                    // The index is stored per tab so that onTabSelected can restore the highlight
                    // after a switch.
                    if (mTabLayout.getTabAt(0).isSelected()) {
                        selectedMaleIndex = pos;
                        selectedFemaleIndex = -1;
                    } else {
                        selectedFemaleIndex = pos;
                        selectedMaleIndex = -1;
                    }
                    templateAdapter.setSelectedPosition(pos);
                    templateAdapter.notifyDataSetChanged();

                    String hairURL = map.get("hairImageURL");
                    hairImageUrl = hairURL;
                    // 参考系设置
                    if (mTabLayout.getTabAt(0).isSelected()) {
                        // The reference-size flag follows the tab, true for male templates and
                        // false for female ones, before the face bounds are set.
                        HairPlacementCalculator.getInstance().setReferenceSizeFlag(true);
                    } else {
                        HairPlacementCalculator.getInstance().setReferenceSizeFlag(false);
                    }

                    // Each template must carry all four eyebrow keys as integer strings; a missing
                    // key or non-digit text makes Integer.valueOf throw NumberFormatException.
                    int leftEyebrowX = Integer.valueOf(map.get("leftEyebrowX"));
                    int leftEyebrowY = Integer.valueOf(map.get("leftEyebrowY"));
                    int rightEyebrowX = Integer.valueOf(map.get("rightEyebrowX"));
                    int rightEyebrowY = Integer.valueOf(map.get("rightEyebrowY"));
                    HairPlacementCalculator.getInstance().setFaceBounds(leftEyebrowX, leftEyebrowY,
                            rightEyebrowX, rightEyebrowY);
                    // 加载发型图片
                    fullImageUrl = "http://assets.example/hairstyle/" + hairURL + ".png";
                    // The URL is the fixed base path, then the template name, then ".png"; a name
                    // "m01" gives ".../hairstyle/m01.png". Its entry is null until showHairImage
                    // has displayed that URL.
                    Boolean cachedImage = loadedImages.get(fullImageUrl);
                    // && binds tighter than ||, so this reads (shown before) || !isLocked(pos).
                    // The null check keeps the Boolean from being unboxed when the URL was never
                    // shown. Otherwise the mask is shown and nothing loads yet.
                    if (cachedImage != null && cachedImage || !isLocked(pos)) {
                        // busy is cleared here, but loadHairImage calls hideLoading, which sets
                        // busy to true again until showHairImage runs.
                        busy = false;
                        setViewVisible(mReportMaskLayout, false);
                        loadHairImage();
                    } else {
                        // A locked template that has not been shown leaves the mask up, and
                        // nothing loads from this click.
                        busy = true;
                        setViewVisible(mReportMaskLayout, true);
                    }
                    LogHelper.log("HairstyleResultHairstyleChoose",
                            "pageEntrance", from,
                            "functionItem", getStatisticPrefix());
                }
            });
            mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first item gets the gap on both sides and every other item only on its
                    // right, so the row has equal gaps between items and at both ends.
                    int childAdapterPosition = parent.getLayoutManager().getPosition(view);
                    if (childAdapterPosition == 0) {
                        outRect.left = ITEM_SPACING;
                        outRect.right = ITEM_SPACING;
                    } else {
                        outRect.right = ITEM_SPACING;
                    }
                }
            });

            mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRv.setAdapter(templateAdapter);

            // The list starts with the male templates to match tab 0.
            templateAdapter.setItems(maleTemplates);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always starts from the first male template, whatever tab was chosen above, so maleTemplates
     * needs at least one entry. The mask is shown when isLocked(0). Without blur and with no
     * faces, the user's image goes straight to handleImagePath.
     */
    private void selectDefault() {
        busy = true;
        selectedMaleIndex = 0;
        templateAdapter.setSelectedPosition(0);
        templateAdapter.notifyDataSetChanged();
        Map<String, String> model = maleTemplates.get(0);
        String hairURL = model.get("hairImageURL");
        hairImageUrl = hairURL;

        // 参考系设置
        HairPlacementCalculator.getInstance().setReferenceSizeFlag(true);

        int leftEyebrowX = Integer.valueOf(model.get("leftEyebrowX"));
        int leftEyebrowY = Integer.valueOf(model.get("leftEyebrowY"));
        int rightEyebrowX = Integer.valueOf(model.get("rightEyebrowX"));
        int rightEyebrowY = Integer.valueOf(model.get("rightEyebrowY"));
        HairPlacementCalculator.getInstance().setFaceBounds(leftEyebrowX, leftEyebrowY,
                rightEyebrowX, rightEyebrowY);
        // 加载发型图片
        fullImageUrl = "http://assets.example/hairstyle/" + hairURL + ".png";
        // When template 0 is unlocked and faces exist, nothing loads here; the image loads once
        // showFaces calls loadHairImage.
        if (isLocked(0)) {
            setViewVisible(mReportMaskLayout, true);
        } else {
            if (noFaces) {
                hideLoading();
                handleImagePath(userImagePath);
            }
        }
    }

    @Override
    protected Bitmap getResultBitmap() {
        // Snapshots the container through its drawing cache; the cache can be null, for example
        // before layout or when the view is too large, and then null is returned.
        View contentView = findViewById(com.ixrotec.scanning.R.id.container);
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache();

        Bitmap bitmap = null;
        try {
            Bitmap cache = contentView.getDrawingCache();
            if (cache != null) {
                // The cache is copied into a new bitmap because it is destroyed a few lines below;
                // any exception during the copy also leaves the result null.
                bitmap = Bitmap.createBitmap(cache, 0, 0, contentView.getWidth(), contentView.getHeight());
            }
        } catch (Exception e) {
            // ignore
        }

        // Turning the cache off afterwards stops the view from keeping a cached bitmap between
        // snapshots.
        contentView.destroyDrawingCache();
        contentView.setDrawingCacheEnabled(false);
        return bitmap;
    }


    /**
     * The raw list is cast to AgeCameraFaceBean, and gender, ethnicity and contour landmarks are
     * copied into new beans that replace faceBeans. A null or empty list gives an empty faceBeans,
     * so showHairImage sets the hair bitmap but adds no stickers. The load then starts for the
     * current fullImageUrl without checking the lock.
     */
    @Override
    public void showFaces(List faceList) {
        noFaces = false;
        faceBeans = new ArrayList<>();
        if (faceList != null && !faceList.isEmpty()) {
            for (AgeCameraFaceBean faceBean : (List<AgeCameraFaceBean>) faceList) {
                FaceDetectBeanV4 face = new FaceDetectBeanV4();
                face.gender = faceBean.getGender();
                face.ethnicity = faceBean.getEthnicity();
                face.setLandMark(faceBean.getFaceContour());
                faceBeans.add(face);
            }
        }
        loadHairImage();
    }

    /**
     * Only position 0 is checked for the lock, whichever template is selected; busy is set in
     * every case.
     */
    @Override
    public void onDetectResult(boolean fromCache) {
        super.onDetectResult(fromCache);
        busy = true;
        if (isLocked(0)) {
            setViewVisible(mReportMaskLayout, true);
        }
    }


    /**
     * hideLoading makes the loading view visible; showHairImage hides it. The cache path is
     * derived from the URL, and a missing, undecodable or recycled file leads to a download to
     * that path.
     */
    private void loadHairImage() {
        hideLoading();
        String path = StoragePaths.getCachePath(fullImageUrl, ".png");
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null && !bitmap.isRecycled()) {
                showHairImage(fullImageUrl, bitmap);
            } else {
                // 没有缓存则下载
                downloadHairImage(fullImageUrl, path);
            }
        } catch (Exception e) {
            // 没有缓存则下载
            downloadHairImage(fullImageUrl, path);
        }
    }

    /**
     * Progress is ignored; only a successful download decodes the saved file and shows it.
     */
    private void downloadHairImage(String fullImageUrl, String path) {
        BgResource resource = new BgResource(fullImageUrl);
        resource.setLocalPath(path);
        DownloadManager.getInstance().download(resource, new DownloadCallback<BgResource>() {
            @Override
            public void onProgress(long done, long total) {

            }

            @Override
            public void onSuccess(BgResource obj) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(obj.getLocalPath());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Marks and shows the resource's own URL, not the current fullImageUrl
                        // field, so the image that finished downloading is the one shown.
                        showHairImage(obj.getUrl(), bitmap);
                    }
                } catch (Exception e) {
                    // A decode exception after download runs onDetectResult again, which re-shows
                    // the mask when isLocked(0). A null bitmap does nothing.
                    onDetectResult(false);
                }
            }
        });
    }

    /**
     * showLoading hides the loading view and clears busy. The save and share buttons appear with
     * the first image shown, the mask is hidden, and the URL is recorded so a later click skips
     * the lock check.
     */
    private void showHairImage(String url, Bitmap bitmap) {
        showLoading();
        if (mSaveBtn.getVisibility() != View.VISIBLE) {
            mSaveBtn.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
        }
        Log.i("wLog", "加载的发型bitmap宽高: " + bitmap.getWidth() + " " + bitmap.getHeight());
        setViewVisible(mReportMaskLayout, false);
        loadedImages.put(url, true);

        HairPlacementCalculator.getInstance().setHairBitmap(bitmap);

        if (faceBeans != null && !faceBeans.isEmpty()) {
            // Sticker rebuilding runs on the thread pool: old stickers are recycled and the list
            // is emptied before one new sticker per face is made.
            ThreadPool.post(new Runnable() {
                @Override
                public void run() {
                    if (elementList != null && !elementList.isEmpty()) {
                        for (StickerBase element : elementList) {
                            if (element != null) {
                                element.recycle();
                            }
                        }

                    }

                    elementList.clear();

                    showLoading();
                    for (FaceDetectBeanV4 faceDetectBeanV4 : faceBeans) {
                        // The calculator combines this face with the bitmaps, eyebrow bounds and
                        // views set earlier; entries 0 and 1 go to the StickerBase constructor,
                        // and entries 2 and 3, negated, become the offset.
                        int[] hairplacementinfo = HairPlacementCalculator.getInstance().calculateHairPlacement(faceDetectBeanV4);
                        StickerBase element = new StickerBase(hairplacementinfo[0], hairplacementinfo[1]) {
                            @Override
                            public View createContentView() {
                                // Every sticker shows the same bitmap captured from showHairImage,
                                // stretched with FIT_XY to the sticker's size.
                                ImageView contentView = new ImageView(HairStyleReportActivity.this);
                                contentView.setScaleType(ImageView.ScaleType.FIT_XY);
                                contentView.setImageBitmap(bitmap);
                                return contentView;
                            }
                        };
                        element.setOffset(-hairplacementinfo[2], -hairplacementinfo[3]);
                        mTrashElementContainerView.clearElements();
                        mTrashElementContainerView.addElement(element);
                        elementList.add(element);
                    }
                }
            });
        }
    }

    @Override
    protected String getFunctionName() {
        return getString(com.ixrotec.scanning.R.string.hair_style);
    }

    @Override
    protected String getImageKey() {
        // Falls back to the function name until a template has been chosen. The element callbacks
        // below drop the savedImageUris entry under this key when the stickers change.
        if (TextUtils.isEmpty(hairImageUrl)) {
            return getFunctionName();
        }
        return hairImageUrl;
    }


    /**
     * Goes by the code: hideLoading shows the loading view and sets busy to true, while
     * showLoading hides the view and clears busy.
     */
    @Override
    public void hideLoading() {
        setLoading(true);
    }

    @Override
    public void showLoading() {
        setLoading(false);
    }

    @Override
    public void onElementAdded(ElementItem e) {

    }

    /**
     * Drop, flip, clear and recycle events remove the saved image URI under the current key, so
     * the next save or share makes a new image; move, scale and rotate keep it.
     */
    @Override
    public void onElementDropped(ElementItem e) {
        savedImageUris.remove(getImageKey());
    }

    @Override
    public void onElementStacked(ElementItem e) {

    }

    @Override
    public void onElementRemoved(ElementItem e) {
        
    }

    @Override
    public void onElementFlipped(ElementItem e) {
        savedImageUris.remove(getImageKey());
    }

    @Override
    public void onElementMoved(ElementItem e) {

    }

    @Override
    public void onElementScaled(ElementItem e) {

    }

    @Override
    public void onElementRotated(ElementItem e) {

    }

    @Override
    public void onElementTapped(ElementItem e) {

    }

    @Override
    public void onElementCleared(ElementItem e) {
        savedImageUris.remove(getImageKey());
    }

    @Override
    public void onElementSelected(ElementItem e) {

    }

    @Override
    public void onElementRecycled(ElementItem e) {
        savedImageUris.remove(getImageKey());
    }

    @Override
    public void onResume() {
        // The container is refreshed on every resume; the null check covers a resume before the
        // views are bound.
        super.onResume();

        if (mTrashElementContainerView != null) {
            mTrashElementContainerView.refresh();
        }
    }

    /**
     * The container takes the full screen width and a height that keeps the photo's aspect ratio:
     * a 3000x4000 bitmap on a 1080-wide screen gives 1080 * 4000 / 3000 = 1440.
     */
    private void adjustLayout() {
        // 计算背景元素的位置
        int bgWidth = userBitmap.getWidth();
        int bgHeight = userBitmap.getHeight();

        ViewGroup.LayoutParams paramsContentView = mTrashElementContainerView.getLayoutParams();
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) paramsContentView;
        contentParams.width = DensityUtil.getScreenWidth();
        contentParams.height = (int) ((float) DensityUtil.getScreenWidth() * bgHeight / bgWidth);
        mTrashElementContainerView.setLayoutParams(contentParams);


        HairPlacementCalculator.getInstance().setBottomView(mTrashElementContainerView);
        HairPlacementCalculator.getInstance().setHeadImageView(mIvUser);

        // 布局完成后刷新模板列表
        mTrashElementContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs once on the first layout pass: the listener removes itself after
                        // checking isAlive, since a dead observer throws on removal. By then
                        // setupContent has created templateAdapter.
                        if (!mTrashElementContainerView.getViewTreeObserver().isAlive()) {
                            return;
                        }
                        mTrashElementContainerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        templateAdapter.notifyDataSetChanged();
                    }
                });

        // The only action is in onElementRemoved, which drops the element from elementList and
        // clears the template highlight once no stickers remain.
        mTrashElementContainerView.setEventListener(new ElementContainerView.ElementEventListener() {
            @Override
            public void onElementAdded(ElementItem e) {

            }

            @Override
            public void onElementDropped(ElementItem e) {

            }

            @Override
            public void onElementStacked(ElementItem e) {

            }

            @Override
            public void onElementRemoved(ElementItem e) {
                if (elementList != null && !elementList.isEmpty()) {
                    elementList.remove(e);
                    if (elementList.isEmpty()) {
                        templateAdapter.setSelectedPosition(-1);
                        templateAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onElementFlipped(ElementItem e) {

            }

            @Override
            public void onElementMoved(ElementItem e) {

            }

            @Override
            public void onElementScaled(ElementItem e) {

            }

            @Override
            public void onElementRotated(ElementItem e) {

            }

            @Override
            public void onElementTapped(ElementItem e) {

            }

            @Override
            public void onElementCleared(ElementItem e) {

            }

            @Override
            public void onElementSelected(ElementItem e) {

            }

            @Override
            public void onElementRecycled(ElementItem e) {

            }
        });
    }

    /**
     * busy always matches the loading view's visibility; the null checks cover a call before the
     * view is bound.
     */
    private void setLoading(boolean show) {
        busy = show;
        if (show && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }

    }

    @OnClick(com.ixrotec.scanning.R.id.tv_save)
    public void onSaveClick() {
        // The container's clearElements runs before saveImage, which comes from the base activity.
        mTrashElementContainerView.clearElements();
        saveImage();
    }

    @OnClick(com.ixrotec.scanning.R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }
}
