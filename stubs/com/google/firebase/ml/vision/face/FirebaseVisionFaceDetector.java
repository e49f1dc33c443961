/* Stand-in for Firebase ML Kit's FirebaseVisionFaceDetector (not served on Maven Central; the real
 * one runs a Play services model). It computes its answer from the bitmap alone, deterministically,
 * by this rule:
 * 1. Skin: a pixel is skin when it is at least half opaque and, in YCbCr (ITU-R BT.601), Y >= 40,
 *    77 <= Cb <= 127 and 133 <= Cr <= 173 (Chai and Ngan's skin range). The bitmap is sampled on a
 *    grid of at most 200 cells along its longer side.
 * 2. Face: the largest 4-connected group of skin cells (the first found, scanning rows from the
 *    top, on a tie). Its bounding box is the face box, cut at the bottom to 1.4 times its width to
 *    leave out the neck. There is at most one face, and none when the group covers less than 2% of
 *    the grid or the box is narrower than the options' minimum face size times the image width.
 * 3. Landmarks and contours, when the options ask for them, sit at fixed proportions of the face
 *    box (tables below): eye centres at 32% and 68% across and 44% down, nose base at 50% / 66%,
 *    mouth corners at 34% and 66% across and 77% down; the FACE contour is the ellipse inscribed
 *    in the box, 36 points clockwise from the top; each eye is a 16-point ellipse clockwise from its
 *    left corner; eyebrows and lips are arcs of 5, 9 or 11 points from left to right. "Left"
 *    is the image's left.
 * 4. Classification, when asked for: an eye's open probability is the share of dark pixels (luma
 *    below 60% of the face box's mean luma) in the eye's box divided by 0.2; the smiling
 *    probability is the share of bright non-skin pixels (luma above 115% of the mean: teeth) in the
 *    mouth's box divided by 0.1; both are capped at 1.
 * 5. Tracking, when enabled: a face whose box overlaps the previous call's face box by at least
 *    half (intersection over union) keeps its id; any other face gets the next id, counting from 0.
 * detectInImage computes on the calling thread and returns a completed Task (play-services-tasks);
 * after close() it returns a failed one. */
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import defaultpackage.Point3D;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseVisionFaceDetector implements Closeable {

    private static final int GRID_CELLS = 200;
    private static final int REGION_SAMPLES = 40;
    private static final float MIN_SKIN_SHARE = 0.02f;
    private static final float MAX_HEIGHT_PER_WIDTH = 1.4f;

    /** Landmark type, then x and y as fractions of the face box. */
    private static final float[][] LANDMARKS = {
            {FirebaseVisionFaceLandmark.MOUTH_BOTTOM, 0.50f, 0.815f},
            {FirebaseVisionFaceLandmark.LEFT_CHEEK, 0.25f, 0.62f},
            {FirebaseVisionFaceLandmark.LEFT_EAR, 0.02f, 0.48f},
            {FirebaseVisionFaceLandmark.LEFT_EYE, 0.32f, 0.44f},
            {FirebaseVisionFaceLandmark.MOUTH_LEFT, 0.34f, 0.77f},
            {FirebaseVisionFaceLandmark.NOSE_BASE, 0.50f, 0.66f},
            {FirebaseVisionFaceLandmark.RIGHT_CHEEK, 0.75f, 0.62f},
            {FirebaseVisionFaceLandmark.RIGHT_EAR, 0.98f, 0.48f},
            {FirebaseVisionFaceLandmark.RIGHT_EYE, 0.68f, 0.44f},
            {FirebaseVisionFaceLandmark.MOUTH_RIGHT, 0.66f, 0.77f},
    };

    /** Arc contours: type, points, left x, right x, y at the ends, bulge at the middle (negative is up). */
    private static final float[][] ARCS = {
            {FirebaseVisionFaceContour.LEFT_EYEBROW_TOP, 5, 0.20f, 0.42f, 0.355f, -0.025f},
            {FirebaseVisionFaceContour.LEFT_EYEBROW_BOTTOM, 5, 0.20f, 0.42f, 0.38f, -0.02f},
            {FirebaseVisionFaceContour.RIGHT_EYEBROW_TOP, 5, 0.58f, 0.80f, 0.355f, -0.025f},
            {FirebaseVisionFaceContour.RIGHT_EYEBROW_BOTTOM, 5, 0.58f, 0.80f, 0.38f, -0.02f},
            {FirebaseVisionFaceContour.UPPER_LIP_TOP, 11, 0.34f, 0.66f, 0.77f, -0.035f},
            {FirebaseVisionFaceContour.UPPER_LIP_BOTTOM, 9, 0.36f, 0.64f, 0.77f, 0.005f},
            {FirebaseVisionFaceContour.LOWER_LIP_TOP, 9, 0.36f, 0.64f, 0.775f, 0.005f},
            {FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 9, 0.34f, 0.66f, 0.77f, 0.045f},
    };

    private final FirebaseVisionFaceDetectorOptions options;
    private boolean closed;
    private Rect previousBox;
    private int previousId = FirebaseVisionFace.INVALID_ID;
    private int nextId;

    /** Made by FirebaseVision.getVisionFaceDetector. */
    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    public synchronized Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("The face detector is closed"));
        }
        try {
            return Tasks.forResult(detect(image.getBitmapForDebugging()));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
    }

    private List<FirebaseVisionFace> detect(Bitmap bitmap) {
        List<FirebaseVisionFace> faces = new ArrayList<>();
        Rect box = findFaceBox(bitmap);
        if (box == null) {
            previousBox = null;
            return faces;
        }
        int trackingId = options.trackingEnabled ? trackingId(box) : FirebaseVisionFace.INVALID_ID;

        SparseArray<FirebaseVisionFaceLandmark> landmarks = new SparseArray<>();
        if (options.landmarkMode == FirebaseVisionFaceDetectorOptions.ALL_LANDMARKS) {
            for (float[] landmark : LANDMARKS) {
                int type = (int) landmark[0];
                landmarks.put(type, new FirebaseVisionFaceLandmark(type, point(box, landmark[1], landmark[2])));
            }
        }

        SparseArray<FirebaseVisionFaceContour> contours = new SparseArray<>();
        if (options.contourMode == FirebaseVisionFaceDetectorOptions.ALL_CONTOURS) {
            contours = contours(box);
        }

        float smiling = FirebaseVisionFace.UNCOMPUTED_PROBABILITY;
        float leftEyeOpen = FirebaseVisionFace.UNCOMPUTED_PROBABILITY;
        float rightEyeOpen = FirebaseVisionFace.UNCOMPUTED_PROBABILITY;
        if (options.classificationMode == FirebaseVisionFaceDetectorOptions.ALL_CLASSIFICATIONS) {
            final float mean = meanLuma(bitmap, box);
            PixelTest dark = color -> luma(color) < 0.6f * mean;
            PixelTest teeth = color -> luma(color) > 1.15f * mean && !isSkin(color);
            leftEyeOpen = Math.min(1f, share(bitmap, box, 0.23f, 0.405f, 0.41f, 0.475f, dark) / 0.2f);
            rightEyeOpen = Math.min(1f, share(bitmap, box, 0.59f, 0.405f, 0.77f, 0.475f, dark) / 0.2f);
            smiling = Math.min(1f, share(bitmap, box, 0.34f, 0.74f, 0.66f, 0.82f, teeth) / 0.1f);
        }

        faces.add(new FirebaseVisionFace(box, trackingId, smiling, leftEyeOpen, rightEyeOpen, landmarks, contours));
        return faces;
    }

    /** Steps 1 and 2 of the rule: the face box, or null when there is no face. */
    private Rect findFaceBox(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, (Math.max(width, height) + GRID_CELLS - 1) / GRID_CELLS);
        int cols = (width + step - 1) / step;
        int rows = (height + step - 1) / step;

        boolean[] skin = new boolean[cols * rows];
        int[] line = new int[width];
        for (int row = 0; row < rows; row++) {
            bitmap.getPixels(line, 0, width, 0, row * step, width, 1);
            for (int col = 0; col < cols; col++) {
                skin[row * cols + col] = isSkin(line[col * step]);
            }
        }

        boolean[] seen = new boolean[cols * rows];
        int[] queue = new int[cols * rows];
        int bestSize = 0;
        int[] best = new int[4];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            int minCol = cols;
            int minRow = rows;
            int maxCol = -1;
            int maxRow = -1;
            while (head < tail) {
                int cell = queue[head++];
                int col = cell % cols;
                int row = cell / cols;
                minCol = Math.min(minCol, col);
                maxCol = Math.max(maxCol, col);
                minRow = Math.min(minRow, row);
                maxRow = Math.max(maxRow, row);
                int[] neighbours = {
                        col > 0 ? cell - 1 : -1,
                        col < cols - 1 ? cell + 1 : -1,
                        row > 0 ? cell - cols : -1,
                        row < rows - 1 ? cell + cols : -1};
                for (int next : neighbours) {
                    if (next >= 0 && skin[next] && !seen[next]) {
                        seen[next] = true;
                        queue[tail++] = next;
                    }
                }
            }
            if (tail > bestSize) {
                bestSize = tail;
                best = new int[] {minCol, minRow, maxCol, maxRow};
            }
        }

        if (bestSize == 0 || bestSize < MIN_SKIN_SHARE * cols * rows) {
            return null;
        }
        Rect box = new Rect(best[0] * step, best[1] * step,
                Math.min(width, (best[2] + 1) * step), Math.min(height, (best[3] + 1) * step));
        if (box.width() < options.minFaceSize * width) {
            return null;
        }
        int maxHeight = Math.round(box.width() * MAX_HEIGHT_PER_WIDTH);
        if (box.height() > maxHeight) {
            box.bottom = box.top + maxHeight;
        }
        return box;
    }

    private int trackingId(Rect box) {
        int id = previousBox != null && overlap(previousBox, box) >= 0.5f ? previousId : nextId++;
        previousBox = new Rect(box);
        previousId = id;
        return id;
    }

    private static float overlap(Rect a, Rect b) {
        Rect intersection = new Rect();
        if (!intersection.setIntersect(a, b)) {
            return 0f;
        }
        float shared = (float) intersection.width() * intersection.height();
        float union = (float) a.width() * a.height() + (float) b.width() * b.height() - shared;
        return union <= 0f ? 0f : shared / union;
    }

    private static SparseArray<FirebaseVisionFaceContour> contours(Rect box) {
        SparseArray<List<Point3D>> points = new SparseArray<>();
        points.put(FirebaseVisionFaceContour.FACE, ellipse(box, 0.5f, 0.5f, 0.5f, 0.5f, 36, -90f));
        points.put(FirebaseVisionFaceContour.LEFT_EYE, ellipse(box, 0.32f, 0.44f, 0.09f, 0.035f, 16, 180f));
        points.put(FirebaseVisionFaceContour.RIGHT_EYE, ellipse(box, 0.68f, 0.44f, 0.09f, 0.035f, 16, 180f));
        for (float[] arc : ARCS) {
            points.put((int) arc[0], arc(box, (int) arc[1], arc[2], arc[3], arc[4], arc[5]));
        }
        List<Point3D> noseBridge = new ArrayList<>();
        noseBridge.add(point(box, 0.50f, 0.44f));
        noseBridge.add(point(box, 0.50f, 0.60f));
        points.put(FirebaseVisionFaceContour.NOSE_BRIDGE, noseBridge);
        List<Point3D> noseBottom = new ArrayList<>();
        noseBottom.add(point(box, 0.42f, 0.64f));
        noseBottom.add(point(box, 0.50f, 0.66f));
        noseBottom.add(point(box, 0.58f, 0.64f));
        points.put(FirebaseVisionFaceContour.NOSE_BOTTOM, noseBottom);

        SparseArray<FirebaseVisionFaceContour> contours = new SparseArray<>();
        List<Point3D> all = new ArrayList<>();
        for (int type = FirebaseVisionFaceContour.FACE; type <= FirebaseVisionFaceContour.NOSE_BOTTOM; type++) {
            List<Point3D> list = points.get(type);
            all.addAll(list);
            contours.put(type, new FirebaseVisionFaceContour(type, Collections.unmodifiableList(list)));
        }
        contours.put(FirebaseVisionFaceContour.ALL_POINTS,
                new FirebaseVisionFaceContour(FirebaseVisionFaceContour.ALL_POINTS, Collections.unmodifiableList(all)));
        return contours;
    }

    /** count points on an ellipse, clockwise on screen from startDegrees (0 = right, -90 = top). */
    private static List<Point3D> ellipse(Rect box, float centerX, float centerY,
                                                     float radiusX, float radiusY, int count, float startDegrees) {
        List<Point3D> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(startDegrees + 360.0 * i / count);
            list.add(point(box, centerX + radiusX * (float) Math.cos(angle),
                    centerY + radiusY * (float) Math.sin(angle)));
        }
        return list;
    }

    private static List<Point3D> arc(Rect box, int count, float left, float right, float y, float bulge) {
        List<Point3D> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            float t = (float) i / (count - 1);
            list.add(point(box, left + (right - left) * t, y + bulge * (float) Math.sin(Math.PI * t)));
        }
        return list;
    }

    private static Point3D point(Rect box, float fractionX, float fractionY) {
        return new Point3D(box.left + fractionX * box.width(), box.top + fractionY * box.height(), null);
    }

    private static float meanLuma(Bitmap bitmap, Rect box) {
        float sum = 0f;
        int count = 0;
        int stepX = Math.max(1, box.width() / REGION_SAMPLES);
        int stepY = Math.max(1, box.height() / REGION_SAMPLES);
        for (int y = box.top; y < box.bottom; y += stepY) {
            for (int x = box.left; x < box.right; x += stepX) {
                sum += luma(bitmap.getPixel(x, y));
                count++;
            }
        }
        return count == 0 ? 0f : sum / count;
    }

    /** The share of sampled pixels passing test in the part of the face box given as fractions. */
    private static float share(Bitmap bitmap, Rect box, float left, float top, float right, float bottom,
                               PixelTest test) {
        int x0 = box.left + Math.round(left * box.width());
        int x1 = Math.min(bitmap.getWidth(), box.left + Math.round(right * box.width()));
        int y0 = box.top + Math.round(top * box.height());
        int y1 = Math.min(bitmap.getHeight(), box.top + Math.round(bottom * box.height()));
        int stepX = Math.max(1, (x1 - x0) / REGION_SAMPLES);
        int stepY = Math.max(1, (y1 - y0) / REGION_SAMPLES);
        int passed = 0;
        int count = 0;
        for (int y = y0; y < y1; y += stepY) {
            for (int x = x0; x < x1; x += stepX) {
                if (test.passes(bitmap.getPixel(x, y))) {
                    passed++;
                }
                count++;
            }
        }
        return count == 0 ? 0f : (float) passed / count;
    }

    private static boolean isSkin(int color) {
        if (Color.alpha(color) < 128) {
            return false;
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float y = 0.299f * r + 0.587f * g + 0.114f * b;
        float cb = 128f - 0.168736f * r - 0.331264f * g + 0.5f * b;
        float cr = 128f + 0.5f * r - 0.418688f * g - 0.081312f * b;
        return y >= 40f && cb >= 77f && cb <= 127f && cr >= 133f && cr <= 173f;
    }

    private static float luma(int color) {
        return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
    }

    private interface PixelTest {
        boolean passes(int color);
    }
}
