package defaultpackage;

import android.view.MotionEvent;

/** One-finger drag: reports each move after the finger went down and the end when it lifts. */
public class DragDetector {

    /** Told of the drag's moves and its end. */
    public interface DragListener {
        void onDragMove(MotionEvent e);

        void onDragEnd(MotionEvent e);
    }

    private final DragListener listener;
    private boolean dragging;

    public DragDetector(DragListener listener) {
        this.listener = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    listener.onDragMove(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    listener.onDragEnd(ev);
                }
                break;
            default:
                break;
        }
    }
}
