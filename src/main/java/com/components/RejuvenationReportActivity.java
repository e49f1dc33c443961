/*
 * Shows the rejuvenated version of a scanned face photo. With scan info present, the screen blurs
 * the first scanned image behind a mask and shows the original photo. It then looks for an effect
 * bundled with the app for that image path, or sends the photo, gender and ethnicity through
 * KidFacePresenter and waits for showResult to deliver a Base64 image. The presenter reports back
 * through showLoading, hideLoading, showFace and showResult, and the busy flag blocks saving while
 * a request is pending. effectItem or bitmapPath feeds getResultBitmap for save and share, and on
 * finish any stored popup outcomes are logged and cleared.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.ScanInfo;
import com.ixrotec.scanning.bean.face.ScanInfoBean;

import defaultpackage.AppPrefs;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapUtils;
import defaultpackage.DensityUtil;
import defaultpackage.FaceResultParser;
import defaultpackage.FaceScores;
import defaultpackage.FileNameGenerator;
import defaultpackage.KidFacePresenter;
import defaultpackage.LogHelper;
import defaultpackage.ReportContract;

import java.util.List;

/**
 * 返老还童功能
 */

public class RejuvenationReportActivity extends BaseReportActivity<AgeCameraResultBean> implements ReportContract.ReportView {

    @BindView(R.id.tv_title)
    FontTextView tvTitle;

    @BindView(R.id.effect_img)
    ImageView mIvEffect;

    @BindView(R.id.iv_loading)
    View mLoadingView;

    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;

    private String imagePath;
    private KidFacePresenter presenter;
    private FaceScores effectItem;
    private String bitmapPath;

    /**
     * @param context         上下文
     * @param result          人脸结果
     * @param scanInfo        扫描信息
     * @param from            来源
     * @param statisticPrefix 统计前缀
     * @param isPayLocked     是否是付费功能
     */
    public static void launch(Context context, AgeCameraResultBean result,
                              ScanInfo scanInfo, String from, String statisticPrefix, boolean isPayLocked) {
        // The statistic prefix extra is read back directly in setViewVisible to build event names,
        // and only this launcher passes the pay-lock flag.
        Intent intent = new Intent(context, RejuvenationReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", isPayLocked);
        context.startActivity(intent);
    }


    /**
     * Puts the same extras as launch plus the special scan bean, but never sets the pay-lock flag.
     */
    public static void launchWithScanBean(Context context, AgeCameraResultBean result,
                                          ScanInfo scanInfo, ScanInfoBean scanInfoBean, String from, String statisticPrefix) {
        Intent intent = new Intent(context, RejuvenationReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_KEY_SPECIAL_SCAN_BEAN", scanInfoBean);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        context.startActivity(intent);
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        super.createPresenters(presenters);
        // The presenter is kept in a field as well as added to the list, because loadEffect and
        // showFace call submitKidFace on it directly.
        presenter = new KidFacePresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText(R.string.rejuvenation_shutter);
        mReportMaskLayout.setFixedDesc(true);
        // Without scan info nothing is blurred here, and backToMain also returns early, so the
        // screen keeps its layout defaults.
        if (scanInfo != null) {
            mReportMaskLayout.setStatsInfo(from, getStatisticPrefix());
            // The image list must not be empty, since index 0 is read; the same first image is
            // blurred here and later processed in backToMain.
            Bitmap bm = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            mReportMaskLayout.setBlurBitmap(bm);
        }
        // The scroll margin is set here and again each time a result appears.
        adjustScrollTopMargin();
        backToMain();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_rejuvenation;
    }

    public void backToMain() {
        if (scanInfo == null) {
            return;
        }
        // Order matters: imagePath must be set before showEffectBitmap decodes it and before
        // loadEffect looks it up, so the original photo shows while the effect loads.
        imagePath = scanInfo.getImgList().get(0);
        showEffectBitmap();
        loadEffect();
    }

    private void loadEffect() {
        // A bundled effect for this path is shown directly as a drawable resource, which hides the
        // mask and reveals save and share without any request.
        effectItem = FileNameGenerator.getInstance().findEffectItem(imagePath);
        if (effectItem != null) {
            mIvEffect.setImageResource(effectItem.getTop());
            setViewVisible(mReportMaskLayout, false);
            adjustScrollTopMargin();
            mSaveBtn.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            // With no match, loading is shown and busy stays true until showResult calls
            // hideLoading.
            showLoading();

            if (result != null) {
                // Gender defaults to female and only sex 0 maps to male, so sex 2, for example, is
                // sent as female, just like sex 1.
                String gender = "female";
                int sex = result.sex;
                if (sex == 0) {
                    gender = "male";
                } else if (1 == sex) {
                    gender = "female";
                }

                String race = result.ethnicity;
                presenter.submitKidFace(imagePath, gender, race);
            } else {
                // With no face result, gender and ethnicity are unknown, so the image path goes to
                // the base class handler instead of the presenter.
                handleImagePath(imagePath);
            }
        }

    }

    private void showEffectBitmap() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        mIvEffect.setImageBitmap(bitmap);
    }

    @Override
    public void showLoading() {
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        // busy comes from the base class, and setting it here ties the save guard to the loading
        // indicator.
        busy = loading;
        // The loading view can be null once the bindings are cleared, so both branches check it.
        if (loading && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // Saving is ignored while a request is pending, because no result bitmap exists yet.
        if (busy) {
            return;
        }

        saveImage();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @Override
    protected Bitmap getResultBitmap() {
        // A bundled effect takes priority; otherwise the Base64 string stored by showResult is
        // decoded, and an empty or null string gives null.
        if (effectItem != null) {
            return BitmapFactory.decodeResource(getResources(), effectItem.getTop());
        }
        return TextUtils.isEmpty(bitmapPath) ? null : BitmapUtils.decodeBase64Bitmap(bitmapPath);
    }

    @Override
    protected String getFunctionName() {
        return getString(R.string.rejuvenation_shutter);
    }

    @Override
    protected String getImageKey() {
        // The image key reuses the localized function title, so it changes with the device
        // language.
        return getFunctionName();
    }

    @Override
    public void showFace(BaseFaceScanBean scanBean) {
        super.showFace(scanBean);
        // The scan bean must be an AgeCameraFaceBean or the cast throws; the rebuilt result
        // replaces any result from the intent and is tagged with type 9 before the same gender
        // mapping as loadEffect.
        result = FaceResultParser.buildAgeCameraResult((AgeCameraFaceBean) scanBean, null);
        result.setType(9);

        String gender = "female";
        int sex = result.sex;
        if (sex == 0) {
            gender = "male";
        } else if (1 == sex) {
            gender = "female";
        }

        String race = result.ethnicity;
        // imagePath must already be set by backToMain, or a null path is submitted.
        presenter.submitKidFace(imagePath, gender, race);
    }

    @Override
    public void showResult(boolean success, String rawImg) {
        hideLoading();
        // rawImg is stored even on failure, so getResultBitmap later decodes whatever string came
        // back, or returns null when it is empty.
        bitmapPath = rawImg;
        // Success also needs a non-empty image; otherwise a retry toast appears and the mask and
        // buttons stay as they were.
        if (success && !TextUtils.isEmpty(rawImg)) {
            Bitmap bm = BitmapUtils.decodeBase64Bitmap(rawImg);
            mIvEffect.setImageBitmap(bm);

            adjustScrollTopMargin();
            setViewVisible(mReportMaskLayout, false);

            mSaveBtn.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
        } else {
            showToast("加载失败，请重试");
        }
    }

    @Override
    public void finish() {
        // Popup outcomes are logged before the activity closes, so leaving from this screen
        // records them with success false.
        reportExitPopups();
        super.finish();
    }

    private void reportExitPopups() {

        // 是否展示了首页小孩拍照引导页
        String guideResult = AppPrefs.getGuideSex();
        // A non-empty guide value is logged once with success false and then cleared, so later
        // exits do not log it again.
        if (!TextUtils.isEmpty(guideResult)) {
            boolean isFirst = isShownOnce();
            LogHelper.log("HomePageKidPopupResult",
                    "firstin", isFirst ? "firstin" : "UnFirstin",
                    "success", "false",
                    "dialogStyle", guideResult);
            AppPrefs.setGuideSex("");
        }

        // APP退出挽留弹窗
        String retainInfo = AppPrefs.getAppRetainInfo();
        if (!TextUtils.isEmpty(retainInfo)) {
            // Only a value that splits into exactly two parts on '&' is logged; for example "3&x"
            // logs count 3 and item x. Any other shape is skipped but is still cleared below.
            String[] retainInfoArr = retainInfo.split("&");
            if (retainInfoArr != null && retainInfoArr.length == 2) {
                LogHelper.log("APPExitRetentionPopupResult",
                        "PopupShowCount", retainInfoArr[0],
                        "RetentionfunctionItem", retainInfoArr[1],
                        "success", "false");
            }
            AppPrefs.setAppRetainInfo("");
        }
    }


    private void adjustScrollTopMargin() {
        // The scroll view's parent must be a ConstraintLayout or the cast throws; its top margin
        // becomes 88dp converted to pixels.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) findViewById(com.zentetec.common.R.id.scrollView).getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(88);
        findViewById(com.zentetec.common.R.id.scrollView).setLayoutParams(layoutParams);
    }

    @Override
    protected void setViewVisible(final View container, boolean completion) {
        super.setViewVisible(container, completion);
        // The event name is the launch prefix, plus "Get" when completion is false, plus "Result";
        // prefix Rejuvenation with completion false gives RejuvenationGetResult.
        LogHelper.log(getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX") + (completion ? "" : "Get") + "Result"
                , "FunctionEntrance", from);
    }

    @Override
    protected String getPageKey() {
        return "RejGetResult";
    }

    @Override
    protected String getScanMode() {
        return "CommonResultSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "Rejuvenation";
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
        return "ACTION_REJUVENATION_SHUTTER";
    }
}
