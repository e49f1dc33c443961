/*
 * Image view that can animate a change of its image matrix instead of jumping to it. Once enabled,
 * setAnimationImageMatrix starts a shared MatrixAnimation from the current matrix to the target
 * and requests a redraw. Each onDraw then samples the animation at the current time and applies
 * that matrix, which causes the next frame. When the animation has ended, onDraw clears the
 * animating flag. While animation is disabled, setAnimationImageMatrix does nothing.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import defaultpackage.BaseImageView;
import defaultpackage.MatrixAnimation;

public class RotatableImageView extends BaseImageView
{
    public RotatableImageView(
            Context context)
    {
        super(context);
    }

    public RotatableImageView(Context context,
            AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Length of each matrix transition, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 250;
    private boolean animationEnabled = false;
    private boolean animating = false;
    private MatrixAnimation animation = null;
    private Transformation transformation = null;

    /**
     * animate image matrix changes
     * 
     * @param enable
     *            use animation or not
     */
    public void setAnimationEnable(boolean enable)
    {
        animationEnabled = enable;
        // The Transformation is allocated once, when animation is first enabled; onDraw reads it
        // only while enabled, so it exists by then.
        if (enable && transformation == null)
        {
            transformation = new Transformation();
        }
    }

    public boolean isAnimationEnabled()
    {
        return animationEnabled;
    }

    public void setAnimationImageMatrix(Matrix matrix)
    {
        if (animationEnabled)
        {
            // The flag stays true until a draw after the animation has ended, so isAnimating
            // reports true slightly past the last frame.
            animating = true;
            // A single animation object is reused: each call resets its start to the matrix shown
            // now, so a new target interrupts a running transition from its current point.
            if (animation == null)
            {
                animation = new MatrixAnimation(getImageMatrix(), matrix);
                animation.setDuration(ANIMATION_DURATION);
            }
            animation.setStartMatrix(getImageMatrix());
            animation.setEndMatrix(matrix);
            animation.start();

            invalidate();
        }
    }

    public boolean isAnimating()
    {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (animationEnabled)
        {
            if (animation != null && !animation.hasEnded())
            {
                animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                // If the sampled matrix equals the current one, setting it would change nothing,
                // so a redraw is requested directly to keep frames coming; otherwise
                // setImageMatrix applies the new matrix and triggers the next draw.
                if (transformation.getMatrix().equals(getImageMatrix()))
                {
                    invalidate();
                }
                else
                {
                    setImageMatrix(transformation.getMatrix());
                }
            }
            else
            {
                animating = false;
            }
        }
    }
}
