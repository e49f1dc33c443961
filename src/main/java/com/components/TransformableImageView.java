/*
 * Shows the drawable through one Matrix that starts out fitting the picture centred and is then
 * changed by finger gestures and by rotate. Each change is posted onto the same matrix and applied
 * with setImageMatrix, which only takes effect because the scale type is MATRIX. A new drawable or
 * a new view size refits the picture and discards the user's transform. Finger gestures compare
 * each event with the previous one through the last* fields.
 */
package com.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView whose picture the user moves with one finger and zooms (and, when allowed, turns)
 * with two; the transform is kept in a matrix that starts as "fit centre".
 */
public class TransformableImageView extends ImageView {

    private final Matrix transform = new Matrix();
    private boolean canTouch = true;
    private boolean canRotateByFinger = true;
    /**
     * Set once fitCenter has run for the current drawable and size, so it does not fit again until
     * one of them changes.
     */
    private boolean fitted;
    private OpListener opListener;

    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;
    private int lastPointerCount;

    public TransformableImageView(Context context) {
        this(context, null);
    }

    public TransformableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setCanRotateByFinger(boolean canRotateByFinger) {
        this.canRotateByFinger = canRotateByFinger;
    }

    /** Heard after each zoom by the fingers. */
    public void setOpListener(OpListener opListener) {
        this.opListener = opListener;
    }

    /** Turns the picture about the view's centre, at once or over 200 ms. */
    public void rotate(float degrees, boolean animate) {
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        if (!animate) {
            transform.postRotate(degrees, cx, cy);
            setImageMatrix(transform);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, degrees);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Rotation already applied. Each frame applies only the increase: for a 90° turn,
            // values of 30, 75 and 90 turn by 30, 45 and 15, ending exactly at the requested
            // angle.
            private float done;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                transform.postRotate(value - done, cx, cy);
                done = value;
                setImageMatrix(transform);
            }
        });
        animator.start();
    }

    /** With true, shows the picture again with the latest transform (as the user left it). */
    public void setBackToStackTop(boolean back) {
        if (back) {
            setImageMatrix(transform);
            invalidate();
        }
    }

    /** A copy of the transform from the picture's pixels to the view. */
    public Matrix getTransformableMatrix() {
        // Returns a copy, so callers cannot change this view's transform through it.
        return new Matrix(transform);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitted = false;
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitted = false;
        fitCenter();
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        // Waits until there is a drawable with a real size and a laid-out view. It is called from
        // both setImageDrawable and onSizeChanged, so whichever comes last does the fit.
        if (fitted || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // A 2000×1000 picture in a 1080×1920 view: scale is min(0.54, 1.92) = 0.54, giving
        // 1080×540, shifted down by (1920 − 540) / 2 = 690.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        transform.setScale(scale, scale);
        transform.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
        setImageMatrix(transform);
        fitted = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || getDrawable() == null) {
            return false;
        }
        int count = event.getPointerCount();
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Reset so no move is applied against a finished gesture; the next ACTION_DOWN records
            // fresh values.
            lastPointerCount = 0;
            return true;
        }
        float x = count > 1 ? (event.getX(0) + event.getX(1)) / 2f : event.getX();
        float y = count > 1 ? (event.getY(0) + event.getY(1)) / 2f : event.getY();
        float span = count > 1 ? (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) : 0f;
        float angle = count > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : 0f;
        // Only moves with an unchanged finger count apply, so a second finger landing does not
        // make the picture jump.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastPointerCount) {
            transform.postTranslate(x - lastX, y - lastY);
            if (count > 1 && lastSpan > 0f && span > 0f) {
                // Zoom and turn happen about the fingers' midpoint. Fingers going from 200 px to
                // 300 px apart scale the picture by 1.5 around it.
                transform.postScale(span / lastSpan, span / lastSpan, x, y);
                if (canRotateByFinger) {
                    transform.postRotate(angle - lastAngle, x, y);
                }
                // Only two-finger steps notify the listener; one-finger pans do not.
                if (opListener != null) {
                    opListener.onOp();
                }
            }
            setImageMatrix(transform);
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        lastPointerCount = count;
        return true;
    }

    public interface OpListener {
        void onOp();
    }
}
