/*
 * Draws an image bitmap center-cropped to fill the view, optionally masked by a shape drawable or
 * clipped to a circle, while drawables that are not bitmaps fall back to the stock image view
 * drawing. Layout passes the view's rect to updateRect, which marks the view ready and rebuilds
 * the scale-and-translate matrix. The image setters rebuild that same matrix only once the view is
 * ready, so a bitmap set before the first layout is fitted at that layout. Until then draw paints
 * nothing; afterwards it uses either the circle clip or an offscreen layer where the shape's alpha
 * cuts out the bitmap.
 */
package com.ixrotec.scanning.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import defaultpackage.ImageRectUtils;

public class ShapeImageView extends AppCompatImageView {

    /**
     * SRC_IN keeps source pixels only where the layer already holds non-transparent pixels, here
     * the shape drawable drawn just before the bitmap.
     */
    private static final Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Last rect from layout; bitmapRect has the same size but starts at the origin, matching the
     * canvas coordinates used in draw.
     */
    private RectF viewRect;
    private RectF bitmapRect;
    private Paint imagePaint;
    private Paint bitmapPaint;
    private Path clipPath = new Path();
    /**
     * When true and no shape drawable is set, draw clips to a circle centered in the view.
     */
    private boolean clipCircle = false;
    private int circleRadius;

    private Matrix bitmapMatrix;
    private Bitmap bitmap;
    private Drawable shapeDrawable;

    /**
     * False until the first updateRect; until then draw returns early and the setters skip matrix
     * building because viewRect is still empty.
     */
    private boolean ready;

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only a changed layout refreshes the rect, but circleRadius is reset to half the width on
     * every pass, so a value from setCircleRadius holds only until the next layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateRect(ImageRectUtils.getViewRect(this));
        }
        circleRadius = getWidth()/2;
    }

    private void init() {
        setWillNotDraw(false);
        ready = false;
        bitmapMatrix = new Matrix();
        viewRect = new RectF();
        bitmapRect = new RectF();
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setXfermode(srcInXfermode);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Runs on the first call even if r equals the empty initial rect, and afterwards only when the
     * rect differs, so repeated layouts with the same bounds do no work.
     */
    private void updateRect(RectF r) {
        if (!ready || !viewRect.equals(r)) {
            ready = true;
            viewRect.set(r);
            bitmapRect.set(0, 0, viewRect.width(), viewRect.height());
            if(bitmap != null) {
                updateMatrix();
            }
            invalidate();
        }
    }

    public void setClipCircle(boolean clipCircle) {
        this.clipCircle = clipCircle;
    }

    public void setCircleRadius(int radius) {
        this.circleRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!ready) {
            return;
        }
        // A null bitmap means a non-bitmap drawable or none was set, so the superclass draws it.
        if (bitmap != null) {
            if(shapeDrawable == null) {
                // The clip path is rebuilt each frame from the current size; with width 200 and
                // the radius set by layout, the circle is centered at (100, height/2) with radius
                // 100.
                if(clipCircle){
                    clipPath.reset();
                    clipPath.addCircle(getWidth()/2, getHeight()/2, circleRadius, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                }
                canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
            } else {
                // The layer isolates compositing: the shape is drawn first as destination, the
                // bitmap with SRC_IN keeps only its pixels under the shape, and restoreToCount
                // blends the result onto the view.
                int saveCount = canvas.saveLayer(0, 0, viewRect.width(), viewRect.height(), null, Canvas.ALL_SAVE_FLAG);
                shapeDrawable.setBounds((int) bitmapRect.left, (int) bitmapRect.top, (int) bitmapRect.right, (int) bitmapRect.bottom);
                shapeDrawable.draw(canvas);
                canvas.drawBitmap(bitmap, bitmapMatrix, imagePaint);
                canvas.restoreToCount(saveCount);
            }
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Center-crop: a bitmap relatively wider than the view is scaled to the view's height and
     * shifted left by half the overflow, otherwise it is scaled to the width and shifted up. A
     * 200x100 bitmap in a 100x100 view gives ratio 2 >= 1, bw 200, scale 1, dx -50, dy 0.
     */
    private void updateMatrix() {
        bitmapMatrix.reset();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float dx;
        float dy;
        float scale;
        if(bitmapWidth/bitmapHeight >= viewRect.width()/viewRect.height()) {
            float bw = bitmapWidth*viewRect.height()/bitmapHeight;
            scale = bw/bitmapWidth;
            dx = (viewRect.width() - bw)/2.0F;
            dy = 0f;
        } else {
            scale = viewRect.width()/ bitmapWidth;
            dx = 0f;
            dy = (viewRect.height() - (bitmapHeight*viewRect.width()/ bitmapWidth))/2.0F;
        }
        // Scale is applied before translation so dx and dy are in view pixels.
        bitmapMatrix.postScale(scale, scale, 0f, 0f);
        bitmapMatrix.postTranslate(dx, dy);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        if (ready && bitmap != null) {
            updateMatrix();
        }
        invalidate();
    }

    /**
     * Only a BitmapDrawable is taken over by this view; the superclass keeps its earlier drawable,
     * which draw ignores while bitmap is non-null. Other drawables clear bitmap so draw delegates
     * to super.
     */
    @Override
    public void setImageResource(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        if(drawable != null){
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (ready && bitmap != null) {
                    updateMatrix();
                }
            } else {
                bitmap = null;
                super.setImageDrawable(drawable);
            }
        } else {
            bitmap = null;
        }
        invalidate();
    }

    /**
     * Same branching as setImageResource; a null drawable clears bitmap without passing null on to
     * the superclass.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if(drawable != null){
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (ready && bitmap != null) {
                    updateMatrix();
                }
            } else {
                bitmap = null;
                super.setImageDrawable(drawable);
            }
        } else {
            bitmap = null;
        }
        invalidate();
    }

    /**
     * Once set, the shape takes precedence over the circle clip in draw; only setShapeResouce with
     * a non-positive id or setShapeDrawable with null clears it.
     */
    public void setShapeBitmap(Bitmap bitmap) {
        this.shapeDrawable = new BitmapDrawable(getResources(), bitmap);
        invalidate();
    }

    /**
     * Ids of zero or below clear the shape, returning draw to the plain or circle-clipped path.
     */
    public void setShapeResouce(int resId) {
        if(resId > 0){
            this.shapeDrawable = getResources().getDrawable(resId);
        } else {
            this.shapeDrawable = null;
        }
        invalidate();
    }

    public void setShapeDrawable(Drawable Drawable){
        if(Drawable != null){
            this.shapeDrawable = Drawable;
        } else {
            this.shapeDrawable = null;
        }
        invalidate();
    }
}
