/*
 * Turns raw touch events on a DragSortListView into drag, fling-remove and tap-remove actions.
 * onTouch feeds every event to a GestureDetector that calls back this object. Only after a drag
 * has started in fling state does it also feed a second detector, whose listener decides fling
 * removals. onDown hit-tests the touch against the drag, fling and remove handles and records the
 * row's offsets; onDown, onScroll or onLongPress then call startDrag according to dragMode. The
 * flags dragStarted and dragInProgress and the value floatX carry state across one gesture;
 * ACTION_UP or ACTION_CANCEL clear the flags and onDown resets floatX.
 */
package defaultpackage;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.ixrotec.scanning.template.widget.draglistview.DragSortListView;

/**
 * 这个类监听onTouch事件，并且在检测到拖拽或者抛开手势时开始拖拽或者抛开。
 */
public class DragSortTouchHandler extends FloatViewCreator implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * 抛开移除模式
     */
    public static final int DRAG_STATE_FLING = 1;
    /**
     * Reuses ListView.INVALID_POSITION so that results from pointToPosition can be compared
     * against it directly.
     */
    public static final int NO_POSITION = ListView.INVALID_POSITION;

    /**
     * 按下的时候  开始拖拽
     */
    public static final int MODE_NONE = 0;

    /**
     * 滑动的时候  开始拖拽
     */
    public static final int MODE_SCROLL_CLICK = 1;

    /**
     * 长按的时候  开始拖拽
     */
    public static final int MODE_LONGPRESS = 2;

    /**
     * 单击移除手柄移除模式
     */
    public static final int STATE_IDLE = 0;
    /**
     * Compared against DRAG_STATE_FLING, which enables the fling detector and the fling-handle
     * lookup, and against STATE_IDLE, which enables the remove handle and tap removal.
     */
    private int dragState;

    /**
     * Receives every event while dragging is enabled and calls back into this class; flingDetector
     * below uses flingListener instead.
     */
    private GestureDetector gestureDetector;
    private GestureDetector flingDetector;

    /**
     * Minimum finger movement in pixels, taken from the system configuration, before onScroll
     * treats movement as vertical or horizontal dragging.
     */
    private int touchSlop;

    private DragSortListView dragListView;

    /**
     * 拖拽模式，取值是 {MODE_NONE},{MODE_SCROLL_CLICK} 或者 {MODE_LONGPRESS}
     */
    private int dragMode = MODE_NONE;

    private boolean sortEnabled = true;

    private boolean flingEnabled = false;

    /**
     * true 如果正在横向拖拽抛开
     */
    private boolean dragInProgress = false;

    /**
     * 按下时拖拽手柄所在的 Item 位置
     */
    private int hitPosition = NO_POSITION;

    /**
     * 按下时抛开手柄所在的 Item 位置
     */
    private int flingPosition = NO_POSITION;

    /**
     * 按下时移除手柄所在的 Item 位置
     */
    private int removePosition = NO_POSITION;
    /**
     * Handle view ids passed to hitTestHandle; an id of 0 makes the whole row act as the handle.
     */
    private int dragHandleIdValue, removeHandleId, flingHandleId;

    /**
     * true 如果已经检测到拖拽开始
     */
    private boolean dragStarted = false;

    /**
     * 按下时手指的x和y轴坐标
     */
    private int downX, downY;

    /**
     * hitTestHandle()方法内部使用的全局坐标点.
     */
    private int[] viewLocation = new int[2];

    /**
     * 点击按下的 Item 的左坐标偏移量
     */
    private int hitItemLeft, hitItemTop;

    /**
     * 请求抛开视图移动的速度.
     */
    private float flingVelocity = 500.0f;

    /**
     * 浮动视图的左侧x坐标
     */
    private int floatX;

    /**
     * 如果当前手势处理器可以拖拽移动一次，返回true
     */
    private boolean mayDrag;

    /**
     * 抛 onFling()方法的检查器
     */
    private GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
        // Stops the drag with removal only while a horizontal fling drag is in progress and the
        // fling is faster than flingVelocity, unless the float view has already moved more than a
        // fifth of the list width the other way. Example: a 1000 px list gives flingWidth 200;
        // velocityX 800 with floatX -100 removes, with floatX -300 it does not.
        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (flingEnabled && dragInProgress) {
                int flingWidth = dragListView.getWidth() / 5;
                if (velocityX > flingVelocity) {
                    if (floatX > -flingWidth) {
                        dragListView.stopDrag(true, velocityX);
                    }
                } else if (velocityX < -flingVelocity) {
                    if (floatX < flingWidth) {
                        dragListView.stopDrag(true, velocityX);
                    }
                }
                // Cleared whatever the outcome, so one gesture gets at most one fling decision.
                dragInProgress = false;

            }
            return false; // 默认都没有处理点击事件
        }
    };

    public DragSortTouchHandler(DragSortListView listView) {
        // Defaults: handle id 0 so the whole row is the drag handle, drag starting on touch down,
        // drag state 1 (equal to DRAG_STATE_FLING), and no remove or fling handle.
        this(listView, 0, MODE_NONE, 1);
    }

    public DragSortTouchHandler(DragSortListView listView, int dragHandleId, int dragMode, int dragState) {
        this(listView, dragHandleId, dragMode, dragState, 0);
    }

    public DragSortTouchHandler(DragSortListView listView, int dragHandleId, int dragMode, int dragState, int removeHandleId) {
        this(listView, dragHandleId, dragMode, dragState, removeHandleId, 0);
    }

    public DragSortTouchHandler(DragSortListView listView, int dragHandleId, int dragMode, int dragState, int removeHandleId, int flingHandleId) {
        super(listView);
        this.dragListView = listView;
        this.gestureDetector = new GestureDetector(listView.getContext(), this);
        flingDetector = new GestureDetector(listView.getContext(), flingListener);
        // Long press is turned off on this detector so that it only has to report flings.
        flingDetector.setIsLongpressEnabled(false);

        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();

        this.dragHandleIdValue = dragHandleId;
        this.removeHandleId = removeHandleId;
        this.flingHandleId = flingHandleId;

        setDragState(dragState);

        setDragMode(dragMode);
    }

    public int getDragMode() {
        return dragMode;
    }

    /**
     * 设置当前拖拽选项弹出视图的模式
     *
     * @param mode MODE_NONE, MODE_SCROLL_CLICK, MODE_LONGPRESS.
     */
    public void setDragMode(int mode) {
        dragMode = mode;
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    public boolean getSortEnabled() {
        return sortEnabled;
    }

    public void setDragState(int state) {
        dragState = state;
    }

    public int getDragState() {
        return dragState;
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    public boolean getFlingEnabled() {
        return flingEnabled;
    }

    public void setDragHandleId(int resourceId) {
        dragHandleIdValue = resourceId;
    }

    public void setFlingHandleId(int id) {
        flingHandleId = id;
    }

    public void setRemoveHandleId(int id) {
        removeHandleId = id;
    }

    /**
     * 在该 Item 上开始拖拽.
     *
     * @param position  item 位置信息 (包含 header).
     * @param deltaX    当前点击的x轴坐标与  Item 点击左坐标的偏移量
     * @param deltaY    当前点击的y轴坐标与  Item 点击顶部的偏移量
     * @return true 如果拖拽开始， 否则 false.
     */
    public boolean startDrag(int position, int deltaX, int deltaY) {
        // Flags are combined by OR: a sort drag adds one set of bits only when no horizontal fling
        // drag is under way, and a fling drag adds another only when one is. The header count is
        // subtracted before the list's startDrag. dragStarted keeps the result, so onScroll does
        // not start a second drag and onTouch knows to feed the fling detector.
        int flags = 0;
        if (sortEnabled && !dragInProgress) {
            flags |= 12; // 排序时的拖拽标记
        }

        if (flingEnabled && dragInProgress) {
            flags |= 1 | 2; // 抛开移除时追加的拖拽标记
        }

        dragStarted = dragListView.startDrag(position - dragListView.getHeaderViewsCount(), flags, deltaX, deltaY);

        return dragStarted;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events are ignored entirely while the list has dragging disabled or has intercepted the
        // touch.
        if (dragListView.isDragEnabled() && !dragListView.isTouchIntercepted()) {
            // 交给手势检测器处理
            gestureDetector.onTouchEvent(event);

            // The fling detector only sees events once a drag has started in fling state, so
            // flingListener never reacts to plain scrolling.
            if (flingEnabled && dragStarted && dragState == DRAG_STATE_FLING) {
                flingDetector.onTouchEvent(event);
            }

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Stored for onLongPress, which computes its drag offsets from the touch-down
                    // point.
                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    break;

                case MotionEvent.ACTION_UP:

                    // On release during a horizontal fling drag, the row is removed if the float
                    // view has moved more than half the list width either way. Example: width 1000
                    // and floatX -600 give 600 > 500, so stopDrag(true, 0) runs.
                    if (flingEnabled && dragInProgress) {
                        // 浮动视图横向偏移超过列表一半宽度时移除
                        int posFromX = floatX;
                        if (posFromX < 0) {
                            posFromX = -posFromX;
                        }

                        if (posFromX > dragListView.getWidth() / 2) {
                            dragListView.stopDrag(true, 0.0f);
                        }
                    }

                // ACTION_UP has no break and falls through here, so both release and cancel clear
                // the per-gesture drag flags.
                case MotionEvent.ACTION_CANCEL:
                    dragInProgress = false;
                    dragStarted = false;
            }
        }
        // Returns false so that the list still receives and handles the touch itself.
        return false;
    }

    @Override
    public void onFloatViewMoved(View floatView, Point floatPoint, Point touchPoint) {
        // Tracked only during a horizontal fling drag; onDown resets it to 0, and flingListener
        // and the ACTION_UP check read it.
        if (flingEnabled && dragInProgress) {
            floatX = floatPoint.x;
        }
    }

    /**
     * 返回按下处拖拽手柄所在的 Item 位置.
     */
    public int findDragPosition(MotionEvent ev) {
        return findDragHandlePosition(ev);
    }

    /**
     * 抛开移除模式下返回按下处抛开手柄所在的 Item 位置，否则返回 NO_POSITION.
     */
    public int findFlingPositionIfDragging(MotionEvent ev) {
        return (dragState == DRAG_STATE_FLING ? findFlingHandlePosition(ev) : NO_POSITION);
    }

    public int findDragHandlePosition(MotionEvent ev) {
        return hitTestHandle(ev, dragHandleIdValue);
    }

    public int findFlingHandlePosition(MotionEvent ev) {
        return hitTestHandle(ev, flingHandleId);
    }

    /**
     * Returns the list position under the touch only if the touch lies strictly inside that row's
     * handle view, else NO_POSITION. Header and footer rows never qualify: with a count of 10, 1
     * header and 1 footer, only positions 1 to 8 do. On a hit it stores the row's left and top,
     * which callers subtract from touch coordinates to get drag offsets.
     */
    public int hitTestHandle(MotionEvent ev, int handleResourceId) {
        // 获取当前点击处position
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        int touchPosition = dragListView.pointToPosition(x, y);

        int numHeaders = dragListView.getHeaderViewsCount();
        int numFooters = dragListView.getFooterViewsCount();
        int count = dragListView.getCount();

        // 不处理 header 和 footer
        if (touchPosition == NO_POSITION || touchPosition < numHeaders || (touchPosition >= (count - numFooters))) {
            return NO_POSITION;
        }

        // getChildAt counts only visible children, so the first visible position is subtracted
        // from the list position.
        View item = dragListView.getChildAt(touchPosition - dragListView.getFirstVisiblePosition());

        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();

        View dragBox = handleResourceId == 0 ? item : item.findViewById(handleResourceId);
        if (dragBox != null) {
            // Compared in screen coordinates because the handle may be nested deep inside the row,
            // and the raw event coordinates are screen-based too.
            dragBox.getLocationOnScreen(viewLocation);

            if (rawX > viewLocation[0] && rawY > viewLocation[1] && rawX < viewLocation[0] + dragBox.getWidth() && rawY < viewLocation[1] + dragBox.getHeight()) {

                hitItemLeft = item.getLeft();
                hitItemTop = item.getTop();

                return touchPosition;
            }
        }
        return NO_POSITION;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // The remove-handle hit is only recorded in idle state with fling enabled; onSingleTapUp
        // reads it.
        if (flingEnabled && dragState == STATE_IDLE) {
            removePosition = hitTestHandle(event, removeHandleId);
        }

        hitPosition = findDragPosition(event);

        // In MODE_NONE the drag starts right on touch down, with offsets measured from the row
        // corner that hitTestHandle just recorded.
        if (hitPosition != NO_POSITION && dragMode == MODE_NONE) {
            startDrag(hitPosition, (int) event.getX() - hitItemLeft, (int) event.getY() - hitItemTop);
        }

        // Per-gesture state is reset after any immediate start, ready for onScroll.
        dragInProgress = false;
        mayDrag = true; // 重置开始移动手势
        floatX = 0;

        flingPosition = findFlingPositionIfDragging(event);

        // Returns true so that the GestureDetector keeps tracking this gesture and later reports
        // scroll, long press and taps.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float deltaX, float deltaY) {
        int x1 = (int) event1.getX();
        int y1 = (int) event1.getY();
        int x2 = (int) event2.getX();
        int y2 = (int) event2.getY();

        // Offsets of the current touch from the row's left and top, as captured in onDown.
        int dx = x2 - hitItemLeft;
        int dy = y2 - hitItemTop;

        // At most one drag starts per gesture: this needs mayDrag, no drag started yet, and a
        // handle hit on touch down.
        if (mayDrag && !dragStarted && (hitPosition != NO_POSITION || flingPosition != NO_POSITION)) {
            if (hitPosition != NO_POSITION) { // 我们处理一次拖拽，判断是否是抛开
                // With a drag-handle hit, vertical movement beyond touchSlop starts a sort drag in
                // MODE_SCROLL_CLICK. Otherwise, horizontal movement beyond touchSlop in any mode
                // except MODE_NONE sets dragInProgress before startDrag, so startDrag picks the
                // fling flags.
                if (dragMode == MODE_SCROLL_CLICK && Math.abs(y2 - y1) > touchSlop && sortEnabled) {
                    startDrag(hitPosition, dx, dy);
                } else if (dragMode != MODE_NONE && Math.abs(x2 - x1) > touchSlop && flingEnabled) {
                    dragInProgress = true;
                    startDrag(flingPosition, dx, dy);
                }
            } else if (flingPosition != NO_POSITION) {
                // With only a fling-handle hit, horizontal movement starts a fling drag; vertical
                // movement beyond touchSlop instead gives up dragging for the rest of the gesture.
                if (Math.abs(x2 - x1) > touchSlop && flingEnabled) {
                    dragInProgress = true;
                    startDrag(flingPosition, dx, dy);
                } else if (Math.abs(y2 - y1) > touchSlop) {
                    mayDrag = false; // 纵向滑动时本次手势不再开始拖拽
                }
            }
        }
        // Returns false so that the scroll is left unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Starts a drag only in MODE_LONGPRESS after a drag-handle hit, with haptic feedback, and
        // uses the offsets of the recorded touch-down point.
        if (hitPosition != NO_POSITION && dragMode == MODE_LONGPRESS) {
            dragListView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            startDrag(hitPosition, downX - hitItemLeft, downY - hitItemTop);
        }
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    // 单击移除模式下点击移除手柄时移除该项
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Removes a row only in idle state with fling enabled and after onDown found the remove
        // handle; the header count is subtracted as in startDrag.
        if (flingEnabled && dragState == STATE_IDLE && removePosition != NO_POSITION) {
            dragListView.removeItem(removePosition - dragListView.getHeaderViewsCount());
        }
        return true;
    }

    // 从flingListener()来处理onFling(事件)
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
