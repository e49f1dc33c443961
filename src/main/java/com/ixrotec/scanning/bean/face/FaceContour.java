/*
 * Holds a face's landmarks as nine single Points and thirteen Point lists. points() and lists()
 * collect them in a fixed order that translate walks and writeToParcel writes, and the Parcel
 * constructor reads them back in that same order. A new landmark must therefore go into the right
 * helper and into the constructor at the matching place.
 */
package com.ixrotec.scanning.bean.face;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The named landmark points of one face as the face API gives them (FaceResultParser fills them):
 * single points, and contours listed in the API's order.
 */
public class FaceContour implements Parcelable {

    public Point faceChin;
    public Point mouthLeft;
    public Point mouthRight;
    public Point mouthUpLipTop;
    public Point mouthUpLipBottom;
    public Point mouthLowLipTop;
    public Point mouthLowLipBottom;
    public Point noseTip;
    public Point noseMiddle;

    /** 16 points each, from the temple down to the chin. */
    public List<Point> leftFaceContour;
    public List<Point> rightFaceContour;
    /** 8 outline points from the left corner, then the pupil and the centre. */
    public List<Point> leftEyeContour;
    public List<Point> rightEyeContour;
    /** 9 points each: the upper edge, then the lower edge. */
    public List<Point> leftEyebrowContour;
    public List<Point> rightEyebrowContour;
    public List<Point> noseBridgeContour;
    public List<Point> noseLeftContour;
    public List<Point> noseRightContour;
    public List<Point> mouthUpLipLeftContour;
    public List<Point> mouthUpLipRightContour;
    public List<Point> mouthLowLipLeftContour;
    public List<Point> mouthLowLipRightContour;

    public FaceContour() {
    }

    /** Moves every point by (dx, dy). */
    public void translate(int dx, int dy) {
        // Point.offset moves each point in place, so lists already handed out by getters see the
        // move; for example, noseTip at (100, 200) is at (80, 230) after translate(-20, 30). Null
        // single points and null lists are skipped, but each point inside a list must be non-null.
        for (Point point : points()) {
            if (point != null) {
                point.offset(dx, dy);
            }
        }
        for (List<Point> list : lists()) {
            if (list != null) {
                for (Point point : list) {
                    point.offset(dx, dy);
                }
            }
        }
    }

    /**
     * Builds a new array on each call from the current field references, so it always sees the
     * latest assignments.
     */
    private Point[] points() {
        return new Point[]{faceChin, mouthLeft, mouthRight, mouthUpLipTop, mouthUpLipBottom,
                mouthLowLipTop, mouthLowLipBottom, noseTip, noseMiddle};
    }

    /**
     * Java cannot create a generic array, so a raw List array is made and the unchecked warning
     * suppressed.
     */
    @SuppressWarnings("unchecked")
    private List<Point>[] lists() {
        return new List[]{leftFaceContour, rightFaceContour, leftEyeContour, rightEyeContour,
                leftEyebrowContour, rightEyebrowContour, noseBridgeContour, noseLeftContour,
                noseRightContour, mouthUpLipLeftContour, mouthUpLipRightContour,
                mouthLowLipLeftContour, mouthLowLipRightContour};
    }

    protected FaceContour(Parcel in) {
        // Point is a framework class; its class loader is the one readParcelable uses to find
        // Point's CREATOR.
        ClassLoader loader = Point.class.getClassLoader();
        // A point written as null by writeParcelable comes back as null here.
        faceChin = in.readParcelable(loader);
        mouthLeft = in.readParcelable(loader);
        mouthRight = in.readParcelable(loader);
        mouthUpLipTop = in.readParcelable(loader);
        mouthUpLipBottom = in.readParcelable(loader);
        mouthLowLipTop = in.readParcelable(loader);
        mouthLowLipBottom = in.readParcelable(loader);
        noseTip = in.readParcelable(loader);
        noseMiddle = in.readParcelable(loader);
        // createTypedArrayList returns null for a list written as null, so a missing contour stays
        // missing after the trip.
        leftFaceContour = in.createTypedArrayList(Point.CREATOR);
        rightFaceContour = in.createTypedArrayList(Point.CREATOR);
        leftEyeContour = in.createTypedArrayList(Point.CREATOR);
        rightEyeContour = in.createTypedArrayList(Point.CREATOR);
        leftEyebrowContour = in.createTypedArrayList(Point.CREATOR);
        rightEyebrowContour = in.createTypedArrayList(Point.CREATOR);
        noseBridgeContour = in.createTypedArrayList(Point.CREATOR);
        noseLeftContour = in.createTypedArrayList(Point.CREATOR);
        noseRightContour = in.createTypedArrayList(Point.CREATOR);
        mouthUpLipLeftContour = in.createTypedArrayList(Point.CREATOR);
        mouthUpLipRightContour = in.createTypedArrayList(Point.CREATOR);
        mouthLowLipLeftContour = in.createTypedArrayList(Point.CREATOR);
        mouthLowLipRightContour = in.createTypedArrayList(Point.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Single points first, then the lists, each in helper order; this matches the constructor,
        // which reads by position only.
        for (Point point : points()) {
            dest.writeParcelable(point, flags);
        }
        for (List<Point> list : lists()) {
            dest.writeTypedList(list);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceContour> CREATOR = new Creator<FaceContour>() {
        @Override
        public FaceContour createFromParcel(Parcel in) {
            return new FaceContour(in);
        }

        @Override
        public FaceContour[] newArray(int size) {
            return new FaceContour[size];
        }
    };
}
