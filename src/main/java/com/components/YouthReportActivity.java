/*
 * Shows a face photo with five selectable versions: index 0 is the original, index 1 is a youth
 * image, and indexes 2 to 4 are derived from the index 1 bitmap. The index 1 image comes from a
 * drawable picked by FileNameGenerator when it gives a config. Otherwise the presenter's
 * submitYouthFace returns it as Base64 through showResult. Versions 2 to 4 pass through a GPUImage
 * lookup filter and a texture filter on the io scheduler, and the result comes back to
 * showFilterResult on the main thread. Each version is written to a fixed file and its path is
 * cached in filterPaths, so selecting it again only decodes that file. Click handlers, presenter
 * callbacks and the Rx callback all share selectedFilter, filterPaths and awaitingFilterSave.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zentetec.common.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageTextureFilter;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.FaceDetectRectBean;
import com.ixrotec.scanning.bean.face.ScanInfo;

import defaultpackage.AppContextHolder;
import defaultpackage.AppPrefs;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapLoader;
import defaultpackage.BitmapUtils;
import defaultpackage.FaceResultParser;
import defaultpackage.FaceScores;
import defaultpackage.FileNameGenerator;
import defaultpackage.LogHelper;
import defaultpackage.SchedulerProvider;
import defaultpackage.StoragePaths;
import defaultpackage.WallpaperReportContract;
import defaultpackage.YouthFacePresenter;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

/**
 * description 结果页
 */
public class YouthReportActivity extends BaseReportActivity<AgeCameraResultBean> implements WallpaperReportContract.WallpaperReportView {

    @BindView(com.ixrotec.scanning.R.id.effect_img)
    ImageView mEffectImageView;
    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    /**
     * Holds only the latest derivation started by saveBitmap; each call replaces the previous
     * reference, and onDestroy disposes whatever is held last.
     */
    private Disposable taskDisposable;
    private YouthFacePresenter agePresenter;
    private String originalImagePath;
    /**
     * Indexes both filterPaths and filterImageViews (0 to 4). It starts at 0, so the
     * onFilter1Click call in initViews passes its guard.
     */
    private int selectedFilter;//选中项
    private String outputPath;//结果文件路径
    /**
     * Five entries: entry 0 is the original image, and the others stay "" until saveFilterResult
     * stores a fixed file path. An empty string means the version has not been produced.
     */
    private String[] filterPaths;//路径
    /**
     * When it is non-null, its getBottom drawable serves as the filter 1 image and no presenter
     * request is made.
     */
    private FaceScores filterConfig;
    private String reportTitle;//图片标题

    /**
     * True only while a filter 2 to 4 request waits for filter 1 from the presenter. showResult,
     * onDetectResult and a new filter 1 request clear it.
     */
    private boolean awaitingFilterSave = false;
    /**
     * Slot n is the button for filter n. Slot 0 is filled but updateFilterButtons never restyles
     * it.
     */
    private ImageView[] filterImageViews;

    /**
     * Packs the detection rect, scan info, origin label, statistic prefix and lock flag under
     * string keys. The scan info must list at least one image, because readIntentExtras reads
     * entry 0.
     */
    public static void launch(Context context, FaceDetectRectBean bean, ScanInfo info, String from,String statisticPrefix,boolean realLock) {
        Intent intent = new Intent(context, YouthReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", bean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", info);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", realLock);
        context.startActivity(intent);
    }

    @Override
    public void createPresenters(final List<BasePresenter> presenters) {
        super.createPresenters(presenters);
        // The instance is also kept in agePresenter so that saveReport and showFace can call
        // submitYouthFace on it.
        agePresenter = new YouthFacePresenter(this);
        presenters.add(agePresenter);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // An empty image list makes get(0) throw IndexOutOfBoundsException.
        originalImagePath = scanInfo.getImgList().get(0);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText(R.string.youth);
        filterImageViews = new ImageView[5];
        filterImageViews[0] = (ImageView) findViewById(R.id.iv_now);
        filterImageViews[1] = (ImageView) findViewById(R.id.iv_filter1);
        filterImageViews[2] = (ImageView) findViewById(R.id.iv_filter2);
        filterImageViews[3] = (ImageView) findViewById(R.id.iv_filter3);
        filterImageViews[4] = (ImageView) findViewById(R.id.iv_filter4);

        // Uses "" instead of null so the isEmpty checks elsewhere need no null guard.
        filterPaths = new String[]{originalImagePath, "", "", "", ""};

        mReportMaskLayout.setFixedDesc(true);
        //为了统计展示蒙版
        if(scanInfo != null) {
            mReportMaskLayout.setStatsInfo(from, getStatisticPrefix());
            // BitmapFactory.decodeFile returns null if the file cannot be decoded, so the mask may
            // receive a null bitmap.
            mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(originalImagePath));
        }
        // The order matters. backToMain runs while selectedFilter is still 0, so loadFilterPreview
        // only fetches filterConfig (or calls hideLoading when there is none). The original is
        // then shown, and onFilter1Click moves the selection from 0 to 1 and produces filter 1.
        backToMain();
        reportPopupResults();
        //默认选中第一个
        onFilter1Click();
    }

    private void backToMain() {
        loadFilterPreview();
    }

    private void reportPopupResults() {
        final Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath);
        mEffectImageView.setImageBitmap(bitmap);
    }

    private void loadFilterPreview() {
        // Re-read on every call, so a config that becomes available later is picked up on the next
        // selection.
        filterConfig = FileNameGenerator.getInstance().createFilterConfig(originalImagePath);
        if (filterConfig != null) {

            // Filter 1 with a config: the drawable is shown, its decoded bitmap is saved as
            // filter1, the mask is hidden and the save and share buttons appear.
            if (selectedFilter == 1) {
                mEffectImageView.setImageResource(filterConfig.getBottom());
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),filterConfig.getBottom());
                saveFilterResult(bitmap, selectedFilter);

                setViewVisible(mReportMaskLayout, false);

                mSaveBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
                showLoading();
            } else {//如果点击其他的按钮，那么要预先加载第一个过滤器的图片
                // When selectedFilter is 0, nothing happens in this branch.
                if (selectedFilter > 1) {
                    // Filters 2 to 4 are derived from filter 1's bitmap, which is also saved as
                    // filter 1 when it is not cached yet.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),filterConfig.getBottom());
                    if (filterPaths[1].isEmpty()) {//预先加载第一个过滤器
                        saveFilterResult(bitmap, 1);
                    }

                    // The decoded bitmap is used directly, so the derivation does not wait for
                    // the filter 1 file to be written.
                    saveBitmap(bitmap);

                }

            }

        } else {

            // Without a config, filter 1 comes from the presenter. For 2 to 4 it is requested only
            // when filterPaths[1] is empty, and awaitingFilterSave tells showResult to derive the
            // selected filter from the returned bitmap.
            hideLoading();
            if(selectedFilter==1){
                // Filter 1 itself is wanted now, so a derivation left from an earlier filter 2 to 4
                // request is dropped.
                awaitingFilterSave = false;
                saveReport();
            }else if(selectedFilter>1){
                if (filterPaths[1].isEmpty()) {//预先加载第一个过滤器
                    saveReport();
                    awaitingFilterSave = true;
                }else {
                    // Filter 1 is cached, so its file is decoded and fed to the derivation without
                    // calling the presenter.
                    saveBitmap(BitmapFactory.decodeFile(filterPaths[1]));
                }
            }
        }
    }

    /**
     * Maps sex 0 to "male" and 1 to "female"; any other value stays "female". With no result, the
     * original path goes to handleImagePath instead of the presenter.
     */
    private void saveReport() {
        if (null != result) {
            String sex = "female";
            switch (result.sex) {
                case 0:
                    sex = "male";
                    break;
                case 1:
                    sex = "female";
                    break;
            }

            String ethnicity = result.ethnicity;
            agePresenter.submitYouthFace(originalImagePath, sex, ethnicity);
        }else{
            handleImagePath(originalImagePath);
        }
    }

    /**
     * A null bitmap starts nothing. Otherwise the two filters run on the io scheduler and
     * showFilterResult receives the output on the main thread. The error handler does nothing, so
     * a failure leaves the view unchanged.
     */
    private void saveBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            final YouthReportActivity activity = this;
            taskDisposable = Observable.just(bitmap)
                    .subscribeOn(SchedulerProvider.getInstance().io())
                    .map(new Function() {
                        // The Function is raw, so the input is cast to Bitmap and the output is
                        // returned as Object.
                        @Override
                        public Object apply(Object o) throws Exception {
                            return applyFilters((Bitmap) o);
                        }

                        public Bitmap applyFilters(Bitmap source) throws Exception {
                            //使用色彩转换过滤器
                            GPUImageLookupFilter pf = new GPUImageLookupFilter();
                            // selectedFilter is read when the map runs on the io thread, so the
                            // lookup image follows the selection at that moment. For example,
                            // index 3 uses ic_lookup_3.
                            Bitmap bs1 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), lookupDrawable(selectedFilter));
                            pf.setBitmap(bs1);
                            // The lookup output becomes the input of the texture pass with
                            // source2, so the order is colour lookup first, then texture.
                            final Bitmap lutpic = GPUImage.getBitmapForFilter(source, pf);

                            GPUImageTextureFilter pf2 = new GPUImageTextureFilter();
                            Bitmap bs2 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), com.ixrotec.scanning.R.drawable.source2);
                            pf2.setBitmap(bs2);
                            return GPUImage.getBitmapForFilter(lutpic, pf2);
                        }
                    })
                    .observeOn(SchedulerProvider.getInstance().mainThread())
                    .subscribe((Consumer<Bitmap>) acceptBitmap -> activity.showFilterResult(acceptBitmap), throwable -> { });
        }
    }

    private void showFilterResult(Bitmap acceptBitmap) throws Exception {
        // If the user has switched to "now" meanwhile, the result is neither shown nor saved. This
        // also keeps index 0, the original file path, from being overwritten.
        if (selectedFilter == 0) {
            showLoading();
            return;
        }
        mEffectImageView.setImageBitmap(acceptBitmap);
        // Saved under the current selectedFilter, not the index the derivation started for.
        saveFilterResult(acceptBitmap, selectedFilter);
        showLoading();
        // 隐藏控件
        setViewVisible(mReportMaskLayout, false);
    }

    @Override
    public void showFace(BaseFaceScanBean bean) {
        super.showFace(bean);
        // Builds the result from the detection bean, marks it type 9 and then submits the same sex
        // and ethnicity mapping as saveReport.
        result = FaceResultParser.buildAgeCameraResult((AgeCameraFaceBean) bean, null);
        result.setType(9);
        String sex = "female";
        switch (result.sex) {
            case 0:
                sex = "male";
                break;
            case 1:
                sex = "female";
                break;
        }

        String ethnicity = result.ethnicity;
        agePresenter.submitYouthFace(originalImagePath, sex, ethnicity);
    }

    @Override
    protected Bitmap getResultBitmap() {
        // Returns the file of the image currently selected.
        return BitmapLoader.load(filterPaths[selectedFilter]);
    }

    @Override
    protected String getFunctionName() {
        return getResources().getString(R.string.youth);
    }

    @Override
    protected String getImageKey() {
        // reportTitle is set to "now" in onNowClick and cleared in selectFilter. While it is empty
        // the function name is the key.
        if (TextUtils.isEmpty(reportTitle)) {
            return getFunctionName();
        }
        return reportTitle;
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // Save clicks are ignored while mLoadingView is visible.
        if(isLoadingVisible()){
            return;
        }
        saveImage();
    }

    @OnClick(R.id.rl_now)
    public void onNowClick() {
        if (selectedFilter == 0) {
            return;
        }
        // With the new index 0, only the previously selected button is restyled.
        updateFilterButtons(selectedFilter, 0);

        busy = false;
        setViewVisible(mReportMaskLayout, false);
        selectedFilter = 0;
        // Makes getImageKey return "now" instead of the function name.
        reportTitle = "now";
        final Bitmap bitmap = BitmapFactory.decodeFile(filterPaths[selectedFilter]);
        mEffectImageView.setImageBitmap(bitmap);
    }

    @OnClick(R.id.rl_filter1)
    public void onFilter1Click() {
        if (selectedFilter == 1) {
            return;
        }
        selectFilter(1);
    }

    @OnClick(R.id.rl_filter2)
    public void onFilter2Click() {
        if (selectedFilter == 2) {
            return;
        }
        selectFilter(2);
    }

    @OnClick(R.id.rl_filter3)
    public void onFilter3Click() {
        if (selectedFilter == 3) {
            return;
        }
        selectFilter(3);
    }

    @OnClick(R.id.rl_filter4)
    public void onFilter4Click() {
        if (selectedFilter == 4) {
            return;
        }
        selectFilter(4);
    }

    /**
     * Buttons are updated before selectedFilter changes, because updateFilterButtons needs the old
     * index. A cached file is shown directly. When isLocked(newFilter - 1) holds, the
     * original is shown under the blurred mask. Otherwise loadFilterPreview generates the filter.
     */
    private void selectFilter(int newFilter) {
        //处理按钮状态
        updateFilterButtons(selectedFilter, newFilter);
        selectedFilter = newFilter;
        reportTitle = null;
        // Example: selecting 3 with filterPaths[3] empty and isLocked(2) false reaches backToMain,
        // which derives filter 3 from filter 1.
        if (filterPaths[newFilter] != null && !filterPaths[newFilter].isEmpty()) {
            // Filter 1 keeps the blurred mask even with a cached file when isLocked(0) holds
            // and at least one of filters 2 to 4 is cached.
            if (isLocked(newFilter - 1) && newFilter == 1 && countCachedFilters() > 0) {
                busy = true;
                final Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath);
                mEffectImageView.setImageBitmap(bitmap);
                setViewVisible(mReportMaskLayout, true);
                mReportMaskLayout.fadeInBlur();
            } else {
                busy = false;
                setViewVisible(mReportMaskLayout, false);
                Bitmap bitmap = BitmapFactory.decodeFile(filterPaths[selectedFilter]);
                mEffectImageView.setImageBitmap(bitmap);
            }
        } else if (isLocked(newFilter - 1)) {
            busy = true;
            final Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath);
            mEffectImageView.setImageBitmap(bitmap);
            setViewVisible(mReportMaskLayout, true);
            mReportMaskLayout.fadeInBlur();
        } else {
            busy = false;
            setViewVisible(mReportMaskLayout, false);
            hideLoading();
            backToMain();
        }
    }

    /**
     * Counts produced versions among indexes 2 to 4 only. For example, {orig, f1, "", f3, ""}
     * gives 1.
     */
    private int countCachedFilters() {
        int count = 0;
        for (int i = 2; i < filterPaths.length; i++) {
            if (!filterPaths[i].isEmpty()) {
                count++;
            }
        }
        return count;
    }

    private void updateFilterButtons(int oldFilter, int newFilter) {
        // Index 0 is skipped on both sides, so the "now" button never gets a selected or normal
        // background here.
        if (oldFilter > 0) {
            filterImageViews[oldFilter].setBackgroundResource(com.ixrotec.scanning.R.drawable.bg_age_btn_nor);
        }
        if (newFilter > 0) {
            filterImageViews[newFilter].setBackgroundResource(com.ixrotec.scanning.R.drawable.bg_age_select_conner);
        }
    }

    private boolean isLoadingVisible() {
        return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        setLoading(true);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoading(false);
    }

    /**
     * busy takes the argument, and the view is visible exactly when the argument is true.
     */
    private void setLoading(boolean isLoading) {
        busy = isLoading;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showResult(boolean success, String imageStr) {
        showLoading();
        if (success && !TextUtils.isEmpty(imageStr)) {
            Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(imageStr);
            mEffectImageView.setImageBitmap(bitmap);

            if (awaitingFilterSave) {
                awaitingFilterSave = false;
                saveFilterResult(bitmap, 1);
                saveBitmap(bitmap);
            } else {
                saveFilterResult(bitmap, 1);
                // 隐藏控件
                setViewVisible(mReportMaskLayout, false);
                mSaveBtn.setVisibility(View.VISIBLE);
                mShareBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // Any failure or empty string clears the waiting flag, so a later success is treated
            // as a plain filter 1 result.
            awaitingFilterSave = false;
            showToast("加载失败，请重试");
        }
    }

    /**
     * The path is stored in filterPaths as soon as the write is queued on ThreadPool, not when the
     * file is complete.
     */
    private void saveFilterResult(final Bitmap bitmap, int filterIndex) {
        final String path = getFilterPath(filterIndex);
        outputPath = path;
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BitmapLoader.save(path, bitmap);
            }
        });

        filterPaths[filterIndex] = outputPath;
    }

    /**
     * Fixed names under StoragePaths.ROOT_DIR, so each run overwrites the same files. Index 0 maps
     * to the original photo, and any index outside 0 to 4 gives null.
     */
    private String getFilterPath(int filterIndex) {
        switch (filterIndex) {
            case 0:
                return originalImagePath;
            case 1:
                return StoragePaths.ROOT_DIR + File.separator + "filter1.jpg";
            case 2:
                return StoragePaths.ROOT_DIR + File.separator + "filter2.jpg";
            case 3:
                return StoragePaths.ROOT_DIR + File.separator + "filter3.jpg";
            case 4:
                return StoragePaths.ROOT_DIR + File.separator + "filter4.jpg";
            default:
                return null;
        }
    }

    @Override
    public void onDetectResult(boolean result) {
        super.onDetectResult(result);
        // Marks the page busy, shows the mask when slot 0 is locked and drops any pending filter 2
        // to 4 derivation.
        busy = true;
        if (isLocked(0)) {
            setViewVisible(mReportMaskLayout, true);
        }
        awaitingFilterSave = false;
    }

    @Override
    public void finish() {
        // Clears the prefs before super.finish, whichever path closes the screen.
        clearCachedState();
        super.finish();
    }

    /**
     * 只存在于Report界面的cache数据要清除
     */
    private void clearCachedState() {
        // Resets the guide sex and retain info prefs to "" when they hold a value.
        if (!TextUtils.isEmpty(AppPrefs.getGuideSex())) {
            AppPrefs.setGuideSex("");
        }
        String appRetainInfo = AppPrefs.getAppRetainInfo();
        if (!TextUtils.isEmpty(appRetainInfo)) {
            appRetainInfo.split("&");
            AppPrefs.setAppRetainInfo("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != taskDisposable) taskDisposable.dispose();
    }

    @Override
    protected void setViewVisible(View view, boolean visible) {
        super.setViewVisible(view, visible);
        // The event name is the intent's statistic prefix plus "Result" when the view is shown, or
        // plus "GetResult" when it is hidden. For example, prefix P hidden gives "PGetResult".
        LogHelper.log(getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX") + (visible?"":"Get") +"Result", "FunctionEntrance",from);
    }


    /**
     * Index 2 gives source1, 3 gives ic_lookup_3 and 4 gives ic_lookup_2. Any other index falls
     * back to source1.
     */
    private int lookupDrawable(int lookupIndex) {
        switch (lookupIndex) {
            case 2:
                return com.ixrotec.scanning.R.drawable.source1;
            case 3:
                return com.ixrotec.scanning.R.drawable.ic_lookup_3;
            case 4:
                return com.ixrotec.scanning.R.drawable.ic_lookup_2;
        }
        return com.ixrotec.scanning.R.drawable.source1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_youth;
    }
    @Override
    protected String getPageKey() {
        return "YouthResult";
    }
    @Override
    protected String getScanMode(){
        return "YouthSave";
    }
    @Override
    protected String getStatisticPrefix(){
        return "Youth";
    }
    @Override
    protected String getAnalysisMode(){
        return "YouthShare";
    }

    @Override
    protected int getRequestedCount() {
        return 2;
    }
    @Override
    protected String getActionName() {
        return "ACTION_YOUTH";
    }

}
