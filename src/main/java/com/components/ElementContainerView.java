/*
 * Keeps an ordered list of elements whose views sit centred in this FrameLayout, and turns touches
 * into moves, scales and turns of the one selected. Touch positions are shifted so that (0,0) is
 * the view's centre, and those centre-relative values are what contains and moveBy receive. Each
 * event is compared with the one before it through the last* fields, so a gesture only changes an
 * element between events with the same finger count. Subclasses hook in through onElementMoving
 * and onElementReleased. Adding and clearing are posted to the main thread, while removal runs on
 * the caller's thread.
 */
package com.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import defaultpackage.ElementItem;

/**
 * A layer of elements (stickers) that the user taps to select, drags with one finger and scales
 * and turns with two; the listener hears each change. Elements are centred, then offset.
 */
public class ElementContainerView extends FrameLayout {

    /**
     * Drawing order: later entries lie on top, which is why hit-testing on ACTION_DOWN walks the
     * list from its end.
     */
    protected final List<ElementItem> elements = new ArrayList<>();
    /**
     * Posts addElement and clearElements to the UI thread, where changes to the view tree must
     * happen.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The element the current gesture acts on. It is set by ACTION_DOWN and addElement, and
     * cleared when that element is removed or the layer is cleared.
     */
    protected ElementItem selected;
    protected ElementEventListener eventListener;
    private boolean editable = true;
    /**
     * Values from the previous touch event, in centre-relative pixels; a move applies the
     * difference from these values.
     */
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;
    /**
     * Finger count of the previous event. It is 0 after a lift, and the following ACTION_DOWN
     * records 1 for the moves that come after it.
     */
    private int lastCount;
    /**
     * True once the selected element has been dragged in this gesture; a release without any drag
     * counts as a tap.
     */
    private boolean moved;

    public ElementContainerView(Context context) {
        super(context);
    }

    public ElementContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(ElementEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Whether touches change the elements. */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Adds the element on top and selects it. Can be called from any thread. */
    public void addElement(final ElementItem element) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                elements.add(element);
                // The child view is sized from the element's float width and height, truncated to
                // int, and centred by Gravity.CENTER; updateMatrix then places it.
                addView(element.getView(), new LayoutParams((int) element.getWidth(), (int) element.getHeight(), Gravity.CENTER));
                element.updateMatrix();
                selected = element;
                if (eventListener != null) {
                    eventListener.onElementAdded(element);
                }
            }
        });
    }

    public void removeElement(ElementItem element) {
        // An element that is not in the list is ignored, so removing the same element twice
        // reports onElementRemoved only once.
        if (!elements.remove(element)) {
            return;
        }
        removeView(element.getView());
        if (selected == element) {
            selected = null;
        }
        if (eventListener != null) {
            eventListener.onElementRemoved(element);
        }
    }

    /**
     * Removes the recycled elements and the selection; the others stay (a capture after it keeps
     * them). Can be called from any thread.
     */
    public void clearElements() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so removing from elements inside the loop does not throw
                // ConcurrentModificationException.
                for (ElementItem element : new ArrayList<>(elements)) {
                    if (!element.isRecycled()) {
                        continue;
                    }
                    removeView(element.getView());
                    elements.remove(element);
                    if (eventListener != null) {
                        eventListener.onElementCleared(element);
                    }
                }
                selected = null;
            }
        });
    }

    /** Lays the elements out again at their positions. */
    public void refresh() {
        for (ElementItem element : elements) {
            element.updateMatrix();
        }
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches to the views below. After a false ACTION_DOWN, this view
        // gets no more events from that gesture.
        if (!editable) {
            return false;
        }
        int count = event.getPointerCount();
        // With two or more fingers, the midpoint of the first two is used. In a 1080×1920 view, a
        // touch at (540, 960) becomes (0, 0).
        float x = (count > 1 ? (event.getX(0) + event.getX(1)) / 2f : event.getX()) - getWidth() / 2f;
        float y = (count > 1 ? (event.getY(0) + event.getY(1)) / 2f : event.getY()) - getHeight() / 2f;
        // Finger distance and the angle of the line between the fingers are 0 with one finger, so
        // no span ratio is formed against a single-finger event.
        float span = count > 1 ? (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) : 0f;
        float angle = count > 1 ? (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) : 0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // The topmost element under the finger wins; a touch on empty space leaves the
                // selection null.
                for (int i = elements.size() - 1; i >= 0; i--) {
                    if (elements.get(i).contains(x, y)) {
                        selected = elements.get(i);
                        break;
                    }
                }
                moved = false;
                if (selected != null && eventListener != null) {
                    eventListener.onElementSelected(selected);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // When a second finger lands or lifts, the count changes, so that one move is
                // skipped rather than jumping by the shift of the midpoint.
                if (selected != null && count == lastCount) {
                    selected.moveBy(x - lastX, y - lastY);
                    moved = true;
                    onElementMoving(selected);
                    if (eventListener != null) {
                        eventListener.onElementMoved(selected);
                    }
                    if (count > 1 && lastSpan > 0f && span > 0f) {
                        // These use the change since the last event. Fingers going from 100 px to
                        // 150 px apart and from 0° to 30° give scaleBy(1.5) and rotateBy(30).
                        selected.scaleBy(span / lastSpan);
                        selected.rotateBy(angle - lastAngle);
                        if (eventListener != null) {
                            eventListener.onElementScaled(selected);
                            eventListener.onElementRotated(selected);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (selected != null) {
                    ElementItem element = selected;
                    if (!moved && eventListener != null) {
                        eventListener.onElementTapped(element);
                    }
                    // A subclass may remove the element here, as the trash layer does. The
                    // contains check that follows then keeps onElementDropped from firing for it.
                    onElementReleased(element, event.getY());
                    if (elements.contains(element) && eventListener != null) {
                        eventListener.onElementDropped(element);
                    }
                }
                // Stored as lastCount below, so no later move matches a count from the finished
                // gesture.
                count = 0;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        lastCount = count;
        return true;
    }

    /** Called while the user drags an element. */
    protected void onElementMoving(ElementItem element) {
    }

    /** Called when the user lets go of an element, with the finger's y in the view. */
    protected void onElementReleased(ElementItem element, float touchY) {
    }

    /**
     * Callbacks this class fires: added, removed, cleared, selected, tapped and dropped. Moved
     * fires on each drag step, and scaled and rotated fire together on each two-finger step.
     */
    public interface ElementEventListener {
        void onElementAdded(ElementItem e);

        void onElementDropped(ElementItem e);

        void onElementStacked(ElementItem e);

        void onElementRemoved(ElementItem e);

        void onElementFlipped(ElementItem e);

        void onElementMoved(ElementItem e);

        void onElementScaled(ElementItem e);

        void onElementRotated(ElementItem e);

        void onElementTapped(ElementItem e);

        void onElementCleared(ElementItem e);

        void onElementSelected(ElementItem e);

        void onElementRecycled(ElementItem e);
    }
}
