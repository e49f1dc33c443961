/*
 * A RecyclerView that, while expanded, watches vertical drags on top of normal scrolling. It
 * reports partial upward pulls to a SwipeListener and tells it when a full swipe up completes.
 * After a swipe fires, the view leaves the expanded state and ignores further drags until
 * setExpand(true) is called. Every event is still passed on to RecyclerView, so the list scrolls
 * as usual.
 */
package com.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixrotec.scanning.mvp.view.fragment.WallPaperFragment;

/**
 * 监听上滑手势的 RecyclerView
 */
public class CallRecyclerView extends RecyclerView {

    /**
     * Raw screen Y of the last press, so offsets stay correct while the view itself moves during
     * the pull.
     */
    private float downY;
    /**
     * Starts true; triggerSwipeUp sets it to false and only setExpand sets it back.
     */
    private boolean expanded = true;

    public interface SwipeListener {
        void onSwipeUp();

        void onDrag(float dy);
    }

    public CallRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CallRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CallRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Records the press here as well, so downY holds a start point even when a child handles the
     * press and onTouchEvent never receives it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Once a move passes the slop, this stays true until release or cancel, so later small moves
     * keep reporting without being checked against the slop again.
     */
    private boolean dragging;
    private int touchSlop;
    private SwipeListener listener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The touch slop is read on the first event and cached, because a value of 0 means it has
        // not been loaded yet.
        if (touchSlop == 0) {
            ViewConfiguration configuration = ViewConfiguration.get(getContext());
            touchSlop = configuration.getScaledTouchSlop();
        }

        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录彼时的位置
                downY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Negative dY means the finger moved up. For example, with a slop of 24 and a
                // tabHeight of 150, dY of -80 reports onDrag(-80), and dY of -160 triggers the
                // swipe. Downward moves only set dragging.
                float dY = rawY - downY;
                // 展开状态下移动超过触摸阈值后视为拖动
                if (expanded && (dragging || Math.abs(dY) > touchSlop)) {
                    dragging = true;
                    if (dY < 0 && dY > -WallPaperFragment.tabHeight) {
                        if (listener != null) {
                            listener.onDrag(dY);
                        }
                    } else if (dY <= -WallPaperFragment.tabHeight) {
                        // 上拉距离已足够，触发上滑
                        triggerSwipeUp();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Recomputed from the release point, because the value from MOVE belongs to a
                // different case.
                dY = rawY - downY;
                if (expanded) {
                    // On release, a net upward move beyond the slop while expanded triggers the
                    // swipe.
                    if (dY < -touchSlop) {
                        triggerSwipeUp();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Leaves the expanded state before notifying the listener, so later MOVE and UP events in the
     * same gesture cannot fire the swipe a second time.
     */
    private void triggerSwipeUp() {
        expanded = false;
        if (listener != null) {
            listener.onSwipeUp();
        }
    }

    /**
     * Call with true to allow the next drag and swipe after one has fired.
     */
    public void setExpand(boolean expand) {
        this.expanded = expand;
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }
}
