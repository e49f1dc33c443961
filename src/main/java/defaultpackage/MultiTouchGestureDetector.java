/*
 * Turns a stream of MotionEvents into multi-pointer gesture callbacks. Each event recomputes the
 * focal point, span and angle over the active pointers. On moves, the listener learns of scale,
 * rotation and translation relative to the previous event. A gesture begins only once span or
 * focus passes the touch slop, and is ended and re-anchored whenever a pointer goes down or up, so
 * deltas never jump across a change of fingers. Callbacks read deltas through the getters, which
 * compare the current fields with the previous ones.
 */
package defaultpackage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MultiTouchGestureDetector {

    public static final String TAG = "MultiTouchGestureDetector";
    private final Context context;

    public interface GestureListener {

        boolean onGestureBegin(MultiTouchGestureDetector detector);

        void onGestureEnd(MultiTouchGestureDetector detector);

        void onTranslate(MultiTouchGestureDetector detector);

        void onRotate(MultiTouchGestureDetector detector);

        void onScale(MultiTouchGestureDetector detector);

        void onTransform(MultiTouchGestureDetector detector);
    }

    /**
     * Returns true from onGestureBegin so gestures can start; every other callback does nothing,
     * so a subclass overrides only what it needs.
     */
    public static class SimpleGestureListener implements GestureListener {

        @Override
        public boolean onGestureBegin(MultiTouchGestureDetector detector) {
            return true;
        }

        @Override
        public void onGestureEnd(MultiTouchGestureDetector detector) {
        }

        @Override
        public void onTranslate(MultiTouchGestureDetector detector) {
        }

        @Override
        public void onRotate(MultiTouchGestureDetector detector) {
        }

        @Override
        public void onScale(MultiTouchGestureDetector detector) {
        }

        @Override
        public void onTransform(MultiTouchGestureDetector detector) {
        }
    }

    private final GestureListener listener;
    private boolean gestureInProgress;
    /**
     * The ref values hold the anchor set when pointers change and feed only the slop test; the
     * prev values hold the previous event's readings for the delta getters.
     */
    private float span, prevSpan, refSpan;
    private float angle, prevAngle;
    private long eventTime, prevEventTime;
    private float focusX, prevFocusX, refFocusX;
    private float focusY, prevFocusY, refFocusY;

    private int touchSlopSquare, doubleTouchSlop;
    public static final int FULL_CIRCLE = 360;

    public static final float IDENTITY_SCALE = 1f;
    public static final float NO_ROTATION = 0f;
    public static final float NO_TRANSLATION = 0f;

    public MultiTouchGestureDetector(Context context, GestureListener listener) {
        super();
        this.context = context;
        this.listener = listener;

        final ViewConfiguration configuration = ViewConfiguration.get(context);

        // Squared so the focus test needs no square root; the span slop is doubled instead, e.g. a
        // scaled slop of 8 gives 64 and 16.
        touchSlopSquare = configuration.getScaledTouchSlop() * configuration.getScaledTouchSlop();
        doubleTouchSlop = configuration.getScaledTouchSlop() * 2;
    }

    public boolean onTouchEvent(MotionEvent event) {

        eventTime = event.getEventTime();

        final int action = event.getActionMasked();
        final int count = event.getPointerCount();

        final boolean endGesture = action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL;
        final boolean beginGesture = action == MotionEvent.ACTION_DOWN;

        if (beginGesture || endGesture) {
            if (gestureInProgress) {

                // finish previous gesture if any
                listener.onGestureEnd(this);
                gestureInProgress = false;
            }
            // Up and cancel stop here, after ending any gesture, so nothing is recomputed for
            // them.
            if (endGesture)
                return true;
        }

        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;
        final boolean anchorChanged = beginGesture || pointerUp || action == MotionEvent.ACTION_POINTER_DOWN;

        // Determine focal point
        float sumX = 0, sumY = 0;
        // The lifting pointer is still reported on ACTION_POINTER_UP, so it is skipped and the
        // divisor drops by one; e.g. with three pointers and index 1 lifting, only indices 0 and 2
        // are averaged.
        int div = pointerUp ? count - 1 : count;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i)
                continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
        }

        final float focusX = sumX / div;
        final float focusY = sumY / div;

        float devSumX = 0, devSumY = 0;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i)
                continue;

            devSumX += Math.abs(event.getX(i) - focusX);
            devSumY += Math.abs(event.getY(i) - focusY);
        }

        // Scale
        final float spanX = devSumX / div * 2;
        final float spanY = devSumY / div * 2;
        final float span = (float) Math.hypot(spanX, spanY);

        // Angle <0, 360> deg
        float angle = 0;
        // Only the first pair of non-skipped pointers counts, since both breaks leave after one
        // pair; with one pointer the angle stays 0. Adding 360 before the modulo maps atan2's
        // -180..180 onto 0..360, e.g. -90 becomes 270.
        for (int i = 0; i < count; i++) {
            if (skipIndex == i)
                continue;
            for (int j = i + 1; j < count; j++) {
                if (skipIndex == j)
                    continue;

                final double deltaX = event.getX(i) - event.getX(j);
                final float deltaY = event.getY(i) - event.getY(j);
                angle = (float) ((angle + ((Math.toDegrees(Math.atan2(deltaY, deltaX)) + FULL_CIRCLE) % FULL_CIRCLE)));
                break;
            }
            break;
        }

        // Begin gesture detection
        final boolean wasInProgress = gestureInProgress;

        // finish ongoing gesture if anchor changed
        if (gestureInProgress && anchorChanged) {
            listener.onGestureEnd(this);
            gestureInProgress = false;
        }

        // assign new gesture parameters
        if (anchorChanged) {
            this.span = span;
            prevSpan = span;
            refSpan = span;
            this.focusX = focusX;
            prevFocusX = focusX;
            refFocusX = focusX;
            this.focusY = focusY;
            prevFocusY = focusY;
            refFocusY = focusY;
            this.angle = angle;
            prevAngle = this.angle;
        }

        // start gesture once the touch slop is exceeded
        if (!gestureInProgress
                && (wasInProgress
                || Math.abs(span - refSpan) > doubleTouchSlop
                || Math.pow(this.focusX - refFocusX, 2) + Math.pow(this.focusY - refFocusY, 2) > touchSlopSquare)) {

            this.span = span;
            prevSpan = span;
            prevEventTime = eventTime;
            this.focusX = focusX;
            prevFocusX = focusX;
            this.focusY = focusY;
            prevFocusY = focusY;
            this.angle = angle;
            prevAngle = this.angle;
            gestureInProgress = listener.onGestureBegin(this);
        }

        // process current gesture on move, notifying only while in progress
        if (action == MotionEvent.ACTION_MOVE) {
            this.span = span;
            this.focusX = focusX;
            this.focusY = focusY;
            this.angle = angle;

            if (gestureInProgress) {
                if (getScaleFactor() != IDENTITY_SCALE)
                    listener.onScale(this);

                if (getAngleDelta() != NO_ROTATION)
                    listener.onRotate(this);

                if (getFocusDeltaX() != NO_TRANSLATION || getFocusDeltaY() != NO_TRANSLATION)
                    listener.onTranslate(this);

                // Fires for scale or rotation, but not for pure translation.
                if (getScaleFactor() != IDENTITY_SCALE || getAngleDelta() != NO_ROTATION)
                    listener.onTransform(this);
            }

            // Previous values advance only after the callbacks, so getters called inside them see
            // this event's change against the last one.
            prevAngle = this.angle;
            prevFocusX = this.focusX;
            prevFocusY = this.focusY;
            prevSpan = this.span;

            prevEventTime = eventTime;
        }

        return true;
    }


    public boolean isInProgress() {
        return gestureInProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getFocusDeltaX() {
        return focusX - prevFocusX;
    }

    public float getFocusDeltaY() {
        return focusY - prevFocusY;
    }

    /**
     * Wraps the raw difference into -180..180 so that crossing 0 degrees is not read as a near
     * full turn; e.g. going from 350 to 10 gives -340, corrected to +20.
     */
    public float getAngleDelta() {
        float delta = angle - prevAngle;
        if (delta > FULL_CIRCLE / 2)
            delta -= FULL_CIRCLE;
        else if (delta < -FULL_CIRCLE / 2)
            delta += FULL_CIRCLE;
        return delta;
    }

    public float getScaleFactor() {
        // A zero previous span, as with a single pointer, yields 1 instead of dividing by zero.
        return (prevSpan > 0 ? span / prevSpan : 1);
    }

    public long getTimeDelta() {
        return eventTime - prevEventTime;
    }

    public long getEventTime() {
        return eventTime;
    }

}
