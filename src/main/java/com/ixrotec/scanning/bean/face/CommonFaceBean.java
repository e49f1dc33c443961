/*
 * Holds one face's contours as thirteen FacePoint lists plus a key, and carries them as a
 * Parcelable. lists() gathers the thirteen in a fixed order that writeToParcel loops over and that
 * the Parcel constructor repeats field by field. The two coordinate methods change the points in
 * place and are meant to run in turn: scaleScreenCoord brings pixels to 0..1, then
 * transScreenCoord2GlCoord moves them to GL space.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * One face's contours from the on-device detector (or built from the API's landmarks), as
 * FacePoint lists; the effects map them to screen or GL coordinates.
 */
public class CommonFaceBean extends BaseFaceScanBean {

    public List<FacePoint> faceOval;
    public List<FacePoint> leftEye;
    public List<FacePoint> rightEye;
    public List<FacePoint> leftEyeBrowTop;
    public List<FacePoint> leftEyeBrowBottom;
    public List<FacePoint> rightEyeBrowTop;
    public List<FacePoint> rightEyeBrowBottom;
    public List<FacePoint> upperLipTop;
    public List<FacePoint> upperLipBottom;
    public List<FacePoint> lowLipTop;
    public List<FacePoint> lowLipBottom;
    public List<FacePoint> noseBridge;
    public List<FacePoint> noseBottom;
    private String key;

    public CommonFaceBean() {
    }

    protected CommonFaceBean(Parcel in) {
        super(in);
        // Lists are read in the order lists() returns them; a list written as null comes back
        // null, since writeTypedList marks it and createTypedArrayList returns null for that mark.
        faceOval = in.createTypedArrayList(FacePoint.CREATOR);
        leftEye = in.createTypedArrayList(FacePoint.CREATOR);
        rightEye = in.createTypedArrayList(FacePoint.CREATOR);
        leftEyeBrowTop = in.createTypedArrayList(FacePoint.CREATOR);
        leftEyeBrowBottom = in.createTypedArrayList(FacePoint.CREATOR);
        rightEyeBrowTop = in.createTypedArrayList(FacePoint.CREATOR);
        rightEyeBrowBottom = in.createTypedArrayList(FacePoint.CREATOR);
        upperLipTop = in.createTypedArrayList(FacePoint.CREATOR);
        upperLipBottom = in.createTypedArrayList(FacePoint.CREATOR);
        lowLipTop = in.createTypedArrayList(FacePoint.CREATOR);
        lowLipBottom = in.createTypedArrayList(FacePoint.CREATOR);
        noseBridge = in.createTypedArrayList(FacePoint.CREATOR);
        noseBottom = in.createTypedArrayList(FacePoint.CREATOR);
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writing goes through lists(), so a new contour field has to be added both to lists()
        // and, at the matching place, to the Parcel constructor.
        for (List<FacePoint> list : lists()) {
            dest.writeTypedList(list);
        }
        dest.writeString(key);
    }

    public static final Creator<CommonFaceBean> CREATOR = new Creator<CommonFaceBean>() {
        @Override
        public CommonFaceBean createFromParcel(Parcel in) {
            return new CommonFaceBean(in);
        }

        @Override
        public CommonFaceBean[] newArray(int size) {
            return new CommonFaceBean[size];
        }
    };

    /**
     * A new outer list on each call, but it holds the fields' own lists, so changing their points
     * changes this bean.
     */
    private List<List<FacePoint>> lists() {
        List<List<FacePoint>> lists = new ArrayList<>();
        lists.add(faceOval);
        lists.add(leftEye);
        lists.add(rightEye);
        lists.add(leftEyeBrowTop);
        lists.add(leftEyeBrowBottom);
        lists.add(rightEyeBrowTop);
        lists.add(rightEyeBrowBottom);
        lists.add(upperLipTop);
        lists.add(upperLipBottom);
        lists.add(lowLipTop);
        lists.add(lowLipBottom);
        lists.add(noseBridge);
        lists.add(noseBottom);
        return lists;
    }

    public String getKey() {
        return key;
    }

    /** Multiplies every x by sx and every y by sy (e.g. 1/width and 1/height to get 0..1). */
    public void scaleScreenCoord(float sx, float sy) {
        for (List<FacePoint> list : lists()) {
            // Null lists are skipped, so a face missing a contour can still be scaled.
            if (list != null) {
                for (FacePoint point : list) {
                    point.x *= sx;
                    point.y *= sy;
                }
            }
        }
    }

    /** From 0..1 screen coordinates (y down) to -1..1 GL coordinates (y up). */
    public void transScreenCoord2GlCoord() {
        for (List<FacePoint> list : lists()) {
            if (list != null) {
                for (FacePoint point : list) {
                    // Example: a point at (540, 480) on a 1080 by 1920 screen becomes (0.5, 0.25)
                    // after scaleScreenCoord(1f/1080, 1f/1920), and here x = 0.5*2-1 = 0 and y =
                    // 1-0.25*2 = 0.5. Calling either method twice applies it twice.
                    point.x = point.x * 2f - 1f;
                    point.y = 1f - point.y * 2f;
                }
            }
        }
    }
}
