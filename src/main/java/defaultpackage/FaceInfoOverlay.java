/*
 * Draws one detected face onto a GraphicOverlay canvas: a center dot, the tracking id, smile and
 * eye-open probabilities as text, a bounding box and dots at a fixed set of landmarks. Face
 * coordinates are mapped to view space through the base class translate and scale helpers, so the
 * drawing follows the overlay's mapping. All three paints are white and built once in the
 * constructor.
 */
package defaultpackage;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceLandmark;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class FaceInfoOverlay extends GraphicOverlay.Graphic {

    private static final float TEXT_SIZE = 30.0f;
    private static final float CENTER_RADIUS = 4.0f;
    private static final float BOX_STROKE_WIDTH = 5.0f;
    private static final float LABEL_OFFSET = 50.0f;
    private static final float LABEL_OFFSET_NEGATIVE = -50.0f;

    private final Paint centerPaint;
    private final Paint boxPaint;
    private final Paint textPaint;

    /**
     * draw copies this into a local before use and returns early when it is null.
     */
    private volatile FirebaseVisionFace face;
    /**
     * When 1, the right-eye label goes right of the center and the left-eye label left of it; any
     * other value swaps them.
     */
    private int eyeMode;

    public FaceInfoOverlay(GraphicOverlay overlay, FirebaseVisionFace face, int eyeMode) {
        super(overlay);

        this.face = face;
        this.eyeMode = eyeMode;

        final int selectedColor = Color.WHITE;

        centerPaint = new Paint();
        centerPaint.setColor(selectedColor);

        textPaint = new Paint();
        textPaint.setColor(selectedColor);
        textPaint.setTextSize(TEXT_SIZE);

        boxPaint = new Paint();
        boxPaint.setColor(selectedColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(BOX_STROKE_WIDTH);
    }

    @Override
    public void draw(Canvas canvas) {
        FirebaseVisionFace face = this.face;
        if (face == null) {
            return;
        }

        // Bounding-box center mapped into view coordinates; every label and the box are placed
        // relative to this point.
        float x = translateX(face.getBoundingBox().centerX());
        float y = translateY(face.getBoundingBox().centerY());

        //draw face center point
        canvas.drawCircle(x, y, CENTER_RADIUS, centerPaint);
        //draw face tracking id
        canvas.drawText("id: " + face.getTrackingId(), x + LABEL_OFFSET_NEGATIVE, y + LABEL_OFFSET, textPaint);
        //draw face happiness probability
        canvas.drawText("happiness: " + String.format("%.2f", face.getSmilingProbability()), x + LABEL_OFFSET_NEGATIVE * 3, y - LABEL_OFFSET, textPaint);
        //draw eye open probabilities
        if (eyeMode == 1) {
            // With center x at 400, the first eye label starts at 450 and the second at 100, since
            // LABEL_OFFSET_NEGATIVE times 6 is -300.
            canvas.drawText("right eye: " + String.format("%.2f", face.getRightEyeOpenProbability()), x - LABEL_OFFSET_NEGATIVE, y, textPaint);
            canvas.drawText("left eye: " + String.format("%.2f", face.getLeftEyeOpenProbability()), x + LABEL_OFFSET_NEGATIVE * 6, y, textPaint);
        } else {
            canvas.drawText("left eye: " + String.format("%.2f", face.getLeftEyeOpenProbability()), x - LABEL_OFFSET_NEGATIVE, y, textPaint);
            canvas.drawText("right eye: " + String.format("%.2f", face.getRightEyeOpenProbability()), x + LABEL_OFFSET_NEGATIVE * 6, y, textPaint);
        }
        //draw box
        float xOffset = scaleX(face.getBoundingBox().width() / 2.0f);
        float yOffset = scaleY(face.getBoundingBox().height() / 2.0f);
        // The box is rebuilt around the translated center from the scaled half width and height,
        // rather than by translating its corners.
        float left = x - xOffset;
        float top = y - yOffset;
        float right = x + xOffset;
        float bottom = y + yOffset;
        canvas.drawRect(left, top, right, bottom, boxPaint);
        //draw landmarks, by landmark type id
        drawLandmark(canvas, face, 0);
        drawLandmark(canvas, face, 1);
        drawLandmark(canvas, face, 3);
        drawLandmark(canvas, face, 5);
        drawLandmark(canvas, face, 4);
        drawLandmark(canvas, face, 6);
        drawLandmark(canvas, face, 7);
        drawLandmark(canvas, face, 9);
        drawLandmark(canvas, face, 10);
        drawLandmark(canvas, face, 11);
    }

    /**
     * Draws a dot of radius 10 with the text paint at one landmark's translated position; a null
     * landmark for that type draws nothing, so landmarks the face lacks are skipped.
     */
    private void drawLandmark(Canvas canvas, FirebaseVisionFace face, int type) {
        FirebaseVisionFaceLandmark aFaceLandmark = face.getLandmark(type);
        if (aFaceLandmark != null) {
            Point3D point3D = aFaceLandmark.getPosition();
            float x = translateX(point3D.getX());
            float y = translateY(point3D.getY());
            canvas.drawCircle(x, y, 10.0f, textPaint);
        }
    }

}
