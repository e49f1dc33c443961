package com.ixrotec.scanning.template.view.collage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import defaultpackage.EditStateListener;

/**
 * The picture that follows the finger while a collage cell is dragged: it grows from the cell's bounds to
 * the drag bounds, moves with the finger and is hidden when the drag ends; the edit-state listener hears
 * when it shows and hides.
 */
public class CollageCoverView extends android.support.v7.widget.AppCompatImageView {
    private EditStateListener listener;
    private ValueAnimator animator;
    private float offsetX;
    private float offsetY;

    public CollageCoverView(Context context) {
        super(context);
    }

    public CollageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setListener(EditStateListener listener) {
        this.listener = listener;
    }

    /** Animates the cover from start to to (on-screen rectangles); from is where it came from. */
    public void animateBounds(final RectF start, final RectF to, RectF from) {
        if (animator != null) {
            animator.cancel();
        }
        offsetX = 0f;
        offsetY = 0f;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                place(new RectF(start.left + (to.left - start.left) * f, start.top + (to.top - start.top) * f,
                        start.right + (to.right - start.right) * f, start.bottom + (to.bottom - start.bottom) * f));
                setTranslationX(getTranslationX() + offsetX);
                setTranslationY(getTranslationY() + offsetY);
            }
        });
        place(start);
        animator.start();
    }

    private void place(RectF rect) {
        int[] origin = new int[2];
        if (getParent() instanceof android.view.View) {
            ((android.view.View) getParent()).getLocationInWindow(origin);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(rect.width()), Math.round(rect.height()));
        setLayoutParams(params);
        setTranslationX(rect.left - origin[0]);
        setTranslationY(rect.top - origin[1]);
    }

    public void moveBy(float dx, float dy) {
        if (animator != null && animator.isRunning()) {
            offsetX += dx;
            offsetY += dy;
        }
        setTranslationX(getTranslationX() + dx);
        setTranslationY(getTranslationY() + dy);
    }

    public void show() {
        setShow(true);
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
        if (listener != null) {
            listener.onEditModeChanged(show);
        }
    }
}
