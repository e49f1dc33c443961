/*
 * RecyclerView that decides for itself whether a move gesture should be intercepted. On down
 * events it records the active pointer and its position. On a later move, while not already
 * dragging, it intercepts only when the travel from that point passes the touch slop along an axis
 * the layout manager can scroll. If only one axis scrolls, that axis must also dominate.
 * requestDisallowInterceptTouchEvent has an empty body, so children cannot switch off this
 * interception. setScrollingTouchSlop keeps the local slop in step with the parent's setting.
 */
package defaultpackage;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchSlopRecyclerView extends RecyclerView {
    /**
     * -1 means no pointer is tracked yet.
     */
    private int activePointerId = -1;
    private int touchSlop;
    private static final int INVALID_POINTER = -1;
    private int lastX;
    private int lastY;

    public TouchSlopRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This starting value matches what setScrollingTouchSlop picks for TOUCH_SLOP_DEFAULT.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public TouchSlopRecyclerView(Context context) {
        this(context, null);
    }

    public TouchSlopRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Any other constant leaves touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN is recognised for any
        // finger.
        final int action = MotionEventCompat.getActionMasked(e);
        final int actionIndex = MotionEventCompat.getActionIndex(e);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 为了兼容多点触碰
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest
                // pixel.
                lastX = (int) (e.getX() + 0.5f);
                lastY = (int) (e.getY() + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEventCompat.ACTION_POINTER_DOWN:
                // 为了兼容多点触碰
                activePointerId = MotionEventCompat.getPointerId(e, actionIndex);
                lastX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
                lastY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(e, activePointerId);

                // A negative index means the tracked pointer is not in this event. The method
                // returns false without calling super.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
                // 自己去做判断
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - lastX;
                    final int dy = y - lastY;
                    boolean startScroll = false;
                    final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // 水平(左右)
                    if (canScrollHorizontally && Math.abs(dx) > touchSlop &&
                            (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                        startScroll = true;
                    }
                    // 垂直(上下)
                    if (canScrollVertically && Math.abs(dy) > touchSlop &&
                            (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                        startScroll = true;
                    }
                    // If startScroll is false, super is skipped by short-circuit. If it is true,
                    // super still has the final say and updates its own drag state.
                    return startScroll && super.onInterceptTouchEvent(e);
                }
            }
            return super.onInterceptTouchEvent(e);
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }
}
