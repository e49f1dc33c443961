/* Stand-in for Firebase ML Kit's FirebaseVisionFaceLandmark (not served on Maven Central): one
 * landmark of a detected face, with ML Kit's landmark type numbers. "Left" and "right" are as seen
 * in the image (LEFT_EYE has the smaller x). */
package com.google.firebase.ml.vision.face;

import defaultpackage.Point3D;

public final class FirebaseVisionFaceLandmark {

    public static final int MOUTH_BOTTOM = 0;
    public static final int LEFT_CHEEK = 1;
    public static final int LEFT_EAR = 3;
    public static final int LEFT_EYE = 4;
    public static final int MOUTH_LEFT = 5;
    public static final int NOSE_BASE = 6;
    public static final int RIGHT_CHEEK = 7;
    public static final int RIGHT_EAR = 9;
    public static final int RIGHT_EYE = 10;
    public static final int MOUTH_RIGHT = 11;

    private final int landmarkType;
    private final Point3D position;

    FirebaseVisionFaceLandmark(int landmarkType, Point3D position) {
        this.landmarkType = landmarkType;
        this.position = position;
    }

    public int getLandmarkType() {
        return landmarkType;
    }

    public Point3D getPosition() {
        return position;
    }
}
