/*
 * Shows a face-score report for the first image of a scan. The report has the photo, an overall
 * two-digit score drawn with digit images, eye, nose and mouth scores with progress bars, a random
 * rank number and a percentage. Part scores come from one of two sources. If stored FaceScores
 * exist, each part is random. Otherwise they come from a BeautyContestResultBean that is either
 * passed in or built in showFaces after the presenter's detection. Each part score is computed
 * once and kept in a field. initViews prepares the blur mask and calls backToMain, which either
 * binds the scores at once or starts detection. bindScores fills the views and hides the mask.
 * getResultBitmap captures the content view with a swapped background, then crops and rounds it.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.face.BeautyContestFaceBean;
import com.ixrotec.scanning.bean.face.BeautyContestResultBean;
import com.ixrotec.scanning.bean.face.ScanInfo;

import defaultpackage.BabyPredictContract;
import defaultpackage.BasePresenter;
import defaultpackage.CoupleFacePresenter;
import defaultpackage.DensityUtil;
import defaultpackage.FaceResultParser;
import defaultpackage.FaceScores;
import defaultpackage.FileNameGenerator;
import defaultpackage.LogHelper;
import defaultpackage.ToastUtils;

import java.util.List;

/**
 * Implements BabyPredictView so the presenter can reach showFaces, showLoading and hideLoading;
 * showBabyResult and clearResult do nothing here.
 */
public class FaceScoreReportActivity extends BaseReportActivity<BeautyContestResultBean> implements BabyPredictContract.BabyPredictView {
    @BindView(R.id.constraintLayout)
    View mContentView;
    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.tv_num)
    TextView tvNo;

    @BindView(R.id.iv_img)
    ImageView mIvImg;
    @BindView(R.id.iv_tens)
    ImageView ivTens;
    @BindView(R.id.iv_digits)
    ImageView ivDigits;

    @BindView(R.id.iv_eye)
    ImageView ivEye;
    @BindView(R.id.iv_nose)
    ImageView ivNose;
    @BindView(R.id.iv_mouth)
    ImageView ivMouth;

    @BindView(R.id.tv_eye_score)
    TextView tvEyeScore;
    @BindView(R.id.tv_nose_score)
    TextView tvNoseScore;
    @BindView(R.id.tv_mouth_score)
    TextView tvMouthScore;

    @BindView(R.id.tv_percent)
    TextView tvPercent;

    @BindView(R.id.pb_eye)
    ProgressBar pbEye;
    @BindView(R.id.pb_nose)
    ProgressBar pbNose;
    @BindView(R.id.pb_mouth)
    ProgressBar pbMouth;

    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;

    @BindView(R.id.tv_save)
    TextView mSaveBtn;
    @BindView(R.id.tv_share)
    TextView mShareBtn;

    /**
     * Cached part scores, where 0 means not yet computed. Every computed value is at least 70, so
     * once set a score stays fixed and repeated bindScores calls show the same numbers.
     */
    private int eyeScore;
    private int noseScore;
    private int mouthScore;

    private CoupleFacePresenter reportAdapter;
    /**
     * Non-null when stored FaceScores exist for the first image path; this switches every score
     * getter to a random value instead of reading result.
     */
    private FaceScores reportData;

    /**
     * getPageKey and setViewVisible later read EXTRA_LOCK_FUN and EXTRA_STATISTIC_PREFIX back from
     * the started activity's intent, so these key strings must match there.
     */
    public static void start(Activity context, BeautyContestResultBean result, ScanInfo scanInfo,
                             String from, String statisticsPrefix, boolean lockFun) {
        Intent intent = new Intent(context, FaceScoreReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", result);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX",statisticsPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockFun);
        context.startActivity(intent);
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
        // backToMain calls startCouple on this presenter when neither stored scores nor a result
        // exist.
        reportAdapter = new CoupleFacePresenter(this, false,true);
        // Added after super so the base class's presenters stay ahead of it in the list.
        presenters.add(reportAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_face_score;
    }

    @Override
    public void initViews() {
        super.initViews();
        // scanInfo may be null here; the mask gets its statistics info and a blurred source
        // decoded from the first image path only when it is present.
        if(scanInfo!=null){
            mReportMaskLayout.setStatsInfo(from,getStatisticPrefix());
            mReportMaskLayout.setBlurBitmap(BitmapFactory.decodeFile(scanInfo.getImgList().get(0)));
        }
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
        adjustScrollTopMargin();
        backToMain();
    }


    /**
     * Three paths. Cached FaceScores for the first image show scores at once. An existing
     * result also shows scores at once. Otherwise detection is started and scores are bound
     * later in showFaces.
     */
    private void backToMain() {
        // Looks up stored FaceScores by the first image path; a non-null result means scores can
        // be shown without detection.
        reportData = FileNameGenerator.getInstance().buildFaceScores(scanInfo.getImgList().get(0));
        if (reportData != null) {//有本地Data,直接显示结果
            Bitmap bitmap =  BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            mIvImg.setImageBitmap(bitmap);
            bindScores();
        }else {
            List<String> imgList = scanInfo.getImgList();
            if(imgList!=null){
                Bitmap bitmap =  BitmapFactory.decodeFile(imgList.get(0));
                mIvImg.setImageBitmap(bitmap);
            }
            if (result != null) {//有之前筛选result,直接显示
                bindScores();
            } else {
                // hideLoading calls setLoading(true), which sets busy and shows the loading view
                // while detection runs.
                hideLoading();
                // The same path fills both arguments, matching showFaces, which uses the first
                // face for both slots of the result.
                reportAdapter.startCouple(imgList.get(0),imgList.get(0));
            }
        }
    }

    private void bindScores() {
        // The rank number is drawn again on every bind and is not kept, unlike the part scores.
        tvNo.setText(String.valueOf(randomScore()));
        showScoreDigits();
        tvEyeScore.setText(getEyeScore() + "分");
        pbEye.setProgress(getEyeScore());
        tvNoseScore.setText(getNoseScore() + "分");
        pbNose.setProgress(getNoseScore());
        tvMouthScore.setText(getMouthScore() + "分");
        pbMouth.setProgress(getMouthScore());
        showPercent();
        setViewVisible(mReportMaskLayout, false);
        adjustScrollTopMargin();
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
    }

    /**
     * Math.random lies in [0, 1), so the score is 100000 plus 0..99999; for example 0.25 gives
     * 125000, and the result lies in 100000..199999.
     */
    private int randomScore() {
        double random = Math.random();
        int score;
        if (random < 1.0) {
            score = (int) (100000 * random) + 100000;
        } else {
            score = (int) (10000 * random) + 100000;
        }
        return score;
    }

    private void showScoreDigits() {
        // Splits the average into tens and units images; an average of 82 shows ic_n8 then ic_n2.
        // A tens value of 0 or above 8 takes the default ic_n9.
        int score = getAverageScore();
        int tens = score / 10;
        switch (tens) {
            case 1:
                ivTens.setImageResource(R.drawable.ic_n1);
                break;
            case 2:
                ivTens.setImageResource(R.drawable.ic_n2);
                break;
            case 3:
                ivTens.setImageResource(R.drawable.ic_n3);
                break;
            case 4:
                ivTens.setImageResource(R.drawable.ic_n4);
                break;
            case 5:
                ivTens.setImageResource(R.drawable.ic_n5);
                break;
            case 6:
                ivTens.setImageResource(R.drawable.ic_n6);
                break;
            case 7:
                ivTens.setImageResource(R.drawable.ic_n7);
                break;
            case 8:
                ivTens.setImageResource(R.drawable.ic_n8);
                break;
            default:
                ivTens.setImageResource(R.drawable.ic_n9);
        }
        int digits = score % 10;
        switch (digits) {
            case 0:
                ivDigits.setImageResource(R.drawable.ic_n0);
                break;
            case 1:
                ivDigits.setImageResource(R.drawable.ic_n1);
                break;
            case 2:
                ivDigits.setImageResource(R.drawable.ic_n2);
                break;
            case 3:
                ivDigits.setImageResource(R.drawable.ic_n3);
                break;
            case 4:
                ivDigits.setImageResource(R.drawable.ic_n4);
                break;
            case 5:
                ivDigits.setImageResource(R.drawable.ic_n5);
                break;
            case 6:
                ivDigits.setImageResource(R.drawable.ic_n6);
                break;
            case 7:
                ivDigits.setImageResource(R.drawable.ic_n7);
                break;
            case 8:
                ivDigits.setImageResource(R.drawable.ic_n8);
                break;
            default:
                ivDigits.setImageResource(R.drawable.ic_n9);
        }
    }

    private void showPercent() {
        // Picks a random percent band from the average, printed with one decimal. An average of 82
        // gives 70.1 plus up to 20, for example 80.3 when the random value is 0.51. Averages below
        // 60 or above 100 keep 80.0.
        int scoreFloor = getAverageScore();
        String percent = "80.0";
        if (scoreFloor >= 60 && scoreFloor <= 69) {
            percent = String.format("%.1f", 50 + 10 * Math.random());
        } else if (scoreFloor >= 70 && scoreFloor <= 79) {
            percent = String.format("%.1f", 60.1 + 10 * Math.random());
        } else if (scoreFloor >= 80 && scoreFloor <= 89) {
            percent = String.format("%.1f", 70.1 + 20 * Math.random());
        } else if (scoreFloor >= 90 && scoreFloor <= 100) {
            percent = String.format("%.1f", 90.1 + 10 * Math.random());
        }
        tvPercent.setText(percent + "%");
    }

    /**
     * Integer division floors the result; 82 + 90 + 75 = 247 gives 82.
     */
    private int getAverageScore() {
        return (getEyeScore() + getNoseScore() + getMouthScore()) / 3;
    }

    private int getEyeScore() {
        if (eyeScore == 0) {
            if (reportData != null) {
                // Stored FaceScores carry no part values, so each part is drawn at random in
                // 80..97.
                eyeScore = (int) (80 + 18 * Math.random());
            } else {
                // result must be non-null on this path. A rival below 60 becomes 60..69, then
                // anything under 85 gains 10. Examples: 50 gives 70..79, 72 gives 82, and 90 stays
                // 90.
                eyeScore = result.eyeRival < 60 ? (int) (60 + 10 * Math.random()) : result.eyeRival;
                if (eyeScore < 85) {
                    eyeScore += 10;
                }
            }
        }
        return eyeScore;
    }

    /**
     * Same rule as getEyeScore, applied to noseRival.
     */
    private int getNoseScore() {
        if (noseScore == 0) {
            if (reportData != null) {
                noseScore =  (int) (80 + 18 * Math.random());
            } else {
                noseScore = result.noseRival < 60 ? (int) (60 + 10 * Math.random()) : result.noseRival;
                if (noseScore < 85) {
                    noseScore += 10;
                }
            }
        }
        return noseScore;
    }

    /**
     * Same rule as getEyeScore, applied to mouthRival.
     */
    private int getMouthScore() {
        if (mouthScore == 0) {
            if (reportData != null) {
                mouthScore = (int) (80 + 18 * Math.random());
            } else {
                mouthScore = result.mouthRival < 60 ? (int) (60 + 10 * Math.random()) : result.mouthRival;
                if (mouthScore < 85) {
                    mouthScore += 10;
                }
            }
        }
        return mouthScore;
    }

    @Override
    protected Bitmap getResultBitmap() {
        Bitmap bitmap = null;
        // The current background is saved so it can be restored after the capture is taken over
        // the face-score background.
        Drawable bg = mContentView.getBackground();
        if (mContentView != null) {
            mContentView.setBackgroundResource(R.drawable.ic_bg_face_score);
            // 启用DrawingCache并创建位图
            mContentView.setDrawingCacheEnabled(true);
            mContentView.buildDrawingCache();
            Bitmap tempBitmap = mContentView.getDrawingCache();
            // When no drawing cache is available, the view is drawn onto a new ARGB_8888 bitmap of
            // its own size.
            if (tempBitmap == null) {
                bitmap = Bitmap.createBitmap(mContentView.getWidth(), mContentView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mContentView.draw(canvas);
            } else {
                // The cache bitmap is held by the view, so a mutable copy is taken before it is
                // cropped.
                bitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            mContentView.setBackground(bg);
        }
        // The capture is passed through saveBitmap for cropping and rounding before it is
        // returned.
        return saveBitmap(bitmap);
    }

    // Crops the margins and rounds the corners of the captured view
    private Bitmap saveBitmap(Bitmap bitmap) {
        // The margins are 18dp left, 10dp top, 18dp right and 18dp bottom. At density 3, a
        // 1080x2000 capture becomes 972x1916 starting at (54, 30). The view must be larger than
        // the margins, or createBitmap throws.
        int left = DensityUtil.dpToPx(18);
        int top = DensityUtil.dpToPx(10);
        bitmap = Bitmap.createBitmap(bitmap, left, top,
                bitmap.getWidth() - left - DensityUtil.dpToPx(18),
                bitmap.getHeight() - top - DensityUtil.dpToPx(18),
                new Matrix(), true);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // The radius is 30 raw pixels, not dp, so the corners look smaller on denser screens.
        float roundPx = 30;
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the capture's pixels only where the rounded rectangle was painted, leaving
        // the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    protected String getFunctionName() {
        return getString(R.string.faceScore);
    }

    @Override
    protected String getImageKey() {
        return getFunctionName();
    }

    @Override
    protected String getPageKey() {
        // Without the lock flag the key is FaceScoreResult; with it, the key is
        // FaceScoreGetResult.
        if (!getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false)) {
            return "FaceScoreResult";
        } else {
            return "FaceScoreGetResult";
        }
    }

    @Override
    public void showFaces(List faces) {
        // faces must be non-empty. The first face fills both slots. result has to be set
        // before bindScores, because the score getters read it when reportData is null.
        result = FaceResultParser.buildBeautyResult((BeautyContestFaceBean) faces.get(0), (BeautyContestFaceBean) faces.get(0));
        // showLoading calls setLoading(false), which clears busy and hides the loading view before
        // the scores appear.
        showLoading();
        bindScores();
    }

    @Override
    public void onDetectResult(boolean success) {
        super.onDetectResult(success);
        // hasFaceAt(0) only checks that a first image path exists; when one does, the mask is made
        // visible over the report.
        if (hasFaceAt(0)) {
            setViewVisible(mReportMaskLayout, true);
        }
        // true means a face-detection error (see BaseReportActivity.onDetectResult), so the
        // no-face toast shows only then.
        if (success) {
            ToastUtils.showToast(R.string.toast_no_face);
        }
    }

    /** Whether the scan holds a photo at index, which the mask then blurs. */
    private boolean hasFaceAt(int index) {
        return scanInfo != null && scanInfo.getImgList() != null && scanInfo.getImgList().size() > index;
    }

    private void adjustScrollTopMargin() {
        // The scroll view id comes from the com.zentetec.common R class. The margin is 80dp and is
        // applied in both initViews and bindScores.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(com.zentetec.common.R.id.scrollView).getLayoutParams();
        params.topMargin = DensityUtil.dpToPx(80);
        findViewById(com.zentetec.common.R.id.scrollView).setLayoutParams(params);
    }

    @Override
    public void hideLoading() {
        setLoading(true);
    }

    @Override
    public void showLoading() {
        setLoading(false);
    }

    @Override
    public void clearResult() {

    }

    /**
     * true sets busy and shows the loading view; false hides it. The null checks cover calls
     * made after unbind has cleared mLoadingView.
     */
    private void setLoading(boolean hide) {
        busy = hide;
        if (hide && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setViewVisible(View v, boolean visible) {
        super.setViewVisible(v, visible);
        // The event name joins the prefix extra, an optional Get and Result. With prefix
        // FaceScore, showing the mask logs FaceScoreResult, and hiding it, as bindScores does,
        // logs FaceScoreGetResult.
        String prefix = getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX");
        String suffix = (visible) ? "" : "Get";
        LogHelper.log(prefix + suffix + "Result","FunctionEntrance",from);
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        saveImage();
    }

    @Override
    protected String getScanMode() {
        return "FaceScoreSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "FaceScore";
    }

    @Override
    protected String getAnalysisMode() {
        return "FaceScoreShare";
    }

    @Override
    protected int getRequestedCount() {
        return 2;
    }

    @Override
    protected String getActionName() {
        return "ACTION_FACE_SCORE";
    }

    @Override
    public void showBabyResult(BabyPredictResultBean result) {

    }
}
