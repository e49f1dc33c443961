/*
 * Shows a gender swap report for one scanned face: the original photo, a generated photo of the
 * opposite gender, and save and share buttons. initViews sets up the blur mask and then calls
 * initReportContent, which takes one of three paths. A cached result from FileNameGenerator is
 * shown at once. A detection result from the intent starts a background request through
 * GenderSwapPresenter. Otherwise the image path goes to handleImagePath, and showFace, when
 * called, builds the result and starts the same request. The presenter answers through showResult,
 * which loads the result image and reveals the content, while showLoading and hideLoading keep the
 * inherited busy flag in step with the spinner.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.zentetec.common.ui.widget.image.RoundImageView;
import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.FaceDetectBeanV4;
import com.ixrotec.scanning.bean.face.ScanInfo;
import com.ixrotec.scanning.bean.face.ScanInfoBean;
import com.ixrotec.scanning.bean.request.GenderSwapReportRequest;

import defaultpackage.AppContextHolder;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapStore;
import defaultpackage.BitmapUtils;
import defaultpackage.DensityUtil;
import defaultpackage.FaceScores;
import defaultpackage.FaceService;
import defaultpackage.FileNameGenerator;
import defaultpackage.GenderSwapContract;
import defaultpackage.GenderSwapPresenter;
import defaultpackage.ImageLoader3;

import java.util.List;

public class GenderSwapReportActivity extends BaseReportActivity<FaceDetectBeanV4> implements GenderSwapContract.GenderSwapView {
    private static final String TAG = "GenderSwapReportActivity";

    @BindView(R.id.title_bg)
    ImageView titleBg;
    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.user_txt)
    FontTextView userTxt;
    @BindView(com.ixrotec.base.R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_gender_title)
    TextView mTvGenderTitle;
    @BindView(R.id.img_result)
    RoundImageView mImgResult;
    @BindView(R.id.img_gender)
    ImageView mImgGender;
    @BindView(R.id.org_img_border)
    View orgImgBorder;
    @BindView(R.id.img_original)
    RoundImageView mImgOrignal;
    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;
    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;
    @BindView(R.id.cl_content)
    View mContentLayout;

    /**
     * Created in createPresenters; requestGenderSwap calls it from a pool thread, so
     * createPresenters must have run first.
     */
    private GenderSwapPresenter presenter;
    /**
     * Set only from the cache in initReportContent; while non-null, getRight supplies a drawable
     * resource id that both the page and getResultBitmap use.
     */
    private FaceScores genderResult;
    private String originalImagePath;
    /**
     * Set by showResult; getResultBitmap passes it to decodeBase64Bitmap, so it holds whatever
     * string the presenter hands to showResult.
     */
    private String resultImagePath;
    private Bitmap originalBitmap;

    /**
     * Puts the special scan bean but no lock flag; startLocked below does the reverse.
     */
    public static void start(Activity activity, FaceDetectBeanV4 result, ScanInfo scanInfo, String from, ScanInfoBean specialScanBean, String statisticPrefix) {
        Intent it = new Intent(activity, GenderSwapReportActivity.class);
        it.putExtra("EXTRA_KEY_RESULT", result);
        it.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        it.putExtra("EXTRA_KEY_SPECIAL_SCAN_BEAN", specialScanBean);
        it.putExtra("EXTRA_FROM", from);
        it.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        activity.startActivity(it);
    }

    public static void startLocked(Activity activity, FaceDetectBeanV4 result, ScanInfo scanInfo, String from, String statisticPrefix, boolean lock) {
        Intent it = new Intent(activity, GenderSwapReportActivity.class);
        it.putExtra("EXTRA_KEY_RESULT", result);
        it.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        it.putExtra("EXTRA_FROM", from);
        it.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        it.putExtra("EXTRA_LOCK_FUN", lock);
        activity.startActivity(it);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gender_swap_layout;
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar_view)
                .init();
    }

    @Override
    public void createPresenters(List<BasePresenter> presenters) {
        super.createPresenters(presenters);
        // The base adds its own presenters first, then this one joins the same list.
        presenter = new GenderSwapPresenter(this);
        presenters.add(presenter);
    }

    @Override
    public void initViews() {
        super.initViews();
        // With a null scanInfo the mask gets no stats or blur, and initReportContent leaves
        // originalImagePath null.
        if (scanInfo != null) {
            mReportMaskLayout.setStatsInfo(from, getStatisticPrefix());
            // The mask is blurred from the first scanned image when the list has one.
            if (scanInfo.getImgList() != null && !scanInfo.getImgList().isEmpty()) {
                mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
            }
        }

        adjustScrollMargin();

        initReportContent();
    }

    private void initReportContent() {
        // Only the first image is used as the original; with a missing or empty list,
        // originalImagePath stays null and the cache lookup below runs with null.
        if (scanInfo != null && scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            originalImagePath = scanInfo.getImgList().get(0);
            originalBitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            mImgOrignal.setImageBitmap(originalBitmap);
        }

        // A cached result for this image is shown directly without a request
        genderResult = FileNameGenerator.getInstance().getGenderResult(originalImagePath);
        if (genderResult != null) {
            // A rotation of 0 selects the female page and any other value the male page; only the
            // female branch sets the male border around the original.
            if (genderResult.getRotation() == 0) {
                mImgGender.setImageResource(R.drawable.gender_swap_bg_female);
                mTvGenderTitle.setText(R.string.gender_title_female);
                orgImgBorder.setBackgroundResource(R.drawable.shape_circle_male);
            } else {
                mImgGender.setImageResource(R.drawable.gender_swap_bg_male);
                mTvGenderTitle.setText(R.string.gender_title_male);
            }
            // getRight is a drawable resource id, so the result shows without any request.
            mImgResult.setImageResource(genderResult.getRight());

            mContentLayout.setVisibility(View.VISIBLE);
            adjustScrollMargin();
            setViewVisible(mReportMaskLayout, false);
            mSaveBtn.setVisibility(View.VISIBLE);
            mShareBtn.setVisibility(View.VISIBLE);
            // Returning here skips showLoading, so the spinner never appears on the cached path.
            return;
        }
        if (result != null) {
            // The page shows the opposite gender: a detected "male" in any letter case gives the
            // female page, and every other value, including "female", gives the male page.
            if (TextUtils.equals(result.getGender().toLowerCase(), "male")) {
                mImgGender.setImageResource(R.drawable.gender_swap_bg_female);
                mTvGenderTitle.setText(R.string.gender_title_female);
                orgImgBorder.setBackgroundResource(R.drawable.shape_circle_male);
            } else {
                mImgGender.setImageResource(R.drawable.gender_swap_bg_male);
                mTvGenderTitle.setText(R.string.gender_title_male);
            }

            showLoading();
            requestGenderSwap();
        } else {
            showLoading();

            // No detection result is available yet, so the spinner stays up while the base class
            // handles the image path.
            handleImagePath(originalImagePath);
        }
    }

    private void requestGenderSwap() {
        // Encoding and submission run on a pool thread, and result is read there, so result must
        // be set before this call, as showFace does.
        ThreadPool.execute(new Runnable() {
            private String pic;
            @Override
            public void run() {
                if (!TextUtils.isEmpty(pic)) {
                    GenderSwapReportRequest req = new GenderSwapReportRequest();
                    req.setEthnicity(result.getEthnicity().toLowerCase());
                    req.setPic(pic);
                    req.setSex(result.getGender().toLowerCase());
                    presenter.submitGenderSwap(req);
                } else {
                    // Encodes the image at originalImagePath; the request then carries that data
                    // with the lowercased ethnicity and gender of result.
                    pic = FaceService.encodeFaceImage(originalImagePath);
                    GenderSwapReportRequest req = new GenderSwapReportRequest();
                    req.setEthnicity(result.getEthnicity().toLowerCase());
                    req.setPic(pic);
                    req.setSex(result.getGender().toLowerCase());
                    presenter.submitGenderSwap(req);
                }
            }
        });
    }

    @Override
    public void showFace(BaseFaceScanBean baseBean) {
        super.showFace(baseBean);
        // The cast throws ClassCastException for any other bean type; the new result holds only
        // gender and ethnicity, the two fields the request reads.
        AgeCameraFaceBean faceResult = (AgeCameraFaceBean)baseBean;
        result = new FaceDetectBeanV4();
        result.gender = faceResult.getGender();
        result.ethnicity = faceResult.getEthnicity();
        requestGenderSwap();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        // Taps are ignored while the spinner shows, so saving cannot start before a result exists;
        // share has no such check.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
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
        // Tried in order: the cached drawable, then the decoded resultImagePath, and finally the
        // BitmapStore entry for the original path when neither is set.
        if (genderResult != null) {
            return BitmapFactory.decodeResource(getResources(), genderResult.getRight());
        }
        if (!TextUtils.isEmpty(resultImagePath)) {
            return BitmapUtils.decodeBase64Bitmap(resultImagePath);
        }
        return BitmapStore.get(originalImagePath);
    }

    @Override
    protected String getFunctionName() {
        return getString(R.string.gender_swap);
    }

    @Override
    protected String getImageKey() {
        // Returns the same localized string as the function name, so the key follows the app
        // language.
        return getFunctionName();
    }

    @Override
    public void showLoading() {
        // busy is inherited from the base and kept in step with the spinner.
        busy = true;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        busy = false;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetectResult(boolean successOperation) {
        super.onDetectResult(successOperation);
        // The base ends detection with showLoading, which shows this page's spinner.
        hideLoading();
    }

    @Override
    public void showResult(String imagePath) {
        hideLoading();

        // Same mapping as initReportContent; result must be non-null here because its gender is
        // read.
        if (TextUtils.equals(result.getGender().toLowerCase(), "male")) {
            mImgGender.setImageResource(R.drawable.gender_swap_bg_female);
            mTvGenderTitle.setText(R.string.gender_title_female);
            orgImgBorder.setBackgroundResource(R.drawable.shape_circle_male);
        } else {
            mImgGender.setImageResource(R.drawable.gender_swap_bg_male);
            mTvGenderTitle.setText(R.string.gender_title_male);
        }

        resultImagePath = imagePath;
        // The merged image is loaded with the application context into mImgResult, and the string
        // is also kept for getResultBitmap.
        ImageLoader3.loadMerged(AppContextHolder.getContext(), imagePath, mImgResult);

        adjustScrollMargin();
        mContentLayout.setVisibility(View.VISIBLE);
        setViewVisible(mReportMaskLayout, false);
        mSaveBtn.setVisibility(View.VISIBLE);
        mShareBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Sets an 88 dp top margin, converted with DensityUtil.dp2px.
     */
    private void adjustScrollMargin() {
        // The scrollView id must exist in the layout with a ConstraintLayout parent, or the lookup
        // throws NullPointerException or the cast throws ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)findViewById(com.zentetec.common.R.id.scrollView).getLayoutParams();
        params.topMargin = DensityUtil.dp2px(88.0F);
        findViewById(com.zentetec.common.R.id.scrollView).setLayoutParams(params);
    }

    @Override
    protected String getPageKey() {
        // These fixed keys are returned to the base for its page, save, share and statistics
        // hooks.
        return "CommonResultShow";
    }

    @Override
    protected String getScanMode() {
        return "CommonResultSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "GenderSwap";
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
        return "ACTION_GENDER_SWITCH";
    }
}
