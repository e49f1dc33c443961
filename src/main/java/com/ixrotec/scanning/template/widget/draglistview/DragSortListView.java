package com.ixrotec.scanning.template.widget.draglistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import defaultpackage.DragSortTouchHandler;

/**
 * ListView whose rows can be dragged to a new place (after DSLV's DragSortListView): a
 * FloatViewManager draws the dragged row as a floating view, the drop reports (from, to) to the
 * DropListener; a remove reports the row to the RemoveListener. Its default touch handler is a
 * DragSortTouchHandler, which starts a drag when a row is pressed.
 */
public class DragSortListView extends ListView {

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onFloatViewMoved(View floatView, Point floatPoint, Point touchPoint);

        void onDestroyFloatView(View floatView);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragScrollProfile {
        /**
         * @param w how deep the touch is in the scroll region, 0..1
         * @param t time since the last scroll step, ms
         * @return scroll speed in pixels per ms
         */
        float getSpeed(float w, long t);
    }

    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile dragScrollProfile;
    private boolean dragEnabled = true;
    private boolean touchIntercepted;

    private View floatView;
    private int srcPos = INVALID_POSITION;
    private int floatPos = INVALID_POSITION;
    private int dragDeltaX;
    private int dragDeltaY;
    private int lastX;
    private int lastY;
    private long lastScrollTime;
    private final Point floatLoc = new Point();
    private final Point touchLoc = new Point();

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DragSortTouchHandler controller = new DragSortTouchHandler(this);
        setFloatViewManager(controller);
        setOnTouchListener(controller);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        dragScrollProfile = profile;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** true while the list itself has taken the gesture (a scroll), so no drag may start. */
    public boolean isTouchIntercepted() {
        return touchIntercepted;
    }

    /**
     * Starts dragging the row at position (headers not counted); deltaX/deltaY are the touch
     * point's offset inside the row. The flags of the touch handler are accepted as given.
     */
    public boolean startDrag(int position, int dragFlags, int deltaX, int deltaY) {
        if (!dragEnabled || floatView != null || floatViewManager == null || getAdapter() == null) {
            return false;
        }
        View v = floatViewManager.onCreateFloatView(position);
        if (v == null) {
            return false;
        }
        floatView = v;
        srcPos = position;
        floatPos = position;
        dragDeltaX = deltaX;
        dragDeltaY = deltaY;
        int width = v.getLayoutParams() != null && v.getLayoutParams().width > 0 ? v.getLayoutParams().width : getWidth();
        int height = v.getLayoutParams() != null && v.getLayoutParams().height > 0 ? v.getLayoutParams().height : 0;
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        moveFloatView(lastX, lastY);
        return true;
    }

    /**
     * Ends the drag: with remove the dragged row goes to the RemoveListener, otherwise the drop
     * (from, to) goes to the DropListener. velocityX is the fling speed of a remove (unused here).
     */
    public boolean stopDrag(boolean remove, float velocityX) {
        if (floatView == null) {
            return false;
        }
        int from = srcPos;
        int to = floatPos;
        destroyFloatView();
        if (remove) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
        } else if (dropListener != null && to >= 0 && to < getItemCountNoHeaders()) {
            dropListener.drop(from, to);
        }
        return true;
    }

    /** Removes the row at which (headers not counted) through the RemoveListener. */
    public void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        saveTouch(ev);
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            touchIntercepted = false;
        }
        if (floatView != null) {
            return true;
        }
        if (super.onInterceptTouchEvent(ev)) {
            touchIntercepted = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        saveTouch(ev);
        if (floatView == null) {
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchIntercepted = false;
            }
            return handled;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                moveFloatView((int) ev.getX(), (int) ev.getY());
                dragScroll((int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                moveFloatView((int) ev.getX(), (int) ev.getY());
                stopDrag(false, 0f);
                break;
            case MotionEvent.ACTION_CANCEL:
                floatPos = srcPos;
                stopDrag(false, 0f);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(floatLoc.x, floatLoc.y);
            floatView.draw(canvas);
            canvas.restore();
        }
    }

    private void saveTouch(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
    }

    private int getItemCountNoHeaders() {
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private void moveFloatView(int x, int y) {
        touchLoc.set(x, y);
        floatLoc.set(x - dragDeltaX, y - dragDeltaY);
        floatPos = positionAt(y);
        if (floatViewManager != null) {
            floatViewManager.onFloatViewMoved(floatView, floatLoc, touchLoc);
        }
        invalidate();
    }

    /** The row (headers not counted) under y; above the first row gives the first, below the last the last. */
    private int positionAt(int y) {
        int count = getItemCountNoHeaders();
        if (count <= 0) {
            return INVALID_POSITION;
        }
        int headers = getHeaderViewsCount();
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION) {
            View first = getChildAt(0);
            position = first != null && y < first.getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        return Math.max(0, Math.min(count - 1, position - headers));
    }

    /** Scrolls while the touch is in the top or bottom sixth of the list, at the profile's speed. */
    private void dragScroll(int y) {
        if (dragScrollProfile == null || getHeight() <= 0) {
            return;
        }
        float region = getHeight() / 6f;
        float depth;
        int direction;
        if (y < region) {
            depth = (region - y) / region;
            direction = -1;
        } else if (y > getHeight() - region) {
            depth = (y - (getHeight() - region)) / region;
            direction = 1;
        } else {
            lastScrollTime = 0;
            return;
        }
        long now = SystemClock.uptimeMillis();
        long elapsed = lastScrollTime == 0 ? 16 : now - lastScrollTime;
        lastScrollTime = now;
        int distance = (int) (dragScrollProfile.getSpeed(Math.min(1f, depth), elapsed) * elapsed);
        if (distance != 0) {
            smoothScrollBy(direction * distance, 0);
        }
    }

    private void destroyFloatView() {
        if (floatView != null) {
            View v = floatView;
            floatView = null;
            if (floatViewManager != null) {
                floatViewManager.onDestroyFloatView(v);
            }
        }
        srcPos = INVALID_POSITION;
        floatPos = INVALID_POSITION;
        lastScrollTime = 0;
        invalidate();
    }
}
