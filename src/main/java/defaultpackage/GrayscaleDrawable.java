/*
 * Renders a wrapped drawable in grayscale. When the inner drawable is a ScaledBitmapDrawable or
 * BitmapDrawable, its bitmap is drawn through a paint whose color matrix has saturation 0;
 * otherwise drawing falls back to the plain delegate. The bitmap is kept both in the instance and
 * in GrayscaleState, so copies made from the constant state draw the same bitmap.
 */
package defaultpackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class GrayscaleDrawable extends DelegatingDrawable {

    private GrayscaleState grayState;
    private Bitmap bitmap;
    private final static int PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG
            | Paint.DITHER_FLAG;
    /**
     * One Paint per thread, built lazily on the first get, so draw calls on different threads
     * never share a Paint object.
     */
    private static final ThreadLocal<Paint> GRAYSCALE_PAINT = new ThreadLocal<Paint>() {
        @Override
        protected Paint initialValue() {
            return createGrayscalePaint();
        }

        protected Paint createGrayscalePaint() {
            final Paint paint = new Paint(PAINT_FLAGS);
            paint.setAntiAlias(true);
            final ColorMatrix grayscaleColorMatrix = new ColorMatrix();
            // Saturation 0 makes the matrix map every color to its gray level, removing all hue.
            grayscaleColorMatrix.setSaturation(0);
            ColorFilter colorFilter = new ColorMatrixColorFilter(grayscaleColorMatrix);
            paint.setColorFilter(colorFilter);
            return paint;
        }
    };

    public GrayscaleDrawable(Drawable drawable) {
        grayState = new GrayscaleState(drawable, this);
        // ScaledBitmapDrawable is checked first; any other drawable type leaves bitmap null.
        if (drawable instanceof ScaledBitmapDrawable) {
            this.bitmap = ((ScaledBitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof BitmapDrawable) {
            this.bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        grayState.bitmap = this.bitmap;
        setDelegateState(grayState);
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a bitmap, the delegate draws normally, in color.
        if (this.bitmap == null)
            super.draw(canvas);
        else {
            final int saved = canvas.save();
            // The bitmap is drawn unscaled with its top-left corner at the canvas origin; the
            // bounds set on this drawable are not applied here.
            canvas.drawBitmap(this.bitmap, 0, 0, GRAYSCALE_PAINT.get());
            canvas.restoreToCount(saved);
        }
    }

    static class GrayscaleState extends DelegatingState {

        Bitmap bitmap;

        GrayscaleState(Drawable drawable, DelegatingDrawable delegatingDrawable) {
            super(drawable, delegatingDrawable);
        }

        GrayscaleState(DelegatingState state, DelegatingDrawable delegatingDrawable, Resources resources) {
            super(state, delegatingDrawable, resources);
            // Takes the bitmap reference from the source state when it is a GrayscaleState.
            if (state instanceof GrayscaleState) {
                this.bitmap = ((GrayscaleState) state).bitmap;
            }
        }

        @Override
        public Drawable newDrawable() {
            // Passing null Resources makes the state copy constructor clone the inner drawable
            // with the no-argument newDrawable.
            return new GrayscaleDrawable(this, null);
        }
    }


    /**
     * Used for copies made from a constant state. It takes the bitmap from the state.
     */
    private GrayscaleDrawable(GrayscaleState state, Resources resources) {
        this.grayState = new GrayscaleState(state, this, resources);
        this.bitmap = grayState.bitmap;
        setDelegateState(grayState);
    }
}
