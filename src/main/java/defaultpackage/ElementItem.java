package defaultpackage;

import android.view.View;

/**
 * An element placed on an ElementContainerView: a content view of a given size, moved (x, y: its
 * centre's offset from the container's centre), scaled and turned (angle, degrees) by the user.
 */
public abstract class ElementItem {

    protected boolean initialized;
    protected float width;
    protected float height;
    protected float scale = 1f;
    protected float x;
    protected float y;
    protected float angle;
    protected View view;
    protected boolean recycled;

    public ElementItem(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Makes the view that shows the element's content. */
    public abstract View createContentView();

    /** The content view, made on first use at the element's size. */
    public View getView() {
        if (view == null) {
            view = createContentView();
        }
        return view;
    }

    /** Applies position, scale and angle to the view. */
    public void updateMatrix() {
        if (view == null) {
            return;
        }
        view.setTranslationX(x);
        view.setTranslationY(y);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation(angle);
    }

    /** Whether (px, py), relative to the container's centre, falls on the element. */
    public boolean contains(float px, float py) {
        double radians = Math.toRadians(-angle);
        float dx = px - x;
        float dy = py - y;
        float rx = (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
        float ry = (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        return Math.abs(rx) <= width * scale / 2f && Math.abs(ry) <= height * scale / 2f;
    }

    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
        updateMatrix();
    }

    public void scaleBy(float factor) {
        scale *= factor;
        updateMatrix();
    }

    public void rotateBy(float degrees) {
        angle += degrees;
        updateMatrix();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** Marks the element as done with: its container takes it off at its next clearElements. */
    public void recycle() {
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }
}
