/* Stand-in for Firebase ML Kit's FirebaseVisionFaceContour (not served on Maven Central): the
 * points of one contour of a detected face, with ML Kit's contour type numbers and point counts
 * (FACE 36, eyebrow parts 5 each, eyes 16 each, UPPER_LIP_TOP 11, the other lip parts 9 each,
 * NOSE_BRIDGE 2, NOSE_BOTTOM 3; ALL_POINTS is all of them in type order). "Left" and "right" are
 * as seen in the image. */
package com.google.firebase.ml.vision.face;

import defaultpackage.Point3D;

import java.util.List;

public final class FirebaseVisionFaceContour {

    public static final int ALL_POINTS = 1;
    public static final int FACE = 2;
    public static final int LEFT_EYEBROW_TOP = 3;
    public static final int LEFT_EYEBROW_BOTTOM = 4;
    public static final int RIGHT_EYEBROW_TOP = 5;
    public static final int RIGHT_EYEBROW_BOTTOM = 6;
    public static final int LEFT_EYE = 7;
    public static final int RIGHT_EYE = 8;
    public static final int UPPER_LIP_TOP = 9;
    public static final int UPPER_LIP_BOTTOM = 10;
    public static final int LOWER_LIP_TOP = 11;
    public static final int LOWER_LIP_BOTTOM = 12;
    public static final int NOSE_BRIDGE = 13;
    public static final int NOSE_BOTTOM = 14;

    private final int faceContourType;
    private final List<Point3D> points;

    FirebaseVisionFaceContour(int faceContourType, List<Point3D> points) {
        this.faceContourType = faceContourType;
        this.points = points;
    }

    public int getFaceContourType() {
        return faceContourType;
    }

    /** Empty when contours were not asked for. */
    public List<Point3D> getPoints() {
        return points;
    }
}
