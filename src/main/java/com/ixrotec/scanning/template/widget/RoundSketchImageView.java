/*
 * SketchImageView drawn clipped to a rounded rectangle. setRadius only stores the radius; the clip
 * path is built in onSizeChanged from the view's bounds. draw clips everything, including the
 * background, to that path. A radius set after the last size change takes effect only at the next
 * resize, and with radius 0 and no earlier path the image is drawn unclipped.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import me.panpf.sketch.SketchImageView;

public class RoundSketchImageView extends SketchImageView
{
    private int radius;
    private Path path;
    private Paint paint = new Paint();
    private RectF rect;

    public RoundSketchImageView(Context context)
    {
        this(context, null);
    }

    public RoundSketchImageView(Context context,
                       AttributeSet attrs)
    {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    public void setRadius(int radius)
    {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // The save and restore pair keeps the clip limited to this view's drawing, so the canvas
        // is left unchanged for drawing that follows.
        canvas.save();
        if (path != null)
        {
            canvas.clipPath(path);
        }
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path and rectangle are allocated once and reset on each resize. For example, a
        // 200×100 view with radius 16 clips to a 200×100 rectangle with 16-pixel corners.
        if (radius != 0)
        {
            if (path == null)
            {
                path = new Path();
                rect = new RectF();
            }
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
    }
}
