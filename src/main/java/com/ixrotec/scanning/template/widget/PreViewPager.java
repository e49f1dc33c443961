/*
 * ViewPager whose swiping can be switched off. While paging is disabled, both touch methods return
 * false without calling the pager, so it neither intercepts nor handles touches. Any Throwable
 * from the pager's own handling is printed and reported as not handled.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreViewPager extends ViewPager
{
    /**
     * Paging is on by default and can be changed at any time; the next touch event uses the new
     * value.
     */
    private boolean pagingEnabled = true;

    public void setPagingEnabled(boolean b)
    {
        this.pagingEnabled = b;
    }

    public PreViewPager(Context context)
    {
        super(context);
    }

    public PreViewPager(Context context,
            AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        try {
            return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try {
            return pagingEnabled ? super.onTouchEvent(event) : false;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
}
