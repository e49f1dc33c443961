/*
 * Shows one collage cell: a source bitmap drawn through a chain of matrices and masked by a
 * preview bitmap, so it only shows where the preview has alpha. setSourceAndRegion or
 * setSourceBitmap fits the bitmap so it covers originRect and is centred. After that, gesture
 * callbacks and the rotate and flip methods edit the transform and translate matrices, and
 * getCombinedMatrix folds them into the draw matrix. setDrawMatrix and the flag setters call
 * requestRedraw, which posts to a main-thread handler that invalidates the view and re-adds the
 * border view. setAnimationImageMatrix tweens the draw matrix, and onDraw steps that tween on each
 * frame.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.ixrotec.scanning.R;
import com.ixrotec.scanning.template.view.collage.MagazineCollageRelativeLayout;

public class CollageImageView
        extends View
        implements CollageGestureRecognizer.GestureListener {

    /**
     * Set true by setSourceBitmap and setFilterBitmap when they get a usable bitmap, and false
     * when the bitmap is null or recycled; onSingleTap, onFling and onDragMove bail out while it
     * is false.
     */
    private boolean initialized = false;

    /**
     * Cell bounds in the parent. They size and place layoutParams, are the target of the fit, and
     * their half width and height are the pivot for rotation and flips.
     */
    public RectF originRect;
    /**
     * Acts as the mask in onDraw. It must be non-null whenever inChange is false, because onDraw
     * draws it then without a check.
     */
    public Bitmap previewBitmap;
    /**
     * While true, onDraw draws nothing and setAnimationImageMatrix jumps straight to its target.
     */
    private boolean inChange = false;
    private boolean animating = false;
    private BasePreviewActivity activity;
    /**
     * Read by the redraw handler to show or hide the border view.
     */
    private boolean touchActive = false;
    /**
     * Set by onShove and cleared by onDragMove, onDragEnd and onRotateEnd; onScroll does not pan
     * while it is set.
     */
    private boolean touchDown = false;
    private Paint bitmapPaint;
    private Paint xferPaint;
    private Paint fillPaint;
    private Paint borderPaint;
    /**
     * Fit scales and centres the bitmap in the cell, transform holds rotation and flips, and
     * translate holds pans and pinch scaling; getCombinedMatrix applies them in that order, then
     * extra.
     */
    private Matrix fitMatrix;
    /**
     * The matrix onDraw actually uses; while an animation runs it holds the tweened value rather
     * than the combined one.
     */
    private Matrix drawMatrix;
    private Matrix transformMatrix;
    private Matrix translateMatrix;
    private Matrix extraMatrix;
    private Matrix combinedMatrix;
    private RectF fitRect;
    /**
     * Scratch rect returned by getMappedRect and overwritten on every call.
     */
    private RectF mappedRect;
    /**
     * Where the cell sits now; getTranslateX and getTranslateY measure it against originRect.
     */
    private RectF currentRect;
    private float translateX = 0.0f;
    private float translateY = 0.0f;
    /**
     * Created on the first animated change and then reused, together with transformation.
     */
    private MatrixAnimation animation = null;
    private Transformation transformation = null;
    private Bitmap sourceBitmap;
    private Bitmap sourceRegionBitmap;
    private RelativeLayout.LayoutParams layoutParams;
    private static final long ANIMATION_DURATION = 150L;
    private static final Xfermode SRC_IN_MODE = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private static final int MSG_INVALIDATE = 1;
    /**
     * Read from resources when the class is initialized, so AppContextHolder must already hold a
     * context before the first CollageImageView is loaded.
     */
    private static final int BORDER_WIDTH = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.image_magazinecollage_border_width);

    /**
     * init reads originRect, so it must be assigned first. The context must be a
     * BasePreviewActivity because init casts it.
     */
    public CollageImageView(Context context, RectF originRect, RectF currentRect) {
        super(context);
        this.originRect = originRect;
        init();
        this.currentRect = currentRect;
    }

    private void init() {
        this.activity = (BasePreviewActivity) getContext();
        this.xferPaint = new Paint(1);
        this.xferPaint.setXfermode(SRC_IN_MODE);
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.borderPaint = new Paint(1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setColor(getResources().getColor(R.color.accent_color));
        this.borderPaint.setStrokeWidth(BORDER_WIDTH);

        this.fitMatrix = new Matrix();
        this.transformMatrix = new Matrix();
        this.translateMatrix = new Matrix();
        this.extraMatrix = new Matrix();
        this.mappedRect = new RectF();
        this.combinedMatrix = new Matrix();
        this.drawMatrix = new Matrix();
        this.fitRect = new RectF();
        // Adding 0.5 before truncating rounds positive sizes, so a width of 100.4 gives 100 and
        // 100.6 gives 101.
        this.layoutParams = new RelativeLayout.LayoutParams((int) (0.5D + this.originRect.width()), (int) (0.5D + this.originRect.height()));
        this.layoutParams.topMargin = ((int) (0.5D + this.originRect.top));
        this.layoutParams.leftMargin = ((int) (0.5D + this.originRect.left));
    }

    /**
     * Returns the shared field, not a copy, so changes a caller makes to it last only until the
     * next call resets it.
     */
    public Matrix getCombinedMatrix() {
        this.combinedMatrix.reset();
        this.combinedMatrix.set(this.fitMatrix);
        this.combinedMatrix.postConcat(this.transformMatrix);
        this.combinedMatrix.postConcat(this.translateMatrix);
        this.combinedMatrix.postConcat(this.extraMatrix);
        return this.combinedMatrix;
    }

    public void resetAllMatrices() {
        this.fitMatrix.reset();
        this.transformMatrix.reset();
        this.combinedMatrix.reset();
        this.translateMatrix.reset();
        this.drawMatrix.reset();
        this.extraMatrix.reset();
    }


    /**
     * Copies the values, so the caller's matrix can be reused afterwards.
     */
    public void setDrawMatrix(Matrix matrix) {
        this.drawMatrix.set(matrix);
        requestRedraw();
    }

    /**
     * Passing false lets a caller update the matrix without queueing a redraw.
     */
    public void setDrawMatrixOptional(Matrix matrix, boolean requestRedraw) {
        this.drawMatrix.set(matrix);
        if (requestRedraw) {
            requestRedraw();
        }
    }

    public Bitmap getSrcRegineBitmap() {
        return sourceRegionBitmap;
    }

    /**
     * With currentRect.left at 120 and originRect.left at 100, the result is 20.
     */
    public float getTranslateX() {
        this.translateX = (this.currentRect.left - this.originRect.left);
        return this.translateX;
    }

    public float getTranslateY() {
        this.translateY = (this.currentRect.top - this.originRect.top);
        return this.translateY;
    }

    /**
     * A copy, so callers cannot change the displayed matrix by editing the result.
     */
    public Matrix getDrawMatrix() {
        return new Matrix(this.drawMatrix);
    }

    public boolean isInChange() {
        return this.inChange;
    }

    public Bitmap getSourceBitmap() {
        return this.sourceBitmap;
    }

    /**
     * Renders the image into a new view-sized bitmap at the given layer alpha, 0 to 255; a view
     * with zero width or height makes createBitmap throw.
     */
    public Bitmap renderWithAlpha(int alpha) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int save = canvas.saveLayerAlpha(0.0F, 0.0F, getWidth(), getHeight(), alpha, 31);
        // Steps the animation the same way onDraw does, so capturing mid-tween also moves it
        // forward.
        if ((this.animation == null) || (this.animation.hasEnded())) {
            this.animating = false;
        }else {
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
            if (transformation.getMatrix().equals(getDrawMatrix())) {
                invalidate();
            } else {
                setDrawMatrix(transformation.getMatrix());
            }
        }

        Matrix drawMatrix = getDrawMatrix();
        RectF rectF = getMappedRect(drawMatrix);
        applyMatrixToRect(rectF, drawMatrix);
        // Unlike onDraw, there is no preview mask and inChange is ignored; getSourceBitmap must be
        // non-null here.
        canvas.drawBitmap(getSourceBitmap(), drawMatrix, bitmapPaint);
        canvas.restoreToCount(save);
        return bitmap;
    }

    public boolean isTouchActive() {
        return this.touchActive;
    }

    /**
     * Maps the source bounds through the matrix: a 200x100 bitmap under a 0.5 scale gives
     * 0,0,100,50. Without a source bitmap it returns an empty rect at the origin.
     */
    public RectF getMappedRect(Matrix matrix) {
        if (this.sourceBitmap != null) {
            this.mappedRect.set(0.0F, 0.0F, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
            matrix.mapRect(mappedRect);
            return this.mappedRect;
        }
        this.mappedRect.set(0.0F, 0.0F, 0.0F, 0.0F);
        return this.mappedRect;
    }

    /**
     * A null or recycled bitmap clears all matrices and the initialized flag and stops there. On
     * success it refits but, unlike setSourceBitmap, leaves the initialized flag as it was.
     */
    public void setSourceAndRegion(Bitmap bitmap, Bitmap regionBitmap) {
        this.sourceBitmap = bitmap;
        if ((this.sourceBitmap == null) || (this.sourceBitmap.isRecycled())) {
            this.setIsInit(false);
            resetAllMatrices();
            return;
        }
        // The region bitmap and the preview built from it are taken only while no region is
        // stored, so later calls keep the first ones.
        if (this.sourceRegionBitmap == null) {
            this.sourceRegionBitmap = regionBitmap;
            if (this.previewBitmap == null) {
                this.previewBitmap = BitmapLoader.createPreview(this.originRect, this.sourceRegionBitmap);
            }
        }
        resetAllMatrices();
        computeFitMatrix();
        setDrawMatrix(getCombinedMatrix());
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setIsInChange(boolean isInChange) {
        if (this.inChange != isInChange) {
            this.inChange = isInChange;
            requestRedraw();
        }
    }

    /**
     * Replaces the bitmap, marks the view initialized, drops every earlier gesture and edit, and
     * fits the new bitmap again.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if ((this.sourceBitmap == null) || (this.sourceBitmap.isRecycled())) {
            this.setIsInit(false);
            resetAllMatrices();
            return;
        }
        this.setIsInit(true);
        resetAllMatrices();
        computeFitMatrix();
        setDrawMatrix(getCombinedMatrix());
    }

    public void setIsInit(boolean isInit) {
        this.initialized = isInit;
    }

    /**
     * Scales so the bitmap covers the whole cell, then centres it, cropping the overflowing axis
     * equally on both sides.
     */
    private void computeFitMatrix() {
        this.fitMatrix.reset();
        float bitmapWidth = this.sourceBitmap.getWidth();
        float bitmapHeight = this.sourceBitmap.getHeight();
        float rectWidth = this.originRect.width();
        float rectHeight = this.originRect.height();
        float translateX = 0.0f;
        float translateY = 0.0f;
        // A bitmap at least as wide, relative to its height, as the cell is scaled to the cell
        // height: 400x200 into 100x100 gives scale 0.5 and translateX -50, so it spans -50 to 150.
        if (bitmapWidth / bitmapHeight >= rectWidth / rectHeight) {
            float scaledWidth = rectHeight * bitmapWidth / bitmapHeight;
            translateX = (rectWidth - scaledWidth) / 2.0F;
            float scale1 = scaledWidth / bitmapWidth;
            this.fitMatrix.postScale(scale1, scale1, 0.0F, 0.0F);
            this.fitMatrix.postTranslate(translateX, translateY);
        } else {
            float scaledHeight = bitmapHeight * rectWidth / bitmapWidth;
            translateY = (rectHeight - scaledHeight) / 2.0F;
            float scale1 = rectWidth / bitmapWidth;
            this.fitMatrix.postScale(scale1, scale1, 0.0F, 0.0F);
            this.fitMatrix.postTranslate(translateX, translateY);
        }
        // fitRect ends up as the bitmap bounds after the fit, in cell coordinates.
        this.fitRect.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
        this.fitMatrix.mapRect(fitRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer makes SRC_IN blend only against the preview drawn inside it, not
        // against whatever the parent has already drawn.
        int save = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, 31);
        if (!inChange) {
            canvas.drawBitmap(this.previewBitmap, 0.0F, 0.0F, this.fillPaint);
            if ((this.animation == null) || (this.animation.hasEnded())) {
                this.animating = false;
            } else {
                this.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
                // If the tween produced no new matrix, invalidate keeps frames coming. Otherwise
                // setDrawMatrix queues the next redraw, so drawing continues until the animation
                // ends.
                if (transformation.getMatrix().equals(getDrawMatrix())) {
                    invalidate();
                } else {
                    setDrawMatrix(transformation.getMatrix());
                }
            }
            // SRC_IN keeps source pixels only where the preview left pixels, scaled by the
            // preview's alpha.
            canvas.drawBitmap(this.sourceBitmap, getDrawMatrix(), this.xferPaint);
        }
        canvas.restoreToCount(save);
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Tweens the draw matrix to the target over ANIMATION_DURATION while not in change mode; in
     * change mode it jumps straight there.
     */
    public void setAnimationImageMatrix(Matrix matrix) {
        if (!this.inChange) {
            this.animating = true;
            if (this.transformation == null) {
                this.transformation = new Transformation();
            }
            if (this.animation == null) {
                this.animation = new MatrixAnimation(getDrawMatrix(), matrix);
                this.animation.setDuration(ANIMATION_DURATION);
            }
            // Starts from the matrix currently shown, so retargeting in mid-tween continues from
            // where the image is instead of jumping.
            this.animation.setStartMatrix(getDrawMatrix());
            this.animation.setEndMatrix(matrix);
            this.animation.start();
            requestRedraw();
        } else {
            setDrawMatrix(matrix);
        }
    }

    public void setIsTouch(boolean isTouch) {
        if (this.touchActive != isTouch) {
            this.touchActive = isTouch;
            requestRedraw();
        }
    }

    /**
     * Only one redraw message is queued at a time, so many matrix changes in one frame cost one
     * invalidate; the handler runs on the main looper.
     */
    public void requestRedraw() {
        if (!this.invalidateHandler.hasMessages(1)) {
            this.invalidateHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Writes into offset[0] and offset[1] the negated shift that would move the image to cover
     * each axis where it is larger than the view, or centre it where it is smaller. Returns true
     * if either shift is larger than a fifth of the view size. The array needs at least two slots.
     */
    public boolean computeBoundsOffset(float[] offset) {
        float dx = 0.0F;
        float dy = 0.0F;

        RectF mappedRect = getMappedRect(getDrawMatrix());
        RectF rectF = new RectF();
        float rectWidth = mappedRect.width();
        float rectHeight = mappedRect.height();
        // Larger than the view: move only enough to close the gap at the top or bottom, and leave
        // it alone if it already covers.
        if (rectHeight > getHeight()) {
            if (mappedRect.top > 0.0F) {
                dy = -mappedRect.top;
            } else if (mappedRect.bottom < getHeight()) {
                dy = getHeight() - mappedRect.bottom;
            }
        } else {
            rectF.set(0.0F, 0.0F, getWidth(), getHeight());
            // Smaller than the view: centre it. In a 500-high view an image from 0 to 400 gives dy
            // 250 - 200 - 0 = 50.
            dy = rectF.height() / 2.0F - mappedRect.height() / 2.0F + rectF.top - mappedRect.top;
        }
        if (rectWidth > getWidth()) {
            if (mappedRect.left > 0.0F) {
                dx = -mappedRect.left;
            } else if (mappedRect.right < getWidth()) {
                dx = getWidth() - mappedRect.right;
            }
        } else {
            rectF.set(0.0F, 0.0F, getWidth(), getHeight());
            dx = rectF.width() / 2.0F - mappedRect.width() / 2.0F + rectF.left - mappedRect.left;
        }
        offset[0] = (-dx);
        offset[1] = (-dy);
        // The view size is divided as an int, so a 500 px view gives a threshold of 100, and the
        // 50 px centring shift above returns false.
        return (Math.abs(dx) > getWidth() / 5) || (Math.abs(dy) > getHeight() / 5);
    }

    @Override
    public boolean onDragStart(float downX, float downY) {
        return true;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        if (!this.initialized) {
            return false;
        }
        return true;

    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    /**
     * Pans by the negated scroll distance through translateMatrix, so the pan stays after the fit
     * and transform matrices.
     */
    @Override
    public boolean onScroll(float originScrollX, float originScrollY, float distanceX, float distanceY, float midScrollX, float midScrollY) {
        if (!this.touchDown) {
            this.translateMatrix.postTranslate(-distanceX, -distanceY);
            setDrawMatrix(getCombinedMatrix());
        }
        return true;

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!this.initialized) {
            return false;
        }
        return true;
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public boolean onShove(float focusX, float focusY) {
        touchDown = true;
        return true;
    }

    /**
     * Scales the image by scaleFactor through translateMatrix and ignores NaN or infinite factors.
     */
    @Override
    public boolean onRotate(float focusX, float focusY, float scaleFactor) {
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }
        // matrix is the shared combined matrix; it is scaled here only to measure the result and
        // is rebuilt by the getCombinedMatrix call below.
        Matrix matrix = getCombinedMatrix();
        RectF mappedRect = getMappedRect(matrix);
        // If the scaled image would be narrower or shorter than the view, it scales about the view
        // centre; otherwise it scales about the gesture focus. With a 400 wide image, factor 1.1
        // and a 500 view, 440 is less than 500, so the centre is used.
        if ((mappedRect.width() * scaleFactor < getWidth()) || (mappedRect.height() * scaleFactor < getHeight())) {
            matrix.postScale(scaleFactor, scaleFactor, getWidth() / 2, getHeight() / 2);
            RectF scaledRect = getMappedRect(matrix);
            this.translateMatrix.postScale(scaleFactor, scaleFactor, getWidth() / 2, getHeight() / 2);
            applyMatrixToRect(scaledRect, null);
        } else {
            matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            RectF scaledRect = getMappedRect(matrix);
            this.translateMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            applyMatrixToRect(scaledRect, null);
        }
        setDrawMatrix(getCombinedMatrix());
        return true;
    }

    private void applyMatrixToRect(RectF rect, Matrix matrix) {

    }

    @Override
    public boolean onMultiTouchEnd() {
        return true;
    }

    @Override
    public void onMultiTouchStart() {
    }

    @Override
    public void onDragMove(float dragX, float dragY) {
        if (!this.initialized) {
            return;
        }
        touchDown = false;
    }


    @Override
    public void onDragEnd(float endX, float endY) {
        touchDown = false;
    }

    @Override
    public void onRotateEnd() {
        touchDown = false;
    }

    @Override
    public boolean onScale(float delta) {// 使用双指手势的变化量旋转图片
        // Rotates by the negated delta, keeping fractional degrees, so a delta of 2.7 rotates by
        // -2.7 degrees.
        transformMatrix.postRotate(-delta, this.originRect.width() / 2, this.originRect.height() / 2);
        updateBounds(getMappedRect(getCombinedMatrix()));
        setDrawMatrix(getCombinedMatrix());
        return true;
    }


    /**
     * Runs on the main thread. It expects the view's tag to be a RectBorderView, and tolerates a
     * view not yet attached to a MagazineCollageRelativeLayout.
     */
    Handler invalidateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
                RectBorderView rectBorderView = (RectBorderView) getTag();

                MagazineCollageRelativeLayout parenRelativeLayout = (MagazineCollageRelativeLayout) getParent();

                if (touchActive) {
                    rectBorderView.setVisibility(VISIBLE);
                } else {
                    rectBorderView.setVisibility(GONE);
                }
                if (null != parenRelativeLayout) {
                    // Removing and adding again puts the border last among the parent's children,
                    // so it draws on top, sized and placed like originRect.
                    parenRelativeLayout.removeView(rectBorderView);
                    parenRelativeLayout.addView(rectBorderView, layoutParams);
                }

            }
        }
    };

    /**
     * The pivot is in cell coordinates because transformMatrix applies after the fit; a 100x80
     * cell turns about 50,40.
     */
    public void rotateImage(int degrees) {
        transformMatrix.postRotate(degrees, this.originRect.width() / 2, this.originRect.height() / 2);
        updateBounds(getMappedRect(getCombinedMatrix()));
        setDrawMatrix(getCombinedMatrix());
    }

    /**
     * A negative scale on one axis mirrors about the cell centre: horizontal negates x, otherwise
     * y.
     */
    public void flipImage(boolean isHorizontal) {
        if (isHorizontal) {
            transformMatrix.postScale(-1, 1, this.originRect.width() / 2, this.originRect.height() / 2);
        } else {
            transformMatrix.postScale(1, -1, this.originRect.width() / 2, this.originRect.height() / 2);
        }
        updateBounds(getMappedRect(getCombinedMatrix()));
        setDrawMatrix(getCombinedMatrix());
    }

    /**
     * Swaps the bitmap but keeps every matrix, including the fit computed for the earlier bitmap,
     * so pans, rotation and flips are preserved.
     */
    public void setFilterBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
        if ((this.sourceBitmap == null) || (this.sourceBitmap.isRecycled())) {
            this.setIsInit(false);
            resetAllMatrices();
            return;
        }
        this.setIsInit(true);
        setDrawMatrix(getCombinedMatrix());
    }

    public void updateBounds(RectF rect) {

    }
}
