package defaultpackage;

/**
 * Callbacks for drag gestures, overloaded by the coordinates reported.
 */
public interface OnDragListener {
    void onDrag(float down, float y, float volumeRatio);

    void onDrag(float downX, float downY, float x, float y);

    void onDrag(float x, float y);
}
