/*
 * Routes MotionEvents to four detectors by pointer count and turns their callbacks into
 * GestureListener calls that carry coordinates and scalar values. Each detector gets its own
 * adapter. The adapters are inner classes that read the shared listener field whenever a callback
 * arrives. The three entry points feed the detectors differently, so which gestures can fire
 * depends on which one the caller uses. cancel resets only the two-finger detector.
 */
package defaultpackage;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

public class CollageGestureRecognizer {
    private static final String TAG = "CollageGestureRecognizer";
    
    private final ScaleDetector scaleDetector;
    private final DragDetector dragDetector;
    private final TwoFingerDetector twoFingerDetector;
    private final MultiTouchDetector multiTouchDetector;
    
    /**
     * This is the single sink for every adapter. Whatever boolean it returns goes straight back to
     * the detector that raised the callback.
     */
    private final GestureListener listener;
    
    public CollageGestureRecognizer(Context context, GestureListener listener) {
        this.listener = listener;
        // The single-finger adapter's overrides forward drag-start, double-tap, scroll, fling,
        // single-tap and long-press callbacks. The null and true arguments are passed to the
        // detector unchanged.
        scaleDetector = new ScaleDetector(context, new SingleFingerAdapter(), null, true);
        twoFingerDetector = new TwoFingerDetector(context, new TwoFingerAdapter());
        dragDetector = new DragDetector(new DragAdapter());
        multiTouchDetector = new MultiTouchDetector(context, new MultiTouchAdapter());
    }

    /**
     * One pointer feeds the scale and drag detectors, and two pointers feed the two-finger and
     * multi-touch detectors. An event with three or more pointers reaches no detector. Any
     * Exception thrown by a detector is caught and dropped, so it never reaches the caller.
     */
    public void onTouchEvent(MotionEvent ev) {
        try {
            int pointerCount = ev.getPointerCount();
            if (pointerCount == 1) {
                scaleDetector.onTouchEvent(ev);
                dragDetector.onTouchEvent(ev);
            } else if (pointerCount == 2) {
                twoFingerDetector.onTouchEvent(ev);
                multiTouchDetector.onTouchEvent(ev);
            }
        } catch (Exception e) {
        }
        
    }
    
    /**
     * Unlike onTouchEvent, the scale detector sees every event whatever the pointer count, and the
     * multi-touch detector is never fed. Exceptions also propagate to the caller.
     */
    public void handleTouchEvent(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        scaleDetector.onTouchEvent(ev);
        if (pointerCount == 1) {
            dragDetector.onTouchEvent(ev);
        } else if (pointerCount == 2) {
            twoFingerDetector.onTouchEvent(ev);
        }
    }
    
    /**
     * Any event with more than one pointer is ignored, so this path never produces two-finger,
     * rotate, shove or scale callbacks.
     */
    public void handleSingleTouch(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        if (pointerCount == 1) {
            scaleDetector.onTouchEvent(ev);
            dragDetector.onTouchEvent(ev);
        }
    }
    
    public boolean isDragging() {
        return dragDetector.isDragging();
    }
    
    /**
     * Builds a synthetic ACTION_CANCEL at the current uptime with coordinates 0,0 and meta state
     * 0, and sends it only to the two-finger detector. The event comes from MotionEvent's pool, so
     * it is recycled right after use. The scale, drag and multi-touch detectors are not told about
     * the cancel.
     */
    public void cancel() {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(
                downTime, downTime, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        twoFingerDetector.onTouchEvent(ev);
        ev.recycle();
    }
    
    /**
     * Every method receives plain coordinates or values taken from the detector except onFling,
     * which gets the two raw events.
     */
    public interface GestureListener {
        
        public boolean onScale(float mScaleFactor);
        
        public boolean onRotate(float x, float y, float angle);
        
        public void onRotateEnd();
        
        public boolean onShove(float x, float y);
        
        public void onDragMove(float x, float y);
        
        public void onDragEnd(float x, float y);
        
        public boolean onSingleTap(float x, float y);
        
        public boolean onDragStart(float x, float y);
        
        public void onLongPress(float x, float y);
        
        public boolean onFling(MotionEvent evt, MotionEvent evt1, float x, float y);
        
        public boolean onScroll(float x, float y, float distanceX, float distanceY, float distanceX1, float distanceY1);
        
        public boolean onDoubleTap(float x, float y);
        
        public void onMultiTouchStart();
        
        public boolean onMultiTouchEnd();

    }
    
    /**
     * A non-static inner class, so each callback reads the enclosing recognizer's listener. All
     * forwarded positions come from the event's getX and getY.
     */
    class SingleFingerAdapter extends ScaleDetector.ScaleListener {

        private SingleFingerAdapter() {
        }
        
        @Override
        public boolean onDragStart(MotionEvent event) {
            return listener.onDragStart(event.getX(), event.getY());
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return listener.onDoubleTap(event.getX(), event.getY());
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            // The last two arguments are the total offset of the current event from the first one,
            // separate from the incremental distanceX and distanceY. For example, a first event at
            // (10,20) and a current one at (40,5) pass 30 and -15.
            return listener.onScroll(e2.getX(), e2.getY(), distanceX, distanceY, e2.getX() - e1.getX(), e2.getY() - e1.getY());
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return listener.onFling(e1, e2, velocityX, velocityY);
        }
        
        @Override
        public boolean onSingleTap(MotionEvent event) {
            return listener.onSingleTap(event.getX(), event.getY());
        }
        
        @Override
        public void onLongPress(MotionEvent event) {
            listener.onLongPress(event.getX(), event.getY());
        }
        
    }
    
    /**
     * Passes the detector's focus coordinates to the listener, adding its rotation for onRotate.
     * onRotateEnd carries no data.
     */
    class TwoFingerAdapter extends TwoFingerDetector.TwoFingerListener {

        private TwoFingerAdapter() {
        }
        
        @Override
        public boolean onShove(TwoFingerDetector detector) { 
            return listener.onShove(detector.getFocusX(), detector.getFocusY());
        }
        
        @Override
        public boolean onRotate(TwoFingerDetector detector) {
            return listener.onRotate(detector.getFocusX(), detector.getFocusY(), detector.getRotation());
        }
        
        @Override
        public void onRotateEnd(TwoFingerDetector detector) {
            listener.onRotateEnd();
        }

    }
    
    /**
     * There is no drag-start callback here. Drag start reaches the listener through
     * SingleFingerAdapter from the scale detector, while move and end come from the drag detector.
     */
    class DragAdapter implements DragDetector.DragListener {

        private DragAdapter() {
        }

        @Override
        public void onDragMove(MotionEvent e) {
            listener.onDragMove(e.getX(), e.getY());
        }

        @Override
        public void onDragEnd(MotionEvent e) {
            listener.onDragEnd(e.getX(), e.getY());
        }
        
    }
    
    /**
     * The scale factor comes from the multi-touch detector, which only onTouchEvent feeds, and
     * only with two pointers. handleTouchEvent and handleSingleTouch therefore never trigger
     * onScale.
     */
    class MultiTouchAdapter implements MultiTouchDetector.MultiTouchListener {

        private MultiTouchAdapter() {
        }

        @Override
        public boolean onScale(MultiTouchDetector mMultiTouchDetector) {
            return listener.onScale(mMultiTouchDetector.getScaleFactor());
        }

        @Override
        public boolean onMultiTouchEnd(MultiTouchDetector mDetector) {
            return listener.onMultiTouchEnd();
        }

        @Override
        public void onMultiTouchStart(MultiTouchDetector mDetector) {
            listener.onMultiTouchStart();
        }
         
    }
}
