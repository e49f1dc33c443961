package defaultpackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ageing renderer of the age camera (stand-in for the GL renderer that drew the effect
 * texture on the face mesh). Rule of a frame, drawn while rendering and the face are enabled and
 * parameters are set: the landmarks are in GL coordinates (-1..1, y up) of the surface; their
 * bounding box is the face. An oval over the box is filled with grey (params.grey, params.alpha),
 * and params.lines lines, darker by half, cross the middle 60% of the box, evenly spaced over its
 * top quarter. The effect texture named by setEffectFileName is not drawn (its art is not part of
 * the app). After the first such frame since a setting changed (or refresh), the listener is
 * asked, on the main thread, to take a screenshot.
 */
public class OldifyView extends BaseSurfaceRenderer implements ViewHost {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Listener listener;
    private List<DynamicPoint> landmarks = new ArrayList<>();
    private String effectFileName;
    private PageLayout params;
    private boolean faceEnabled;
    private boolean renderEnabled;
    private boolean ready;
    private boolean screenshotDue;

    public OldifyView(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLandmarks(List<DynamicPoint> landmarks) {
        this.landmarks = landmarks == null ? new ArrayList<DynamicPoint>() : landmarks;
        requestRender();
    }

    public void setEffectFileName(String effectFileName) {
        this.effectFileName = effectFileName;
    }

    public void setEffectParams(PageLayout params) {
        this.params = params;
        requestRender();
    }

    public void setFaceEnabled(boolean faceEnabled) {
        this.faceEnabled = faceEnabled;
        requestRender();
    }

    public void setRenderEnabled(boolean renderEnabled) {
        this.renderEnabled = renderEnabled;
        requestRender();
    }

    /** Whether a frame with the effect has been drawn. */
    public boolean isReady() {
        return ready;
    }

    public boolean hasFace() {
        return faceEnabled && !landmarks.isEmpty();
    }

    public void refresh() {
        requestRender();
    }

    @Override
    protected void requestRender() {
        screenshotDue = true;
        super.requestRender();
    }

    @Override
    public void onRenderFrame(Canvas canvas) {
        if (!renderEnabled || !hasFace() || params == null) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        RectF box = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (DynamicPoint point : landmarks) {
            float x = (point.getX() + 1f) / 2f * w;
            float y = (1f - point.getY()) / 2f * h;
            box.left = Math.min(box.left, x);
            box.top = Math.min(box.top, y);
            box.right = Math.max(box.right, x);
            box.bottom = Math.max(box.bottom, y);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(params.alpha, params.grey, params.grey, params.grey));
        canvas.drawOval(box, paint);
        int dark = params.grey / 2;
        paint.setColor(Color.argb(params.alpha, dark, dark, dark));
        paint.setStrokeWidth(Math.max(1f, box.height() / 100f));
        for (int n = 1; n <= params.lines; n++) {
            float y = box.top + box.height() / 4f * n / (params.lines + 1);
            canvas.drawLine(box.left + 0.2f * box.width(), y, box.right - 0.2f * box.width(), y, paint);
        }
        ready = true;
        if (listener != null && screenshotDue) {
            screenshotDue = false;
            final Listener current = listener;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    current.onScreenshotRequested();
                }
            });
        }
    }

    public interface Listener {
        void onScreenshotRequested();
    }
}
