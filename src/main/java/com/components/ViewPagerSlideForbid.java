/*
 * A ViewPager whose swiping can be switched off. While slideEnabled is false, which is the
 * default, both touch hooks return false, so drags are neither intercepted nor consumed.
 * setSlide(true) restores normal ViewPager handling.
 */
package com.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlideForbid extends ViewPager{
    public ViewPagerSlideForbid(Context context) {
        super(context);
    }

    public ViewPagerSlideForbid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //是否可以进行滑动
    private boolean slideEnabled  = false;

    public void setSlide(boolean isSlide){
        this.slideEnabled = isSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideEnabled ? super.onInterceptTouchEvent(ev) : slideEnabled;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled ? super.onTouchEvent(ev) : slideEnabled;
    }
}
