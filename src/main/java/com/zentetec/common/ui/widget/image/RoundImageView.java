/*
 * Clips the image view's whole drawing to a rounded rectangle whose path is kept in fields and
 * rebuilt only when the size or the radius changes, so no path is allocated per frame. draw saves
 * the canvas, clips only for a nonzero radius, draws and then restores, so the clip never leaks to
 * sibling views.
 */
package com.zentetec.common.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view clipped to a rounded rectangle of the given corner radius (RoundSketchImageView's
 * clip on a plain image view). Radius 0 draws square corners.
 */
public class RoundImageView extends AppCompatImageView {

    private int radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Before the first layout the width and height are 0, so this path is empty until
        // onSizeChanged rebuilds it at the real size.
        buildPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (radius != 0) {
            // Clipping in draw rather than onDraw also rounds the background and foreground, not
            // just the image.
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildPath(w, h);
    }

    private void buildPath(int w, int h) {
        path.reset();
        rect.set(0, 0, w, h);
        // The same radius is used on both axes, so the corners are circular arcs.
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }
}
