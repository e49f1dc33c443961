/*
 * Uses two matrices. baseMatrix fits the content, centred, into the view, and suppMatrix holds the
 * user's zoom and pan; their product, drawMatrix, is handed to the zoomable. Touch events go to
 * the scale detector first, and to the tap/scroll/double-tap detector only while no pinch is in
 * progress. Every change passes through apply, which centres content smaller than the view and
 * pulls edges back over gaps. Call update after the content or view size changes; touches are not
 * consumed until the zoomable reports its video size known.
 */
package com.ixrotec.scanning.template.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import defaultpackage.ZoomableView;

/**
 * Pinch-zoom, drag and double-tap zoom for a ZoomableView: the content is fitted to the view's centre and
 * then scaled (between the minimum and maximum scale) and moved, never leaving a gap at an edge it can fill.
 */
public class ZoomAttacher implements View.OnTouchListener {

    /** Told of a single tap on the view. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ZoomableView zoomable;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    /**
     * These bounds apply to suppMatrix alone, so they are relative to the fitted size; 1 means
     * exactly fitted.
     */
    private float minScale = 1f;
    private float mediumScale = 1.75f;
    private float maxScale = 3f;
    private OnViewTapListener tapListener;

    public ZoomAttacher(ZoomableView zoomable) {
        this.zoomable = zoomable;
        View view = zoomable.getView();
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(ZoomAttacher.this.zoomable.getView(), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Double-tap cycles through the steps: below medium goes to medium, below max goes
                // to max, otherwise back to min. With the defaults that is 1 → 1.75 → 3 → 1.
                float target = scale < mediumScale ? mediumScale : scale < maxScale ? maxScale : minScale;
                scaleBy(target / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the previous event, opposite to the
                // finger, so they are negated to move the content with the finger; apply then
                // clamps the result.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event; scaleBy clamps the
                // accumulated scale.
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        view.setOnTouchListener(this);
        // If the view has no size yet, baseMatrix stays identity until update is called again.
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    public void setMediumScale(float scale) {
        mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public float getScale() {
        // Reads only the x scale of suppMatrix, i.e. the zoom relative to the fit; only uniform
        // scales and translations are ever posted to it.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the content anew (after a size change) and drops the zoom. */
    public void update() {
        View view = zoomable.getView();
        int cw = zoomable.getContentWidth();
        int ch = zoomable.getContentHeight();
        baseMatrix.reset();
        suppMatrix.reset();
        if (cw > 0 && ch > 0 && view.getWidth() > 0 && view.getHeight() > 0) {
            // CENTER scales uniformly so the whole content fits, then centres it. For example,
            // 1920x1080 content in a 1080x1920 view scales by 0.5625 to 1080x607.5, starting
            // 656.25 from the top.
            baseMatrix.setRectToRect(new RectF(0, 0, cw, ch), new RectF(0, 0, view.getWidth(), view.getHeight()),
                    Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed.
        if (!zoomable.isVideoSizeKnown()) {
            return false;
        }
        scaleGestures.onTouchEvent(event);
        // Skipping the other detector during a pinch keeps two-finger movement from also panning
        // or counting as a tap.
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    private void scaleBy(float factor, float x, float y) {
        float scale = getScale();
        // The factor is recomputed so suppMatrix lands exactly on a bound. For example, at 2.8 a
        // factor of 1.2 would give 3.36, so it clamps to 3 and posts 3/2.8.
        float target = Math.max(minScale, Math.min(maxScale, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, x, y);
        apply();
    }

    private void apply() {
        View view = zoomable.getView();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, zoomable.getContentWidth(), zoomable.getContentHeight());
        drawMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= view.getWidth()) {
            // Content narrower than the view is centred; for example, width 600 in a 1080 view
            // with left at 100 gives dx = 240 - 100 = 140.
            dx = (view.getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            // Wider content showing a gap at the left is shifted left to close it.
            dx = -rect.left;
        } else if (rect.right < view.getWidth()) {
            // A gap at the right is closed by shifting right.
            dx = view.getWidth() - rect.right;
        }
        if (rect.height() <= view.getHeight()) {
            dy = (view.getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < view.getHeight()) {
            dy = view.getHeight() - rect.bottom;
        }
        // The correction also goes into suppMatrix so the next gesture starts from the clamped
        // position, not the raw one.
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        zoomable.setMatrix(drawMatrix);
    }
}
