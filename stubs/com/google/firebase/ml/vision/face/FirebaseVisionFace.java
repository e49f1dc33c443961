/* Stand-in for Firebase ML Kit's FirebaseVisionFace (not served on Maven Central): one face found
 * by the stand-in FirebaseVisionFaceDetector, whose rule says how each value is computed. Values
 * the detector's options did not ask for read as in ML Kit: UNCOMPUTED_PROBABILITY, INVALID_ID,
 * no landmark (null) and contours without points. */
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import defaultpackage.Point3D;

import java.util.Collections;

public class FirebaseVisionFace {

    public static final float UNCOMPUTED_PROBABILITY = -1.0f;
    public static final int INVALID_ID = -1;

    private final Rect boundingBox;
    private final int trackingId;
    private final float smilingProbability;
    private final float leftEyeOpenProbability;
    private final float rightEyeOpenProbability;
    private final SparseArray<FirebaseVisionFaceLandmark> landmarks;
    private final SparseArray<FirebaseVisionFaceContour> contours;

    FirebaseVisionFace(Rect boundingBox, int trackingId, float smilingProbability,
                       float leftEyeOpenProbability, float rightEyeOpenProbability,
                       SparseArray<FirebaseVisionFaceLandmark> landmarks,
                       SparseArray<FirebaseVisionFaceContour> contours) {
        this.boundingBox = boundingBox;
        this.trackingId = trackingId;
        this.smilingProbability = smilingProbability;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
        this.landmarks = landmarks;
        this.contours = contours;
    }

    /** In image pixel coordinates. */
    public Rect getBoundingBox() {
        return boundingBox;
    }

    public int getTrackingId() {
        return trackingId;
    }

    public float getSmilingProbability() {
        return smilingProbability;
    }

    public float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }

    @Nullable
    public FirebaseVisionFaceLandmark getLandmark(int landmarkType) {
        return landmarks.get(landmarkType);
    }

    public FirebaseVisionFaceContour getContour(int contourType) {
        FirebaseVisionFaceContour contour = contours.get(contourType);
        return contour != null ? contour
                : new FirebaseVisionFaceContour(contourType, Collections.<Point3D>emptyList());
    }
}
