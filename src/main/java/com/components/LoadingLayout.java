/*
 * Frame layout that adds the loading layout as its own child after its XML content is inflated,
 * and consumes every touch that reaches it so views underneath do not react.
 */
package com.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ixrotec.base.R;

public class LoadingLayout extends FrameLayout {
    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only during XML inflation, so an instance built in code gets no
        // loading content.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, this, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
