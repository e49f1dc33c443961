/*
 * Holds one face's six scores, position and landmark contour, and carries them as a Parcelable
 * after the base class's code and scale. Every point-list getter reads from faceContour, so it
 * must be set before any of them is called, or they throw NullPointerException. The eye and
 * eyebrow getters hand back the contour's own lists, while the profile, mouth and nose getters
 * build a new list on each call.
 */
package com.ixrotec.scanning.bean.face;

import android.graphics.Point;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One face from the beauty API: six scores, its position and its landmark contour. The point
 * lists are read off the contour in the order the scan animation draws them.
 */
public class BeautyContestFaceBean extends BaseFaceScanBean {

    private int eye;
    private int face;
    private int nose;
    private int mouth;
    private int skin;
    private int smile;
    /**
     * x has only a setter and y both a getter and a setter; both are parcelled.
     */
    private int x;
    private int y;
    private FaceContour faceContour;

    public BeautyContestFaceBean() {
    }

    protected BeautyContestFaceBean(Parcel in) {
        // Base fields come first, matching writeToParcel, then eight ints and the contour in the
        // same order.
        super(in);
        eye = in.readInt();
        face = in.readInt();
        nose = in.readInt();
        mouth = in.readInt();
        skin = in.readInt();
        smile = in.readInt();
        x = in.readInt();
        y = in.readInt();
        faceContour = in.readParcelable(FaceContour.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(eye);
        dest.writeInt(face);
        dest.writeInt(nose);
        dest.writeInt(mouth);
        dest.writeInt(skin);
        dest.writeInt(smile);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeParcelable(faceContour, flags);
    }

    public static final Creator<BeautyContestFaceBean> CREATOR = new Creator<BeautyContestFaceBean>() {
        @Override
        public BeautyContestFaceBean createFromParcel(Parcel in) {
            return new BeautyContestFaceBean(in);
        }

        @Override
        public BeautyContestFaceBean[] newArray(int size) {
            return new BeautyContestFaceBean[size];
        }
    };

    public int getEye() {
        return eye;
    }

    public void setEye(int eye) {
        this.eye = eye;
    }

    public int getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public int getNose() {
        return nose;
    }

    public void setNose(int nose) {
        this.nose = nose;
    }

    public int getMouth() {
        return mouth;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }

    public int getSkin() {
        return skin;
    }

    public void setSkin(int skin) {
        this.skin = skin;
    }

    public int getSmile() {
        return smile;
    }

    public void setSmile(int smile) {
        this.smile = smile;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public FaceContour getFaceContour() {
        return faceContour;
    }

    public void setFaceContour(FaceContour faceContour) {
        this.faceContour = faceContour;
    }

    public List<Point> getLeftEyePts() {
        // Returns the contour's list itself, not a copy, so a caller that changes it changes
        // faceContour.
        return faceContour.leftEyeContour;
    }

    public List<Point> getRightEyePts() {
        return faceContour.rightEyeContour;
    }

    public List<Point> getLeftEyebrowPts() {
        return faceContour.leftEyebrowContour;
    }

    public List<Point> getRightEyebrowPts() {
        return faceContour.rightEyebrowContour;
    }

    /** The left contour from the temple, the chin (index 16), then the right contour upwards. */
    public List<Point> getFaceProfilePts() {
        // Copying leftFaceContour leaves the contour's own list unchanged. With 16 points per
        // side, the left side fills indices 0 to 15, the chin lands at 16 and the reversed right
        // side fills 17 to 32, 33 points in all.
        List<Point> list = new ArrayList<>(faceContour.leftFaceContour);
        list.add(faceContour.faceChin);
        // Walking backwards turns the right contour, stored from the temple down, into a path from
        // the chin up, so the outline goes on without a jump.
        for (int i = faceContour.rightFaceContour.size() - 1; i >= 0; i--) {
            list.add(faceContour.rightFaceContour.get(i));
        }
        return list;
    }

    /** Round the lips from the left corner: upper lip (top at 3), right corner at 6, bottom at 9. */
    public List<Point> getMouthPts() {
        // Reads only indices 0 and 1 of each of the four lip lists, so each needs at least two
        // points and any more are ignored; the result always has twelve points.
        return new ArrayList<>(Arrays.asList(faceContour.mouthLeft,
                faceContour.mouthUpLipLeftContour.get(0), faceContour.mouthUpLipLeftContour.get(1),
                faceContour.mouthUpLipTop,
                faceContour.mouthUpLipRightContour.get(1), faceContour.mouthUpLipRightContour.get(0),
                faceContour.mouthRight,
                faceContour.mouthLowLipRightContour.get(0), faceContour.mouthLowLipRightContour.get(1),
                faceContour.mouthLowLipBottom,
                faceContour.mouthLowLipLeftContour.get(1), faceContour.mouthLowLipLeftContour.get(0)));
    }

    /** The nose tip, then the bridge from the top. */
    public List<Point> getNosePts() {
        // The whole bridge list is added after the tip, so the result has one point more than
        // noseBridgeContour; a null bridge list makes addAll throw.
        List<Point> list = new ArrayList<>();
        list.add(faceContour.noseTip);
        list.addAll(faceContour.noseBridgeContour);
        return list;
    }
}
