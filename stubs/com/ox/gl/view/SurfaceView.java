/* Stand-in for the com.ox GL view library's SurfaceView (no public artifact; a GLSurfaceView that
 * drove a renderer and could capture its frame). Rule: this view draws its renderer's frames on a
 * Canvas in onDraw (see ISurfaceRenderer), over black unless it is set transparent, and
 * takeScreenshot draws the same frame into a new ARGB_8888 bitmap of the view's size and hands it
 * to the OnTakeScreenshotListener at once, on the calling thread (null while the view has no
 * size). */
package com.ox.gl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceView extends View implements ISurface {

    private ISurfaceRenderer renderer;
    private boolean transparent;
    private OnTakeScreenshotListener screenshotListener;

    public SurfaceView(Context context) {
        super(context);
    }

    public SurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        invalidate();
    }

    public void setSurfaceRenderer(ISurfaceRenderer renderer) {
        this.renderer = renderer;
        renderer.setRenderSurface(this);
        invalidate();
    }

    public void setOnTakeScreenshotListener(OnTakeScreenshotListener listener) {
        this.screenshotListener = listener;
    }

    public void takeScreenshot() {
        if (screenshotListener == null) {
            return;
        }
        Bitmap screenshot = null;
        if (getWidth() > 0 && getHeight() > 0) {
            screenshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawFrame(new Canvas(screenshot));
        }
        screenshotListener.onBitmapReady(screenshot);
    }

    @Override
    public void requestRenderUpdate() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawFrame(canvas);
    }

    private void drawFrame(Canvas canvas) {
        if (!transparent) {
            canvas.drawColor(Color.BLACK);
        }
        if (renderer != null) {
            renderer.onRenderFrame(canvas);
        }
    }

    public interface OnTakeScreenshotListener {

        void onBitmapReady(Bitmap bitmap);
    }
}
