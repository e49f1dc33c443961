/*
 * A ViewPager whose swipe paging can be turned off. While canScroll is false, both touch handling
 * and interception return false, so drags pass to other views. Any exception thrown by the base
 * handlers is caught and reported as an unhandled event.
 */
package com.ixrotec.scanning.template.view.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

    /**
     * Starts true, so paging works until setCanScroll(false) is called.
     */
    private boolean canScroll = true;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Handles touch scrolling only while scrolling is enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            if (canScroll) {
                return super.onTouchEvent(ev);
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting while disabled leaves the gesture for the child views.
        try{
            if (canScroll) {
                return super.onInterceptTouchEvent(ev);
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }
}
