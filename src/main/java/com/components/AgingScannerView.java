package com.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixrotec.scanning.bean.face.FaceRectBean;

import java.util.List;

/**
 * The age scanner's picture: the photo with each found face framed and its age written above the
 * frame. A face box comes in the sent image's pixels and is multiplied by the face's scale (1 when
 * unset) to reach the photo's pixels.
 */
public class AgingScannerView extends AppCompatImageView {

    private Bitmap bitmap;
    private Bitmap resultBitmap;

    public AgingScannerView(Context context) {
        super(context);
    }

    public AgingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgingScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resultBitmap = null;
        setImageBitmap(bitmap);
    }

    /** Draws the faces (FaceRectBean) onto a copy of the photo and shows that copy. */
    public void setFaceBeans(List faces) {
        if (bitmap == null) {
            return;
        }
        resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        float stroke = Math.max(2f, resultBitmap.getWidth() / 200f);
        Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(stroke);
        frame.setColor(Color.parseColor("#FF8B00"));
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(Math.max(16f, resultBitmap.getWidth() / 16f));
        if (faces != null) {
            for (Object item : faces) {
                if (!(item instanceof FaceRectBean)) {
                    continue;
                }
                FaceRectBean face = (FaceRectBean) item;
                float scale = face.getScale() > 0 ? face.getScale() : 1f;
                RectF box = new RectF(face.getLeft() * scale, face.getTop() * scale,
                        (face.getLeft() + face.getWidth()) * scale, (face.getTop() + face.getHeight()) * scale);
                canvas.drawRect(box, frame);
                canvas.drawText(String.valueOf(face.getAge()), box.left, Math.max(text.getTextSize(), box.top - stroke), text);
            }
        }
        setImageBitmap(resultBitmap);
    }

    /** The photo with the faces drawn, or null before setFaceBeans. */
    public Bitmap getReusltBitmap() {
        return resultBitmap;
    }
}
