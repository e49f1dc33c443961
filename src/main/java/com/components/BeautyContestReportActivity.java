/*
 * Shows a side-by-side beauty contest report for two face images, with the user on the left and
 * the rival on the right. initViews decodes both image files into the round image views. If a
 * result is already present it fills the scores at once; otherwise it sends the first two image
 * paths to a CoupleFacePresenter. When that presenter calls showFaces, the result is built from
 * the two face beans and the same fillScores path runs. getResultBitmap renders the content area,
 * with a white background, as the report image.
 */
package com.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.ixrotec.scanning.R;
import com.zentetec.common.ui.widget.image.RoundImageView;
import com.ixrotec.scanning.bean.face.BabyPredictResultBean;
import com.ixrotec.scanning.bean.face.BeautyContestFaceBean;
import com.ixrotec.scanning.bean.face.BeautyContestResultBean;
import com.ixrotec.scanning.bean.face.ScanInfo;

import defaultpackage.BabyPredictContract;
import defaultpackage.BasePresenter;
import defaultpackage.CoupleFacePresenter;
import defaultpackage.DensityUtil;
import defaultpackage.FaceResultParser;

import java.util.List;

/**
 * Report comparing "you" (left, first image) with a rival (right, second image). With no result it
 * runs the face analysis itself and fills the scores when showFaces arrives.
 */
public class BeautyContestReportActivity extends BaseReportActivity<BeautyContestResultBean> implements BabyPredictContract.BabyPredictView {

    /**
     * Root of the area captured by getResultBitmap; set by the view binding and set back to null
     * on unbind.
     */
    @BindView(R.id.rl_content)
    View mContentView;

    /**
     * Shown or hidden only through setLoading, whose null checks cover calls that arrive after
     * unbind.
     */
    @BindView(R.id.iv_loading)
    View mLoadingView;

    /**
     * Created in createPresenters with this activity as its view, so its showFaces and
     * showBabyResult callbacks come back here.
     */
    private CoupleFacePresenter faceSection;

    /**
     * Puts the result, scan info, source tag and statistic prefix into an intent under fixed keys
     * and starts this activity from the given one.
     */
    public static void start(Activity activity, BeautyContestResultBean predictBean,
                             ScanInfo scanInfo, String from,
                             String statisticPrefix) {
        Intent intent = new Intent(activity, BeautyContestReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", predictBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        activity.startActivity(intent);
    }


    @Override
    protected int getRequestedCount() {
        return 1;
    }

    @Override
    protected String getActionName() {
        return "ACTION_BEAUTY_CONTEST_YOU";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_beauty_contest_layout;
    }

    @Override
    protected String getPageKey() {
        return "CommonResultShow";
    }

    @Override
    protected String getScanMode() {
        return "CommonResultSave";
    }

    @Override
    protected String getStatisticPrefix() {
        return "beautycontest";
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).init();
    }

    @Override
    public void createPresenters(List<BasePresenter> presenterSections) {
        // The base presenters are added first and the face presenter is appended after them.
        super.createPresenters(presenterSections);
        faceSection = new CoupleFacePresenter(this, false);
        presenterSections.add(faceSection);
    }

    @Override
    public void initViews() {
        super.initViews();
        // 左右的图片
        RoundImageView leftImg = findViewById(R.id.left_img);
        RoundImageView rightImg = findViewById(R.id.right_img);
        // The pictures are shown only when there are exactly two paths; if decodeFile cannot read
        // a file it returns null, and setImageBitmap(null) leaves that slot empty.
        List<String> imgList = scanInfo.getImgList();
        if (imgList != null && imgList.size() == 2) {
            Bitmap left = BitmapFactory.decodeFile(imgList.get(0));
            Bitmap right = BitmapFactory.decodeFile(imgList.get(1));
            leftImg.setImageBitmap(left);
            rightImg.setImageBitmap(right);
        }
        // Without a result from the caller and with at least two image paths, the first two paths
        // go to faceSection. showFaces later builds the result and fills the scores.
        if (result != null) {
            fillScores();
        } else if (imgList != null && imgList.size() >= 2) {
            // hideLoading calls setLoading(true), which marks the page busy and shows the loading
            // view while the analysis runs; showFaces later calls showLoading, which hides it
            // again.
            hideLoading();
            faceSection.startCouple(imgList.get(0), imgList.get(1));
        }
    }

    /**
     * Needs result to be non-null. Each score is written as text, and each of the five feature
     * scores also sizes a bar at score/100 of the maximum width. For example, eyeYou 72 gives a
     * bar 0.72 of that width. The two overall face scores get text only.
     */
    private void fillScores() {
        // 填充分数
        backToMain();
        TextView leftScore = findViewById(R.id.left_score);
        leftScore.setText(String.valueOf(result.faceYou));

        TextView rightScore = findViewById(R.id.right_score);
        rightScore.setText(String.valueOf(result.faceRival));

        TextView eyeLeftScore = findViewById(R.id.eye_left_score);
        eyeLeftScore.setText(String.valueOf(result.eyeYou));
        setScoreBarWidth(findViewById(R.id.eye_left_percent), result.eyeYou / 100.f);

        TextView eyeRightScore = findViewById(R.id.eye_right_score);
        eyeRightScore.setText(String.valueOf(result.eyeRival));
        setScoreBarWidth(findViewById(R.id.eye_right_percent), result.eyeRival / 100.f);

        TextView noseLeftScore = findViewById(R.id.nose_left_score);
        noseLeftScore.setText(String.valueOf(result.noseYou));
        setScoreBarWidth(findViewById(R.id.nose_left_percent), result.noseYou / 100.f);

        TextView noseRightScore = findViewById(R.id.nose_right_score);
        noseRightScore.setText(String.valueOf(result.noseRival));
        setScoreBarWidth(findViewById(R.id.nose_right_percent), result.noseRival / 100.f);

        TextView mouthLeftScore = findViewById(R.id.mouth_left_score);
        mouthLeftScore.setText(String.valueOf(result.mouthYou));
        setScoreBarWidth(findViewById(R.id.mouth_left_percent), result.mouthYou / 100.f);

        TextView mouthRightScore = findViewById(R.id.mouth_right_score);
        mouthRightScore.setText(String.valueOf(result.mouthRival));
        setScoreBarWidth(findViewById(R.id.mouth_right_percent), result.mouthRival / 100.f);

        TextView smileLeftScore = findViewById(R.id.smile_left_score);
        smileLeftScore.setText(String.valueOf(result.smileYou));
        setScoreBarWidth(findViewById(R.id.smile_left_percent), result.smileYou / 100.f);

        TextView smileRightScore = findViewById(R.id.smile_right_score);
        smileRightScore.setText(String.valueOf(result.smileRival));
        setScoreBarWidth(findViewById(R.id.smile_right_percent), result.smileRival / 100.f);

        TextView skinLeftScore = findViewById(R.id.skin_left_score);
        skinLeftScore.setText(String.valueOf(result.skinYou));
        setScoreBarWidth(findViewById(R.id.skin_left_percent), result.skinYou / 100.f);

        TextView skinRightScore = findViewById(R.id.skin_right_score);
        skinRightScore.setText(String.valueOf(result.skinRival));
        setScoreBarWidth(findViewById(R.id.skin_right_percent), result.skinRival / 100.f);
    }

    /**
     * Chooses the winner by the overall face scores, and a tie goes to the user. For example, 80
     * against 80 shows the left icon and the you_win text; 79 against 80 shows the right icon and
     * you_rival_win.
     */
    public void backToMain() {
        View leftWinIcon = findViewById(R.id.left_win_icon);
        TextView winTv = findViewById(R.id.tv_win);
        View rightWinIcon = findViewById(R.id.right_win_icon);
        if (result.faceYou >= result.faceRival) {
            leftWinIcon.setVisibility(View.VISIBLE);
            rightWinIcon.setVisibility(View.GONE);
            winTv.setText(R.string.you_win);
        } else {
            rightWinIcon.setVisibility(View.VISIBLE);
            leftWinIcon.setVisibility(View.GONE);
            winTv.setText(R.string.you_rival_win);
        }
    }

    /**
     * Swaps in a white background so the capture is opaque, then restores the original background.
     * The cached drawing is copied so the returned bitmap is mutable and separate from the view's
     * cache; when there is no cache, the view is drawn into a new ARGB_8888 bitmap of its own
     * size. Returns null when mContentView is null.
     */
    @Override
    protected Bitmap getResultBitmap() {
        Bitmap bitmap = null;
        Drawable originBackground = mContentView.getBackground();
        if (mContentView != null) {
            mContentView.setBackgroundColor(Color.WHITE);
            mContentView.setDrawingCacheEnabled(true);
            mContentView.buildDrawingCache();
            Bitmap drawingCache = mContentView.getDrawingCache();
            // A null cache can happen, for example when the view is too large to cache, so the
            // view is drawn directly instead.
            if (drawingCache == null) {
                bitmap = Bitmap.createBitmap(mContentView.getWidth(),
                        mContentView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mContentView.draw(canvas);
            } else {
                bitmap = drawingCache.copy(Bitmap.Config.ARGB_8888, true);
            }
            mContentView.setBackground(originBackground);
        }

        return bitmap;
    }

    @Override
    protected String getFunctionName() {
        return getString(R.string.beauty_contest);
    }

    /**
     * The image key is the same localized string as the function name.
     */
    @Override
    protected String getImageKey() {
        return getFunctionName();
    }

    @Override
    public void hideLoading() {
        setLoading(true);
    }

    @Override
    public void showLoading() {
        setLoading(false);
    }

    /**
     * Sets busy to flag, shows the loading view when flag is true and hides it when flag is false.
     */
    private void setLoading(boolean flag) {
        busy = flag;
        if (flag && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The bar width is percent times the maximum-width dimension, e.g. 50 / 100 on a 300 px
     * maximum gives 150 px. A percent below dpToPx(2) / 100, such as a zero score, is raised to
     * that floor so the bar does not collapse to nothing.
     */
    private void setScoreBarWidth(View view, float percent) {
        percent = Math.max(DensityUtil.dpToPx(2.f) / 100.f, percent);
        int width = (int) (view.getResources().getDimensionPixelSize(R.dimen.beautycontest_score_line_max_width) * percent);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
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
    public void showBabyResult(BabyPredictResultBean predictBean) {
        // do nothing
    }

    /**
     * Expects at least two elements, both BeautyContestFaceBean, with the first for the user and
     * the second for the rival in the same order as the images. A shorter list throws
     * IndexOutOfBoundsException and another element type throws ClassCastException. The loading
     * view is hidden before the scores are filled.
     */
    @Override
    public void showFaces(List faceBeans) {
        result = FaceResultParser.buildBeautyResult((BeautyContestFaceBean) faceBeans.get(0),
                (BeautyContestFaceBean) faceBeans.get(1));
        showLoading();
        fillScores();
    }

    @Override
    public void clearResult() {
        // do nothing
    }

    @Override
    protected String getAnalysisMode() {
        return "CommonResultShare";
    }
}
