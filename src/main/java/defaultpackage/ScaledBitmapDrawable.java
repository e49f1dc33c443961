/*
 * Draws a bitmap stretched to the drawable's bounds and reports an intrinsic size derived from the
 * bitmap, the target density and an optional requested width and height. The bitmap, paint,
 * requested size and density sit in a BitmapState that getConstantState hands out, and mutate
 * gives this instance a private copy. Each change to bitmap, density or requested size reruns
 * updateDimensions. That method scales the bitmap for the density, then enlarges it uniformly
 * through computeScaledSize, which packs width and height into one long.
 */
package defaultpackage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ScaledBitmapDrawable extends Drawable {

    private BitmapState state;
    private Bitmap bitmap;

    /**
     * Both stay -1 while there is no bitmap, and getIntrinsicWidth and getIntrinsicHeight report
     * that value.
     */
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;

    /**
     * Set only by setWidth and setHeight and read only by getWidth and getHeight; they affect
     * neither drawing nor intrinsic size, and values of zero or less fall back to the intrinsic
     * size.
     */
    private int width;
    private int height;
    private boolean mutated;

    /**
     * Stays zero when built without Resources, in which case updateDimensions uses the raw bitmap
     * pixel size.
     */
    private int targetDensity;

    private static final int PAINT_FLAGS = Paint.FILTER_BITMAP_FLAG |
            Paint.DITHER_FLAG;

    public ScaledBitmapDrawable(Resources res, Bitmap bitmap, int width, int height) {
        state = new BitmapState(bitmap, width, height);
        if (res != null) {
            targetDensity = res.getDisplayMetrics().densityDpi;
        }
        state.density = targetDensity;
        setBitmapAndInvalidate(bitmap);
    }

    private ScaledBitmapDrawable(BitmapState state, Resources res) {
        this.state = new BitmapState(state);
        if (res != null) {
            targetDensity = res.getDisplayMetrics().densityDpi;
        } else if (state != null) {
            targetDensity = state.density;
        }
        this.state.density = targetDensity;
        setBitmapAndInvalidate(state != null ? state.bitmap : null);
    }

    public ScaledBitmapDrawable(Bitmap bitmap) {
        this(null, bitmap, -1, -1);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public ScaledBitmapDrawable(Resources res, Bitmap bitmap) {
        this(res, bitmap, -1, -1);
    }

    public ScaledBitmapDrawable(Bitmap bitmap, int width, int height) {
        this(null, bitmap, width, height);
    }

    public void setSize(int width, int height) {
        // Writes to the state, which other drawables share until mutate() is called, but only this
        // instance recomputes its intrinsic size here.
        if (state.width != width || state.height != height) {
            state.width = width;
            state.height = height;
            updateDimensions();
        }
    }

    public int getWidth() {
        return (this.width > 0) ? this.width : getIntrinsicWidth();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return (this.height > 0) ? this.height : getIntrinsicHeight();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            final BitmapState state = this.state;
            // A null source rect draws the whole bitmap, scaled to fill the bounds whatever the
            // intrinsic size.
            canvas.drawBitmap(bitmap, null, getBounds(), state.paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != state.paint.getAlpha()) {
            state.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        state.paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        final Bitmap bitmap = this.bitmap;
        // Translucent whenever bitmap pixels or paint alpha could let the background show, or when
        // nothing is drawn at all.
        return (bitmap == null || bitmap.hasAlpha() || state.paint.getAlpha() < 255) ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
    }

    @Override
    public Drawable mutate() {
        // Copies the state once, so later paint or size changes stop affecting drawables created
        // from the same constant state.
        if (!mutated && super.mutate() == this) {
            state = new BitmapState(state);
            mutated = true;
        }
        return this;
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | state.changingConfigurations;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        state.paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        state.paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public final Drawable.ConstantState getConstantState() {
        // Records the current configuration mask so drawables created from this state report the
        // same changes.
        state.changingConfigurations = getChangingConfigurations();
        return state;
    }

    public final Paint getPaint() {
        return state.paint;
    }

    public void setAntiAlias(boolean aa) {
        state.paint.setAntiAlias(aa);
        invalidateSelf();
    }

    public void setTargetDensity(Canvas canvas) {
        setTargetDensity(canvas.getDensity());
    }

    public void setTargetDensity(DisplayMetrics metrics) {
        setTargetDensity(metrics.densityDpi);
    }

    public void setTargetDensity(int density) {
        if (targetDensity != density) {
            // A density of 0 is stored as DENSITY_DEFAULT; the intrinsic size is recalculated only
            // when a bitmap is set.
            targetDensity = density == 0 ? DisplayMetrics.DENSITY_DEFAULT : density;
            state.density = targetDensity;
            if (bitmap != null) {
                updateDimensions();
            }
            invalidateSelf();
        }
    }

    public int getConfiguredWidth() {
        return state.width;
    }

    public int getConfiguredHeight() {
        return state.height;
    }

    public int getBitmapWidth() {
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    public int getBitmapHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmapAndInvalidate(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    protected final void setBitmapAndInvalidate(Bitmap bitmap) {
        updateBitmap(bitmap, true);
    }

    protected final void updateBitmap(Bitmap bitmap, boolean update) {
        // Compared by reference, so setting the same bitmap again neither recomputes nor
        // invalidates.
        if (bitmap != this.bitmap) {
            this.bitmap = bitmap;
            updateDimensions();
            if (update) invalidateSelf();
        }
    }

    private void updateDimensions() {
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            intrinsicHeight = intrinsicWidth = -1;
            return;
        }

        final int width;
        final int height;
        final int targetDensity = this.targetDensity;
        if (targetDensity == 0) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            // getScaledWidth and getScaledHeight convert from the bitmap's own density to the
            // target density.
            width = bitmap.getScaledWidth(targetDensity);
            height = bitmap.getScaledHeight(targetDensity);
        }

        final long size = getScaledSize(width, height);
        intrinsicWidth = unpackWidth(size);
        intrinsicHeight = unpackHeight(size);
    }

    protected final long getScaledSize(int width, int height) {
        return computeScaledSize(width, height, state.width, state.height);
    }

    // Scales up (never down) so the result covers the requested size.
    protected static long computeScaledSize(int width, int height, int widthTo, int heightTo) {
        float scale;
        if (widthTo > 0 || heightTo > 0) {
            // Compares widthTo/width with heightTo/height by cross-multiplying and takes the
            // larger ratio so both sides are covered; a 100x50 bitmap requested at 200x200 gives
            // 200*50=10000 against 200*100=20000, so scale = 200/50 = 4 and the result is 400x200.
            // A requested side of zero or less loses the comparison, so only the other side drives
            // the scale.
            scale = (widthTo * height > heightTo * width)
                    ? (float) widthTo / (float) width
                    : (float) heightTo / (float) height;
        } else {
            scale = 1.0f;
        }

        // A request smaller than the bitmap leaves it at full size: 100x50 requested at 20x20
        // gives 0.4, clamped to 1, so 100x50.
        if (scale < 1.0f) scale = 1.0f;

        return packSize((int) (width * scale), (int) (height * scale));
    }

    protected static int unpackHeight(final long size) {
        return (int) (size & 0xFFFFFFFFL);
    }

    protected static long packSize(int width, int height) {
        // Width goes in the high 32 bits and height in the low 32; unpackWidth and unpackHeight
        // reverse this.
        return ((long) width << 32) | (long) height;
    }

    protected static int unpackWidth(final long size) {
        return (int) (size >>> 32);
    }

    final static class BitmapState extends Drawable.ConstantState {
        Bitmap bitmap;
        Paint paint;
        int width;
        int height;
        int changingConfigurations;
        /**
         * Both drawable constructors overwrite this default with their target density.
         */
        int density = DisplayMetrics.DENSITY_DEFAULT;

        BitmapState(Bitmap bitmap, int width, int height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
            paint = new Paint(PAINT_FLAGS);
        }

        BitmapState(BitmapState state) {
            // The delegated constructor makes a fresh Paint that is then replaced by a copy of the
            // source paint, so the two states never share a Paint object.
            this(state.bitmap, state.width, state.height);
            changingConfigurations = state.changingConfigurations;
            density = state.density;
            paint = new Paint(state.paint);
        }

        @Override
        public Drawable newDrawable() {
            return new ScaledBitmapDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new ScaledBitmapDrawable(this, res);
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }
    }

}
