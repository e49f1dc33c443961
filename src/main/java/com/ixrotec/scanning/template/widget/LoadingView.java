/*
 * Loading overlay that plays a Lottie animation while visible and consumes touches that reach it,
 * so views underneath do not get them. After inflation it finds the child animation view and
 * registers itself as its own touch listener. show and hide depend on that lookup, so the view
 * must come from a layout containing that child.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrotec.scanning.R;

public class LoadingView extends FrameLayout implements View.OnTouchListener
{
    private LottieAnimationView animationView;

    public LoadingView(Context context)
    {
        super(context);
    }

    public LoadingView(Context context,
            AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LoadingView(Context context,
            AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        animationView = (LottieAnimationView) findViewById(R.id.anim_view);
        setOnTouchListener(this);
    }

    public void show()
    {
        // The overlay is made visible before playback starts; hide reverses both steps, making it
        // GONE and cancelling the animation.
        setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    public void hide()
    {
        setVisibility(View.GONE);
        animationView.cancelAnimation();
    }

    @Override
    public boolean onTouch(View v,
            MotionEvent event)
    {
        // Returning true marks every event as handled, so taps fall no further while the overlay
        // is shown.
        return true;
    }
}
