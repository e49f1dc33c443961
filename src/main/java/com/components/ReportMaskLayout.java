/*
 * Draws a blurred copy of a result image over the report with a watch-ad button, and animates that
 * button to draw attention. A bitmap given to blurBitmap is copied, blurred on a background
 * scheduler and shown on the main thread. Any earlier blur job is disposed first, and the latest
 * one is disposed on detach. Visibility drives the rest: becoming visible logs an event, may swap
 * the description after a click, and starts either a frame guide on the first result or a looping
 * pulse. Hiding stops both, and click counting plus the first-result flag link onClick to what the
 * next show plays.
 */
package com.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrotec.scanning.R;

import defaultpackage.AppContextHolder;
import defaultpackage.AppPrefs;
import defaultpackage.FastBlur;
import defaultpackage.LogHelper;
import android.support.annotation.NonNull;
import defaultpackage.BlurUtils;
import defaultpackage.SchedulerProvider;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * 结果模糊布局
 */

public class ReportMaskLayout extends CardView implements View.OnClickListener {

    private ImageView blurImageView;
    private TextView descView;
    private View watchAdButton;
    private View.OnClickListener watchAdListener;
    private Disposable blurDisposable;
    private ImageView guideImageView;
    private String pageEntrance;
    private String functionItem;
    private boolean fixedDesc;
    /**
     * Counts watch-ad clicks made while a listener is set; any count above zero lets setVisibility
     * swap the description.
     */
    private int watchAdClickCount;
    private AnimatorSet bounceAnimator;

    public ReportMaskLayout(Context context) {
        super(context);
    }

    public ReportMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportMaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after this inflation, which runs when the layout comes from XML;
        // until then the view fields are null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_report_mask, this, true);
        blurImageView = (ImageView) findViewById(R.id.iv_mask_blur);
        descView = (TextView) findViewById(R.id.tv_desc);
        watchAdButton = findViewById(R.id.btn_watch_ad);
        watchAdButton.setOnClickListener(this);
        guideImageView = (ImageView) findViewById(R.id.iv_guide);
        // Elevation and corner radius are zeroed so the card draws flat, and blurBitmap may set a
        // radius later.
        setCardElevation(0);
        setRadius(0);
    }

    protected void startGuideAnimation() {
        guideImageView.setVisibility(VISIBLE);
        // The guide background must be an AnimationDrawable or null, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) guideImageView.getBackground();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void stopGuideAnimation() {
        // Frames are stopped only while the guide is showing, and the guide image itself stays
        // visible.
        if (guideImageView.getVisibility() != VISIBLE) {
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) guideImageView.getBackground();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    public void setWatchAdBtnOnClickListener(View.OnClickListener onClickListener) {
        watchAdListener = onClickListener;
    }

    /**
     * 设置模糊图片 bitmap
     */
    public void setBlurBitmap(Bitmap scanInfo) {
        blurBitmap(scanInfo, 0);
    }

    public void blurBitmap(Bitmap bitmap, float dpRadius) {
        // dpRadius goes straight to the card corner radius, and setBlurBitmap passes 0.
        setRadius(dpRadius);
        // Disposing the previous job stops a slower earlier blur from overwriting a newer one.
        if (blurDisposable != null) {
            blurDisposable.dispose();
        }
        // The bitmap must not be null. It is copied as a mutable ARGB_8888 bitmap on the calling
        // thread, so the blur works on the copy and the caller's bitmap is left unchanged.
        blurDisposable = Observable.just(bitmap.copy(Bitmap.Config.ARGB_8888, true))
                .map(ReportMaskLayout::applyBlur)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe((Consumer<Bitmap>) ReportMaskLayout.this::showBlurredBitmap);
    }

    private static Bitmap applyBlur(Bitmap bitmap) throws Exception {
        Bitmap blurredBitmap;
        // Below API 18 the blur runs through FastBlur, otherwise through RenderScript with the app
        // context; both use radius 25.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blurredBitmap = FastBlur.blur(bitmap, 25, true);
        } else {
            blurredBitmap = BlurUtils.blurWithRenderScript(AppContextHolder.getContext(), bitmap, 25);
        }
        return blurredBitmap;
    }

    private void showBlurredBitmap(Bitmap bitmap) throws Exception {
        if (blurImageView != null) {
            blurImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach keeps a pending blur from setting its result after the view leaves
        // the window.
        if (blurDisposable != null) {
            blurDisposable.dispose();
        }
    }

    public void setBlurBitmapScaleType(ImageView.ScaleType scaleType) {
        if (blurImageView != null) {
            blurImageView.setScaleType(scaleType);
        }
    }

    public void fadeInBlur() {
        // Fades the blur in from transparent to opaque over 500 ms, and does nothing before
        // inflation.
        if (blurImageView != null) {
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(blurImageView, "alpha", 0.0f, 1.0f);
            alphaAnimator.setDuration(500);
            alphaAnimator.start();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Without a listener a tap does nothing: no count, no log, and the first-result flag stays
        // set.
        if (watchAdListener != null) {
            // Clearing the first-result flag makes the next show play the pulse instead of the
            // guide.
            AppPrefs.clearFirstToResult();
            ++watchAdClickCount;
            watchAdListener.onClick(view);
            LogHelper.log("FilterResultWatchVideo", "pageEntrance", pageEntrance, "functionItem", functionItem);
        }
    }

    public void setStatsInfo(String pageEntrance, String functionItem) {
        this.pageEntrance = pageEntrance;
        this.functionItem = functionItem;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also runs when an ancestor's visibility changes, so the shadow event can be logged
        // more than once.
        if (visibility == VISIBLE) {
            LogHelper.log("FilterResultShadow", "pageEntrance", pageEntrance, "functionItem", functionItem);
        }
    }

    public void setFixedDesc(boolean fixed) {
        this.fixedDesc = fixed;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The description changes only when it is not fixed and after at least one watch-ad click;
        // the rejuvenation screen sets it fixed, so there the text never changes.
        if (!fixedDesc && visibility == VISIBLE && watchAdClickCount > 0) {
            descView.setText(R.string.ad_dialog_desc_fun_all);
        }

        if (visibility == VISIBLE) {
            if (AppPrefs.isFirstToResult()) {
                startGuideAnimation();
            } else {
                playPulseAnimation();
            }
        } else {
            // Cancelling the set also ends it, but the end listener then finds the view no longer
            // visible and does not restart it.
            if (bounceAnimator != null) {
                bounceAnimator.cancel();
            }
            stopGuideAnimation();
        }
    }

    private void playPulseAnimation() {
        // The set is built once and reused: it scales up to 1.15 over 300 ms and back to 1 over
        // 300 ms, about 600 ms per pulse.
        if (bounceAnimator == null) {
            PropertyValuesHolder holderA1 = PropertyValuesHolder.ofFloat("scaleX", 1F, 1.15F);
            PropertyValuesHolder holderA2 = PropertyValuesHolder.ofFloat("scaleY", 1F, 1.15F);
            Animator onAnimator = ObjectAnimator.ofPropertyValuesHolder(watchAdButton, holderA1, holderA2).setDuration(300);

            PropertyValuesHolder holderB1 = PropertyValuesHolder.ofFloat("scaleX", 1.15F, 1F);
            PropertyValuesHolder holderB2 = PropertyValuesHolder.ofFloat("scaleY", 1.15F, 1F);
            Animator offAnimator = ObjectAnimator.ofPropertyValuesHolder(watchAdButton, holderB1, holderB2).setDuration(300);

            bounceAnimator = new AnimatorSet();
            bounceAnimator.play(onAnimator).before(offAnimator);
            bounceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // 仍在窗口上时循环播放
                    if (isAttachedToWindow() && getVisibility() == VISIBLE && watchAdButton != null) {
                        // The pulse restarts after each end and loops while the view is attached,
                        // visible and the button exists.
                        bounceAnimator.start();
                    }
                }
            });
        }
        bounceAnimator.start();
    }
}
