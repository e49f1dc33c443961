/*
 * Draws a scratch-off cover that the user wipes away with a finger. The first measure copies the
 * scratch drawable into a mutable bitmap and prints the tip text on it. Touches add to a Path in
 * bitmap coordinates, and each draw strokes that path onto the bitmap with DST_OUT, clearing those
 * pixels before the bitmap is drawn centred in the view. When a finger lifts, clearRunnable counts
 * the cleared pixels through ThreadPool; past 70 percent it sets completed, notifies the listener
 * and redraws, after which the view draws nothing and declines touches.
 */
package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zentetec.common.utils.thread.ThreadPool;
import com.ixrotec.scanning.R;

import defaultpackage.DensityUtil;
import defaultpackage.TextAnimator;

public class MaskView extends View {
    /**
     * Draws into scratchBitmap; both are created together in onMeasure, and onDraw relies on both
     * existing.
     */
    private Canvas drawCanvas;
    private Bitmap scratchBitmap;
    private Paint paint;
    private Path path;
    private int bitmapWidth, bitmapHeight;
    private boolean touching = false;
    private int touchSlop;
    private float touchX;
    private float touchY;
    private int strokeOffset;
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;
    private boolean completed;
    private TextPaint textPaint;

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        paint = new Paint();
        path = new Path();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The 35 dp round stroke clears a band about that wide along the finger's path.
        paint.setStrokeWidth(DensityUtil.dpToPx(35));
        strokeOffset = DensityUtil.dpToPx(17.5f);

        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtil.spToPx(24));
        textPaint.setColor(0x4C1C1C1C);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTypeface(TextAnimator.typeface);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // The cover is built only at the first measure. The offsets are recomputed on every
        // measure. For example, a 400 px view with a 300 px bitmap gives offsetX 50.
        if (scratchBitmap == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scratch);
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            offsetX = (viewWidth - bitmap.getWidth()) / 2;
            offsetY = (viewHeight - bitmap.getHeight()) / 2;

            // A fresh ARGB_8888 bitmap is used because a decoded resource bitmap is not mutable by
            // default, and the alpha channel is what the eraser clears.
            scratchBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

            drawCanvas = new Canvas(scratchBitmap);
            drawCanvas.drawBitmap(bitmap, 0, 0, null);

            String tipText = getResources().getString(R.string.scratch_tip);
            // The tip wraps at three quarters of the bitmap width, with 1.5 line spacing.
            StaticLayout staticLayout = new StaticLayout(tipText, textPaint, bitmapWidth * 3 / 4, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0f, true);

            drawCanvas.save();
            // With the paint's centre alignment, moving x to the bitmap middle centres each line,
            // and the y shift centres the block: a 600 px bitmap with a 120 px layout starts the
            // text at 240.
            drawCanvas.translate(bitmapWidth / 2, bitmapHeight / 2 - staticLayout.getHeight() / 2);
            staticLayout.draw(drawCanvas);
            drawCanvas.restore();
        }
        offsetX = (viewWidth - bitmapWidth) / 2;
        offsetY = (viewHeight - bitmapHeight) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once completed, nothing is drawn, so whatever lies behind the view shows through.
        if (completed) {
            return;
        }

        applyEraser();

        canvas.drawBitmap(scratchBitmap, offsetX, offsetY, null);
    }

    private void applyEraser() {
        // DST_OUT removes the destination wherever the stroke lands, which turns those cover
        // pixels transparent. The path keeps every stroke since the view was made, so each draw
        // erases all earlier strokes again, and erasing a cleared pixel leaves it cleared.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        drawCanvas.drawPath(path, paint);
    }

    private Runnable clearRunnable = new Runnable() {
        private int[] pixels = null;

        @Override
        public void run() {
            int allPixelCount = bitmapWidth * bitmapHeight;
            float eraserPixelCount = 0f;

            Bitmap bitmap = scratchBitmap;

            pixels = new int[allPixelCount];

            bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            for (int i = 0; i < bitmapWidth; i++) {
                for (int j = 0; j < bitmapHeight; j++) {
                    // Pixels are read row-major, so column i of row j is at i + j * width; a value
                    // of 0 is a fully transparent pixel.
                    int currentPixel = pixels[i + j * bitmapWidth];
                    if (currentPixel == 0) {
                        eraserPixelCount++;
                    }
                }
            }

            // The integer percentage must exceed 70: on a 100 x 100 bitmap, 7050 cleared pixels
            // give 70 and do not complete, while 7100 give 71 and do.
            if ((eraserPixelCount > 0) && allPixelCount > 0 && ((int) (100f * eraserPixelCount / allPixelCount) > 70)) {
                completed = true;
                if (completeListener != null) {
                    completeListener.onComplete();
                }
                postInvalidate();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After completion, touches are declined by returning false.
        if (completed) {
            return false;
        }
        int action = event.getAction();
        float touchedEventX = event.getX();
        float touchedEventY = event.getY();

        // Maps a touch to bitmap coordinates by subtracting the centring offset. For example,
        // 200 - 50 = 150.
        int x = (int) touchedEventX - offsetX;
        int y = (int) touchedEventY - offsetY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = x;
                touchY = y;
                // Each press starts a new subpath, so separate strokes are not joined by a line.
                path.moveTo(touchX, touchY);
                touching = false;
                break;

            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);

                touchX = x;
                touchY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The coverage check runs only when a gesture ends, not on every move.
                ThreadPool.execute(clearRunnable);
                touching = false;
                break;
        }

        postInvalidate();

        // Returning true keeps the rest of the gesture, its move and up events, coming to this
        // view.
        return true;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.completeListener = onCompleteListener;
    }


    private OnCompleteListener completeListener;

    public interface OnCompleteListener {
        void onComplete();
    }

}
