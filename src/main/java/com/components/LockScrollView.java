/*
 * Nested scroll view whose scrolling can be switched off. One flag gates both touch handling and
 * touch interception; when it is false neither super method runs, so the view neither scrolls nor
 * takes gestures from its children.
 */
package com.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LockScrollView extends NestedScrollView {

    public LockScrollView(@NonNull Context context) {
        super(context);
    }

    public LockScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean scrollEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, this returns false without calling super, so the touch is not consumed
        // here.
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    /**
     * The flag is read on each touch event, so a change applies from the next event onward.
     */
    public void setScrollEnable(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
