/*
 * Shows the aging-scanner report for the first image of a scan. start packs the face data, scan
 * info, source, statistic prefix and lock flag into intent extras. initViews sets the title,
 * shifts the scroll view, and calls backToMain, which decodes the image. If a result already
 * exists, the faces are drawn over the bitmap after layout. Otherwise the spinner shows and the
 * path goes to handleImagePath, and showFaces later wraps the detected faces into a result and
 * draws them. The busy flag follows the spinner and blocks saving while work is pending.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixrotec.scanning.bean.face.FaceDetectRectBean;
import com.ixrotec.scanning.bean.face.ScanInfo;

import defaultpackage.BasePresenter;
import defaultpackage.BitmapLoader;
import defaultpackage.DensityUtil;
import defaultpackage.LogHelper;

import java.util.List;

public class AgingScannerReportActivity extends BaseReportActivity<FaceDetectRectBean> {

    @BindView(com.ixrotec.scanning.R.id.effect_img)
    AgingScannerView mIvEffect;
    @BindView(com.ixrotec.scanning.R.id.iv_loading)
    View mLoadingView;
    @BindView(com.ixrotec.scanning.R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(com.ixrotec.scanning.R.id.tv_save)
    TextView mSaveBtn;
    @BindView(com.ixrotec.scanning.R.id.tv_share)
    TextView mShareBtn;

    private String imagePath;
    private Bitmap bitmap;

    @Override
    public int getLayoutId() {
        return com.ixrotec.scanning.R.layout.activity_report_aging_scanner;
    }

    @BindView(com.ixrotec.scanning.R.id.tv_title)
    FontTextView tvTitle;

    /**
     * The extra keys must match what the rest of the report reads. getPageKey reads EXTRA_LOCK_FUN
     * with a default of false.
     */
    public static void start(Context context, FaceDetectRectBean faceData, ScanInfo scanInfo, String from, String statisticPrefix, boolean lockFunction) {
        Intent intent = new Intent(context, AgingScannerReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", faceData);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFunction);
        context.startActivity(intent);
    }


    @Override
    public void createPresenters(List<BasePresenter> items) {
        super.createPresenters(items);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText(com.ixrotec.scanning.R.string.aging_scanner);
        adjustScrollMargin();
        backToMain();
    }

    public void backToMain() {
        // Only the first image of the scan is used, and it is cast from a raw list element.
        imagePath = (String) scanInfo.getImgList().get(0);
        loadBitmap();
        if (result != null) {
            // Posted, so the view has its laid-out width when the height is computed from it.
            mIvEffect.post(this::reportPopupResults);
        } else {
            showLoading();
            handleImagePath(imagePath);
        }
    }

    private void reportPopupResults() {
        mIvEffect.setBitmap(bitmap);
        mIvEffect.setFaceBeans(result.getList());
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mIvEffect.getLayoutParams();
        // Keep the bitmap's aspect ratio at the view's current width.
        lp.height = (int) ((float) mIvEffect.getWidth() / (float) bitmap.getWidth() * bitmap.getHeight());
        // The height is set explicitly after this. For example, a 1080 px wide view and a
        // 3000×4000 bitmap give 1080/3000×4000 = 1440 px.
        lp.dimensionRatio = "";
        mIvEffect.setLayoutParams(lp);
        adjustScrollMargin();
        // Hiding the mask also logs a statistic event through the setViewVisible override.
        setViewVisible(mReportMaskLayout, false);
        mSaveBtn.setVisibility(View.VISIBLE);
        mShareBtn.setVisibility(View.VISIBLE);
    }


    private void loadBitmap() {
        // BitmapFactory.decodeFile returns null if the file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(imagePath);
    }

    @Override
    public void showLoading() {
        setLoadingVisible(true);
    }

    @Override
    public void hideLoading() {
        setLoadingVisible(false);
    }

    @Override
    public void onDetectResult(boolean successOperation) {
        super.onDetectResult(successOperation);
        // The base ends detection with showLoading, which shows this page's spinner.
        hideLoading();
    }

    private void setLoadingVisible(boolean visible) {
        // busy mirrors the spinner's visibility, so onSaveClick ignores taps while loading.
        busy = visible;
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick(com.ixrotec.scanning.R.id.tv_save)
    public void onSaveClick() {
        if (busy) {
            return;
        }
        saveImage();
    }

    @OnClick(com.ixrotec.scanning.R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @Override
    protected Bitmap getResultBitmap() {
        // Uses the view's rendered result when it has one, and otherwise loads the original file
        // through BitmapLoader.
        if (mIvEffect.getReusltBitmap() != null) {
            return mIvEffect.getReusltBitmap();
        } else {
            return BitmapLoader.load(imagePath);
        }
    }

    @Override
    protected String getFunctionName() {
        return getString(com.ixrotec.scanning.R.string.aging_scanner);
    }

    @Override
    protected String getImageKey() {
        return getFunctionName();
    }

    @Override
    public void showFaces(List faceList) {
        // Replaces result with a new bean holding faceList, then stops the spinner and draws
        // through the same path as a preloaded result.
        this.result = new FaceDetectRectBean();
        this.result.setList(faceList);
        hideLoading();
        reportPopupResults();
    }

    @Override
    protected String getPageKey() {
        // A missing extra counts as false, which gives AgeResult.
        if (!getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false)) {
            return "AgeResult";
        }
        return "AgeGetResult";
    }

    private void adjustScrollMargin() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) findViewById(com.zentetec.common.R.id.scrollView).getLayoutParams();
        // Runs from initViews and again after drawing, so the margin is reapplied once the image
        // height changes.
        lp.topMargin = DensityUtil.dp2px(80.0F);
        findViewById(com.zentetec.common.R.id.scrollView).setLayoutParams(lp);
    }

    @Override
    protected void setViewVisible(View view, boolean visible) {
        super.setViewVisible(view, visible);
        // For example, a prefix of AgeRecognition logs AgeRecognitionGetResult when hiding and
        // AgeRecognitionResult when showing. A missing prefix extra concatenates as nullResult.
        LogHelper.log(getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX")
                + (visible ? "" : "Get") + "Result", "FunctionEntrance", from);
    }

    @Override
    protected String getScanMode() {
        return "CommonResultSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "AgeRecognition";
    }

    @Override
    protected String getAnalysisMode() {
        return "CommonResultShare";
    }

    @Override
    protected int getRequestedCount() {
        return 2;
    }

    @Override
    protected String getActionName() {
        return "ACTION_AGING_SCANNER";
    }
}
