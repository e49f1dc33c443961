/*
 * Shows a photo-repair result screen. It displays the local image at once, sends an encoded copy
 * to the presenter, and swaps in the returned merged picture when the presenter reports success.
 * readIntentExtras must run before initViews, because initViews decodes and sends imagePath
 * straight away. setLoading keeps the busy flag and the loading view in step, and busy blocks
 * saving until a request callback runs. getResultBitmap gives the base class either the decoded
 * server image or a snapshot of the content layout, while the other overrides supply fixed
 * statistic and mode strings.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixrotec.scanning.R;
import com.zentetec.common.imageloader.GlideApp;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.request.PhotoFixRequest;

import defaultpackage.Logger;
import defaultpackage.DensityUtil;
import defaultpackage.LogHelper;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapUtils;
import defaultpackage.ToastUtils;
import defaultpackage.PhotoFixContract;
import defaultpackage.FaceService;
import defaultpackage.PhotoFixPresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PhotoFixReportActivity extends BaseReportActivity<AgeCameraResultBean> implements PhotoFixContract.PhotoFixView {

    @BindView(R.id.iv_loading)
    View mLoadingView;

    @BindView(R.id.tv_title)
    FontTextView tvTitle;

    @BindView(R.id.cl_content)
    ConstraintLayout container;

    @BindView(R.id.effect_img)
    ImageView mIvEffect;

    @BindView(R.id.animal_img)
    ImageView animalImg;

    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;

    @BindView(R.id.tv_save)
    TextView mSaveBtn;

    @BindView(R.id.tv_share)
    TextView mShareBtn;

    @BindView(R.id.root_view)
    View mRootView;

    /**
     * Extra key written by start and read back in readIntentExtras; both must use it for the path
     * to arrive.
     */
    private static final String imagePathKey = "EXTRA_IMG_PATH";
    /**
     * Set on the main thread by loadMergedImage once the preview decodes; while it is null,
     * getResultBitmap falls back to a layout snapshot.
     */
    private Bitmap mergedBitmap;
    private PhotoFixPresenter presenter;

    private String imagePath;

    /**
     * Packs the image path, origin, statistic prefix and lock flag into extras. getPageKey reads
     * the lock flag back and setViewVisible reads the prefix.
     */
    public static void start(Activity activity, String imgPath, String from, String statisticPrefix, boolean hasMagicLock) {
        Intent intent = new Intent(activity, PhotoFixReportActivity.class);
        intent.putExtra(imagePathKey, imgPath);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", hasMagicLock);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_photo_fix;
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        super.createPresenters(presenters);
        // Kept in a field as well as in the list so backToMain and onDestroy reach the same
        // presenter instance.
        presenter = new PhotoFixPresenter(this);
        presenters.add(presenter);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        imagePath = getIntent().getStringExtra(imagePathKey);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText(getResources().getString(R.string.photo_fix));
        // Decodes the whole file on the main thread so the original shows before the repaired
        // image arrives; loadMergedImage later replaces it.
        mIvEffect.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        reportPopupResults();
        backToMain();
    }

    /**
     * Encodes the image at imagePath, hands it to the presenter and then marks the screen busy.
     * The answer comes back through onRequestSucceeded or onRequestFailed.
     */
    public void backToMain(){
        String imgData = FaceService.encodeNormalizedImage(imagePath);
        PhotoFixRequest fixRequest = new PhotoFixRequest(imgData);
        presenter.fixPhoto(fixRequest);
        // hideLoading calls setLoading(true), so this makes the loading view visible and sets busy
        // until a callback calls showLoading.
        hideLoading();
        LogHelper.log("picFixRequest","FunctionEntrance",from);

    }

    @Override
    public void hideLoading() {
        setLoading(true);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Both request callbacks reach this, and setLoading(false) hides the loading view and
        // clears busy so saving works again.
        setLoading(false);
    }

    /**
     * The null checks cover calls made while the loading view is not bound.
     */
    private void setLoading(boolean isLoading) {
        busy = isLoading;
        if (isLoading && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_save})
    public void onSaveClick() {
        // Taps are ignored while a request is pending; onShareClick has no such check.
        if (busy)
            return;

        saveImage();
    }


    @OnClick({R.id.tv_share})
    public void onShareClick() {
        shareResult();
    }

    /**
     * Returns the decoded server image when there is one. Otherwise it copies the content layout's
     * drawing cache into a new bitmap, and returns null if that copy throws, for example when the
     * cache is null or the layout has no size.
     */
    @Override
    protected Bitmap getResultBitmap() {
        Bitmap target = null;
        if (mergedBitmap != null) {
            return mergedBitmap;
        }

        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        try {
            target = Bitmap.createBitmap(container.getDrawingCache(), 0, 0, container.getWidth(), container.getHeight());
        } catch (Exception ignored) {
        }
        // Frees and disables the cache again so the layout does not keep caching its drawing after
        // the snapshot.
        container.destroyDrawingCache();
        container.setDrawingCacheEnabled(false);

        return target;
    }

    @Override
    protected String getFunctionName() {
        return getResources().getString(R.string.photo_fix);
    }

    @Override
    protected String getScanMode() {
        return "picFixSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "picFix";
    }

    @Override
    protected String getPageKey() {
        // The lock flag passed to start picks the key: false gives picFixResult and true gives
        // picFixGetResult.
        boolean hasMagicLock = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        if (!hasMagicLock) {
            return "picFixResult";
        } else {
            return "picFixGetResult";
        }
    }

    @Override
    protected String getAnalysisMode() {
        return "picFixShare";
    }

    @Override
    protected int getRequestedCount() {
        return 2;

    }

    @Override
    protected String getImageKey() {
        return "";
    }

    @Override
    protected String getActionName() {
        return "ACTION_PHOTO_FIX";
    }

    private void reportPopupResults(){
        // Moves the base layout's scroll view 88dp down. The cast needs ConstraintLayout params,
        // and this runs both in initViews and on success.
        ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) findViewById(com.zentetec.common.R.id.scrollView).getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(88.0F);
        findViewById(com.zentetec.common.R.id.scrollView).setLayoutParams(layoutParams);
    }

    @Override
    public void onRequestSucceeded(String previewUrl) {
        showLoading();
        if (previewUrl != null) {
            loadMergedImage(previewUrl);
        }
        setViewVisible(mReportMaskLayout, false);
        mSaveBtn.setVisibility(View.VISIBLE);
        mShareBtn.setVisibility(View.VISIBLE);
        reportPopupResults();
        LogHelper.log("picFixRequSucc","FunctionEntrance",from);
    }

    @Override
    public void onRequestFailed(String cause) {
        // Clears the loading state, logs the cause, tells the user and closes the screen.
        showLoading();
        LogHelper.log("picFixRequFail","FunctionEntrance",from, "failReasons", cause);
        ToastUtils.show(getResources().getString(R.string.toast_data_load_failed));
        finish();
    }

    /**
     * Treats the string as base64 image data, decodes it on an io thread, then stores and shows
     * the bitmap on the main thread. Errors are only logged, which leaves the original image shown
     * and mergedBitmap null.
     */
    private void loadMergedImage(String path) {
        Observable.just(path)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String path) throws Exception {
                        return BitmapUtils.decodeBase64Bitmap(path);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Stored before Glide loads it, so a save or share from here on uses this
                        // bitmap rather than a snapshot.
                        mergedBitmap = bitmap;
                        Logger.d("->>", "accept: glide加载合并后图片");
                        GlideApp.with(PhotoFixReportActivity.this)
                                .load(bitmap)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .fitCenter()
                                .into(mIvEffect);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("->>", "accept: " + throwable.toString());
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Cancels the presenter's pending requests as the screen goes away; presenter is null
            // only if createPresenters never ran.
            presenter.cancelRequests();
        }
    }

    @Override
    protected void setViewVisible(View childView, boolean group) {
        // Logs an event after the base behaviour. With the prefix picFix, onRequestSucceeded
        // passes false, so the event name becomes picFixGetResult.
        super.setViewVisible(childView, group);
        String pageTitle = getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX");
        LogHelper.log(pageTitle + (group?"":"Get")+"Result", "FunctionEntrance", from);
    }

}
