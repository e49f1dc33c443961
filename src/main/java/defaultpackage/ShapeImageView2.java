/*
 * An image view that draws its bitmap scaled to cover the whole view and centered, cropping the
 * overflow, optionally clipped to a circle or masked by a shape drawable. Layout passes the view
 * rectangle to updateBounds, which marks the view ready and builds the scale-and-translate matrix
 * once a bitmap exists. The image setters store the bitmap and rebuild the matrix only after that
 * first layout. Before the first layout draw paints nothing; without a bitmap it falls back to the
 * normal ImageView drawing of whatever non-bitmap drawable was handed to super.
 */
package defaultpackage;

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
import android.view.View;

public class ShapeImageView2 extends AppCompatImageView {

    /**
     * SRC_IN keeps bitmap pixels only where the shape drawable has already painted inside the
     * offscreen layer, so the shape acts as an alpha mask.
     */
    private static final Xfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Reused on every draw and reset before each use to avoid allocating a path per frame.
     */
    private Path clipPath=new Path();
    private boolean clipCircle=false;
    private Drawable shapeDrawable;

    /**
     * False until the first layout supplies bounds; draw returns early while it is false.
     */
    private boolean isReady;
    private Matrix drawMatrix;
    private RectF viewBounds;
    private RectF bitmapRect;
    private Paint bitmapPaint, paint;
    private Bitmap bitmap;
    /**
     * Circle clip radius in pixels, used only when clipCircle is set.
     */
    private int radius;
    /**
     * Set by setRadius so that later layouts keep the caller's radius instead of recomputing it.
     */
    private boolean customRadius;

    public ShapeImageView2(Context context) {
        this(context,null);
    }

    public ShapeImageView2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShapeImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(changed)
            updateBounds(ImageRectUtils.getViewRect(this));
        // Unless a radius was set through setRadius, every layout resets it to half the width.
        if(!customRadius)
            radius=getWidth()/2;
    }

    private void init() {
        // Ensures the overridden draw is invoked for this view.
        setWillNotDraw(false);
        isReady = false;
        drawMatrix = new Matrix();
        viewBounds = new RectF();
        bitmapRect = new RectF();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setXfermode(srcInMode);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void updateBounds(RectF rect) {
        // The first call always proceeds because isReady starts false; later calls do work only
        // when the rectangle actually changed.
        if (!isReady || !viewBounds.equals(rect)) {
            isReady = true;
            viewBounds.set(rect);
            // Same size as the view but anchored at the origin, since drawing happens in the
            // view's own coordinates; it becomes the shape drawable's bounds.
            bitmapRect.set(0, 0, viewBounds.width(), viewBounds.height());
            if (bitmap != null) updateMatrix();
            invalidate();
        }
    }

    public void setClipCircle(boolean clipCircle){
        this.clipCircle=clipCircle;
    }

    public void setRadius(int radius){
        this.radius=radius;
        customRadius=true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isReady == false) return;
        // A null bitmap means the content is a non-bitmap drawable held by super, so super.draw
        // renders it instead.
        if (bitmap != null)
            if (shapeDrawable == null) {
                if(clipCircle) {
                    clipPath.reset();
                    // The circle is centered in the view, so with the default radius of half the
                    // width a square view gets an inscribed circle.
                    clipPath.addCircle(getWidth()/2, getHeight()/2, radius, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                }
                canvas.drawBitmap(bitmap, drawMatrix, paint);
            } else {
                // The offscreen layer isolates the compositing: SRC_IN then blends against the
                // shape alone, not against whatever lies behind the view, and restoreToCount
                // merges the result back.
                int sc = canvas.saveLayer(0, 0, viewBounds.width(), viewBounds.height(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                shapeDrawable.setBounds((int) bitmapRect.left, (int) bitmapRect.top, (int) bitmapRect.right, (int) bitmapRect.bottom);
                shapeDrawable.draw(canvas);
                canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
                canvas.restoreToCount(sc);
            }
        else
            super.draw(canvas);
    }

    private void updateMatrix() {
        drawMatrix.reset();

        float dx = 0, dy = 0;

        float bitmapW = bitmap.getWidth();
        float bitmapH = bitmap.getHeight();
        float viewW = viewBounds.width();
        float viewH = viewBounds.height();
        float scaleFactor;

        if (bitmapW / bitmapH >= viewW / viewH) {
            // bitmap is relatively wider than the view: fit height, center horizontally
            scaleFactor = viewH * bitmapW / bitmapH / bitmapW;
            // Example: a 200x100 bitmap in a 100x100 view gives scaleFactor 1 and dx -50, so the
            // 200-wide image is shifted left by half its overflow and centered.
            dx = (viewW - viewH * bitmapW / bitmapH) / 2;

        } else {
            // Otherwise the bitmap is relatively taller, so width is matched and the vertical
            // overflow is split evenly through a negative dy.
            scaleFactor = viewW / bitmapW;
            dy = (viewH - viewW * bitmapH / bitmapW) / 2;
        }
        drawMatrix.postScale(scaleFactor, scaleFactor, 0, 0);
        drawMatrix.postTranslate(dx, dy);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Before the first layout the matrix cannot be computed; updateBounds builds it later.
        if (isReady && this.bitmap != null) updateMatrix();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // A BitmapDrawable is unwrapped so this view draws the bitmap itself; any other drawable
        // clears bitmap and is handed to super.
        Drawable drawable = getResources().getDrawable(resId);
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                this.bitmap =((BitmapDrawable) drawable).getBitmap();
                if (isReady && this.bitmap != null) updateMatrix();
            } else {
                bitmap = null;
                super.setImageDrawable(drawable);
            }
        } else bitmap = null;
        invalidate();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null)
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (isReady && bitmap != null) updateMatrix();
            } else {
                bitmap = null;
                super.setImageDrawable(drawable);
            }
        else bitmap = null;
        invalidate();
    }

    public void setShapeBitmap(Bitmap shapeBitmap) {
        shapeDrawable = new BitmapDrawable(getResources(), shapeBitmap);
        invalidate();
    }

    public void setShapeResouce(int resId) {
        // Zero or negative ids clear the shape, returning to plain or circle drawing.
        if(resId>0)
            shapeDrawable = getResources().getDrawable(resId);
        else
            shapeDrawable=null;
        invalidate();
    }


    public void setShapeDrawable(Drawable shapeDrawable) {
        // Passing null removes the mask.
        if (shapeDrawable != null)
            this.shapeDrawable = shapeDrawable;
        else
            this.shapeDrawable=null;

        invalidate();
    }



}
