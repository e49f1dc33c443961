/*
 * Plays a looping cross-fade between two child views, iv_original and iv_effect, which are looked
 * up after inflation. Callers switch it with setNeedPlay, and window attach and detach, pause and
 * resume all follow that flag. One AnimatorSet runs a fade-in and then a fade-out, and both drive
 * onAnimationUpdate, which sets the two alphas as complements. The set's end listener restarts it
 * while playing stays true and MainFragment.visible holds. Stopping cancels and drops a started
 * set and leaves only the effect view shown, fully opaque.
 */
package com.components;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.mvp.view.fragment.MainFragment;


public class MainFlowEffectAnimView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private static final long ANIMATION_DURATION_MS = 1500;

    //延迟开始
    private static final long START_DELAY_MS = 1000;

    private static final long FADE_DURATION_MS = 1500;

    private AnimatorSet animatorSet;

    /**
     * Whether the owner wants the loop; it is kept across detach, so reattaching to a window
     * restarts the loop.
     */
    private boolean needPlay;

    /**
     * True from a successful startAnimation until stopAnimation; the end listener reads it to
     * decide whether to loop again.
     */
    private boolean playing;

    private View originalView;

    private View effectView;

    public MainFlowEffectAnimView(@NonNull Context context) {
        super(context);
    }

    public MainFlowEffectAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFlowEffectAnimView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        originalView = findViewById(R.id.iv_original);
        effectView = findViewById(R.id.iv_effect);
    }

    public void setNeedPlay(boolean needPlay) {
        this.needPlay = needPlay;

        if (this.needPlay) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // Returns without touching the views when a loop is already on or the MainFragment flag is
        // false, so a repeated call does not restart the cycle midway.
        if (this.playing || !MainFragment.visible) {
            return;
        }

        // Starts from the effect-only frame, which matches the fade-in's first value of 0.
        originalView.setAlpha(0f);
        effectView.setAlpha(1f);

        originalView.setVisibility(View.VISIBLE);
        effectView.setVisibility(View.VISIBLE);

        // The set is built lazily and kept until stopAnimation discards it, so pause and resume
        // act on the same instance.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();

            ValueAnimator fadeInAnim = ValueAnimator.ofFloat(0f, 1f);
            fadeInAnim.addUpdateListener(this);
            fadeInAnim.setDuration(FADE_DURATION_MS);
            fadeInAnim.setStartDelay(START_DELAY_MS);

            ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(1f, 0f);
            fadeOutAnim.addUpdateListener(this);
            fadeOutAnim.setDuration(FADE_DURATION_MS);
            fadeOutAnim.setStartDelay(START_DELAY_MS);

            // Each cycle is a 1000 ms delay, a 1500 ms fade-in, another 1000 ms delay and a 1500
            // ms fade-out, about 5000 ms in total: the original view appears over the effect and
            // then fades away again.
            animatorSet.play(fadeInAnim).before(fadeOutAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if (!playing || !MainFragment.visible) {
                        return;
                    }

                    // Restarting from the end callback makes the cycle loop; clearing playing or
                    // the visibility flag ends the loop after the current pass.
                    animatorSet.start();
                }
            });
        }

        if (animatorSet.isRunning()) {
            animatorSet.cancel();

            this.playing = false;
        }

        animatorSet.start();

        this.playing = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (needPlay) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (needPlay) {
            stopAnimation();
        }
    }

    /**
     * Freezes the set at its current frame; with no set it falls back to stopAnimation, which does
     * nothing unless playing is set.
     */
    public void pauseAnimation() {
        if (!needPlay) {
            return;
        }

        if (animatorSet != null) {
            animatorSet.pause();
        } else {
            stopAnimation();
        }
    }

    public void resumeAnimation() {
        if (!needPlay) {
            return;
        }

        if (animatorSet != null) {
            animatorSet.resume();
        } else {
            // 恢复阶段如果已经移除之前的AnimatorSet，重新start
            startAnimation();
        }
    }

    private void stopAnimation() {
        if (!playing) {
            return;
        }

        this.playing = false;
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();

            // The set is dropped only if it was started, so the next start builds a new one.
            animatorSet = null;
        }

        // Leaves a still frame that shows only the effect view at full opacity.
        originalView.setVisibility(View.GONE);
        effectView.setAlpha(1f);
        effectView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (effectView != null) {
            float alpha = (float) animation.getAnimatedValue();
            // One animated value serves both views as complements: 0.25 gives the original 0.25
            // and the effect 0.75, so the two alphas always sum to 1.
            originalView.setAlpha(alpha);
            effectView.setAlpha(1 - alpha);
        }
    }
}
