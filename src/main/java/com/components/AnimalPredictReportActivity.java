/*
 * Shows an animal-predict report: the scanned photo in one image view and an animal template in
 * another, blended by a seek bar that cross-fades both and slightly enlarges them. Setup reads the
 * face data and scale from the Intent and starts template loading through FaceTemplatePresenter.
 * It also measures the content container on a posted runnable. Once both the templates and the
 * measurement are in, renderReport() runs and either hands the face to the presenter or passes the
 * plain image path on. When the result is ready, setResultVisible() reveals the controls and
 * animates the seek bar from 0 to its maximum over three seconds.
 */
package com.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;
import com.ixrotec.scanning.bean.face.AgeCameraFaceBean;
import com.ixrotec.scanning.bean.face.AgeCameraResultBean;
import com.ixrotec.scanning.bean.face.BaseFaceScanBean;
import com.ixrotec.scanning.bean.face.CommonFaceBean;
import com.ixrotec.scanning.bean.face.FaceTemplateBean;
import com.ixrotec.scanning.bean.face.ScanInfo;

import defaultpackage.BasePresenter;
import defaultpackage.FaceResultParser;
import defaultpackage.FaceTemplateContract;
import defaultpackage.FaceTemplatePresenter;
import defaultpackage.LogHelper;

import java.util.List;

public class AnimalPredictReportActivity extends BaseReportActivity<AgeCameraResultBean> implements FaceTemplateContract.FaceTemplateView {

    /**
     * Set in createPresenters(); backToMain() and renderReport() call it without a null check, so
     * it has to exist before initViews() runs.
     */
    private FaceTemplatePresenter presenter;
    @BindView(R.id.iv_human)
    ImageView ivHuman;
    @BindView(R.id.iv_animal)
    ImageView ivAnimal;
    @BindView(R.id.container_character)
    View containerCharacter;
    @BindView(R.id.tv_character_title)
    TextView tvCharacterTitle;
    @BindView(R.id.tv_character_content)
    TextView tvCharacterContent;
    private ValueAnimator progressAnimator;

    /**
     * Both keys are written by start() and read back by readIntentExtras().
     */
    private static final String COMMON_EXTRA_KEY = "EXTRA_KEY_COMMON";
    private static final String SCALE_EXTRA_KEY = "EXTRA_KEY_SCALE";

    private String imagePath;
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    /**
     * Set when setResultVisible() postpones the progress animation; onResume() clears it and
     * starts the animation.
     */
    private boolean needsRefresh;
    /**
     * While true, the next setResultVisible() postpones the animation to onResume() instead of
     * starting it, and clears this flag.
     */
    private boolean deferResult;

    @BindView(R.id.cl_content)
    ConstraintLayout container;

    /**
     * Together with templateLoaded, this gates the render triggered from initViews() or
     * showTemplates(); it turns true just before that render, so neither path repeats it.
     */
    private boolean containerMeasured;
    private boolean templateLoaded;
    @BindView(R.id.effect_img)
    ImageView mIvEffect;
    @BindView(R.id.animal_img)
    ImageView animalImg;

    @BindView(R.id.seekbar)
    SeekBar seekBar;

    @BindView(R.id.iv_loading)
    View mLoadingView;
    @BindView(R.id.layout_mask)
    ReportMaskLayout mReportMaskLayout;

    @BindView(R.id.tv_save)
    TextView mSaveBtn;

    @BindView(R.id.tv_share)
    TextView mShareBtn;

    /**
     * Width and height of the content container, filled by the runnable posted in initViews();
     * getScreenSize() hands out this same array, so the presenter sees the values once they are
     * written.
     */
    private int[] containerSize;

    /**
     * Packs every argument into the Intent: EXTRA_LOCK_FUN is read back by getPageKey() and
     * EXTRA_STATISTIC_PREFIX by setViewVisible().
     */
    public static void start(Context context, CommonFaceBean commonFaceBean, ScanInfo scanInfo,
                             float scale,
                             String from, String statisticPrefix, boolean lockWheel) {
        Intent intent = new Intent(context, AnimalPredictReportActivity.class);
        intent.putExtra(COMMON_EXTRA_KEY, commonFaceBean);
        intent.putExtra("EXTRA_KEY_SCAN_INFO", scanInfo);
        intent.putExtra(SCALE_EXTRA_KEY, scale);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_STATISTIC_PREFIX", statisticPrefix);
        intent.putExtra("EXTRA_LOCK_FUN", lockWheel);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_animal_predict;
    }

    @Override
    protected String getStatisticPrefix() {
        return "AnimalPredict";
    }

    @Override
    public void createPresenters(List<BasePresenter> list) {
        super.createPresenters(list);
        // Kept in a field as well as the list, because this activity calls it directly.
        presenter = new FaceTemplatePresenter(this);
        list.add(presenter);
    }

    private CommonFaceBean faceBean;
    private float scale;

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        faceBean = getIntent().getParcelableExtra(COMMON_EXTRA_KEY);
        // The scale defaults to 1 when the extra is missing; a missing face bean leaves faceBean
        // null, which sends renderReport() down the plain-image branch.
        scale = getIntent().getFloatExtra(SCALE_EXTRA_KEY, 1f);
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText(getResources().getString(R.string.animal_predict));
        // Allocated before backToMain(), because the presenter can ask for getScreenSize() as
        // soon as templates start loading.
        containerSize = new int[2];
        backToMain();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: with a max of 100 and progress 30, alpha is 0.3, so the photo shows at
                // 0.7 opacity and the animal at 0.3, both scaled to 1.03. At full progress they
                // reach 0 and 1 opacity at a scale of 1.1.
                float alpha = progress / (float) seekBar.getMax();
                mIvEffect.setAlpha(1 - alpha);
                animalImg.setAlpha(alpha);
                float scale = 1 + alpha * 0.1f;
                mIvEffect.setScaleX(scale);
                mIvEffect.setScaleY(scale);
                animalImg.setScaleX(scale);
                animalImg.setScaleY(scale);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        // Posting runs this after the current message, by which time the first layout has normally
        // given the container its size.
        mIvEffect.post(new Runnable() {
            @Override
            public void run() {
                containerSize[0] = container.getWidth();
                containerSize[1] = container.getHeight();
                // Marks the container measured and renders here if the templates arrived first.
                // Otherwise showTemplates() does it.
                if (!containerMeasured && templateLoaded) {
                    containerMeasured = true;
                    renderReport();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes an animation that setResultVisible() postponed while deferResult was set.
        if (needsRefresh) {
            needsRefresh = false;
            this.startProgressAnimation();
        }
    }

    public void backToMain() {
        // Takes the first scanned image; an empty list throws here.
        imagePath = scanInfo.getImgList().get(0);
        presenter.loadTemplates();
    }

    /**
     * decodeFile returns null for an unreadable path, which leaves the effect view empty; the
     * template view is cleared either way.
     */
    private void showBitmap() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        mIvEffect.setImageBitmap(bitmap);
        animalImg.setImageBitmap(null);
    }

    @Override
    public void showTemplates(List<FaceTemplateBean> templates) {
        templateLoaded = true;
        // Renders only if the container size is already known. A width of 0 means the posted
        // runnable has not run yet, and that runnable will render instead.
        if (!containerMeasured && containerSize[0] > 0) {
            containerMeasured = true;
            renderReport();
        }
    }

    /**
     * With face data, the presenter blends the template at the current scale. Without it, loading
     * is hidden and the raw path goes to handleImagePath(). An empty path is refilled from the
     * first scanned image first.
     */
    private void renderReport() {
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = scanInfo.getImgList().get(0);
        }
        if (null != faceBean) {
            presenter.applyFaceTemplate(imagePath, faceBean, scale);
        } else {
            hideLoading();
            handleImagePath(imagePath);
        }
    }

    @Override
    public void showFace(BaseFaceScanBean bean) {
        AgeCameraFaceBean ageCameraFaceBean = (AgeCameraFaceBean) bean;
        // The image scale is passed to the parser for both of its scale arguments and is also kept
        // for later template calls.
        scale = ageCameraFaceBean.getImgScale();
        faceBean = FaceResultParser.buildCommonFaceBean(ageCameraFaceBean.getFaceContour(), ageCameraFaceBean.getRoll_angle(),
                ageCameraFaceBean.getImgScale(), ageCameraFaceBean.getImgScale());
        renderReport();
    }

    @Override
    protected void onCommonFaceReady(CommonFaceBean commonFaceBean) {
        super.onCommonFaceReady(commonFaceBean);
        this.faceBean = commonFaceBean;
        // Face data from this callback is always used at scale 1.
        this.scale = 1f;
        renderReport();
    }

    private int templateIndex;

    /**
     * Applies the current index, then advances it modulo 8. Indexes run 0 through 7, so the call
     * made at index 7 applies 7 and resets the index to 0.
     */
    public void nextTemplate() {
        presenter.applyTemplate(imagePath, faceBean, templateIndex, scale);
        templateIndex++;
        templateIndex = templateIndex % 8;
    }

    @Override
    public void setResultVisible(boolean success) {
        if (deferResult) {
            deferResult = false;
            needsRefresh = true;
        } else {
            startProgressAnimation();
        }
        // Hiding the mask also logs a statistics event through the setViewVisible() override.
        setViewVisible(mReportMaskLayout, false);
        mSaveBtn.setVisibility(View.VISIBLE);
        mShareBtn.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        ivHuman.setVisibility(View.VISIBLE);
        ivAnimal.setVisibility(View.VISIBLE);
        seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_animal_predict));
        seekBar.setEnabled(true);
    }

    private void startProgressAnimation() {
        // Each frame sets the progress, which fires onProgressChanged() and so runs the cross-fade
        // from photo to animal.
        progressAnimator = ValueAnimator.ofInt(0, seekBar.getMax());
        progressAnimator.setDuration(3000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                seekBar.setProgress(value);
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onFullScreenAdClosed() {
        super.onFullScreenAdClosed();
    }

    @Override
    public ImageView getResultImageView() {
        return mIvEffect;
    }

    @Override
    public ImageView getTemplateImageView() {
        return animalImg;
    }

    @Override
    public int[] getScreenSize() {
        return containerSize;
    }

    @Override
    public void setTitleAndContent(int valueId, int descId) {
        // Both ids must be positive; otherwise the character block keeps whatever visibility the
        // layout gave it.
        if (valueId > 0 && descId > 0) {
            containerCharacter.setVisibility(View.VISIBLE);
            String title=getString(R.string.character_title,getString(valueId));
            tvCharacterTitle.setText(title);
            tvCharacterContent.setText(descId);
        }
    }

    /** The blend is about to be shown: the content area becomes visible. */
    @Override
    public void showContent() {
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        setLoadingVisible(false);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean visible) {
        // While busy is true, onSaveClick() ignores taps.
        busy = visible;
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_save)
    public void onSaveClick() {
        if (busy)
            return;
        saveImage();
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        shareResult();
    }

    @Override
    protected Bitmap getResultBitmap() {
        // The drawing cache is built just for this snapshot and torn down afterwards; if
        // createBitmap throws, the method returns null.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(container.getDrawingCache(), 0, 0, container.getWidth(), container.getHeight());
        } catch (Exception e) {
        }
        container.destroyDrawingCache();
        container.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected String getFunctionName() {
        return getResources().getString(R.string.animal_predict);
    }

    @Override
    protected String getImageKey() {
        // The current blend position keys the saved image, for example "100" once the animation
        // reaches a max of 100.
        return String.valueOf(seekBar.getProgress());
    }

    @Override
    protected String getPageKey() {
        // A missing extra counts as false, which gives "AnimalPResult".
        boolean lockWheel = getIntent().getBooleanExtra("EXTRA_LOCK_FUN", false);
        if (!lockWheel) {
            return "AnimalPResult";
        } else {
            return "AnimalPGetResult";
        }
    }

    @Override
    protected String getScanMode() {
        return "CommonResultSave";
    }

    @Override
    protected String getAnalysisMode() {
        return "CommonResultShare";
    }

    @Override
    public void onDestroy() {
        // Cancels the animator held in the field so it stops driving the seek bar after
        // destruction.
        if (progressAnimator != null)
            progressAnimator.cancel();
        super.onDestroy();
    }

    @Override
    protected void setViewVisible(View view, boolean b) {
        super.setViewVisible(view, b);
        // The event name is the statistic prefix plus "GetResult" when hiding and "Result" when
        // showing. For a prefix of "AnimalPredict", hiding logs "AnimalPredictGetResult".
        LogHelper.log(getIntent().getStringExtra("EXTRA_STATISTIC_PREFIX") + (b ? "" : "Get") + "Result", "FunctionEntrance", from);
    }

    @Override
    protected int getRequestedCount() {
        return 2;
    }

    @Override
    protected String getActionName() {
        return "ACTION_ANIMAL_PREDICT";
    }
}
