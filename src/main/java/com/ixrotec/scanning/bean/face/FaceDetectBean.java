/*
 * Holds one detected face's attributes, its box, the image size and eight point lists, and carries
 * them as a Parcelable after the base class's code and scale. Setters fill it; getters are given
 * only for y and seven of the lists, not the pupil. The Parcel constructor and writeToParcel must
 * stay in step: sixteen ints, the long id, the key, the flag, then the eight lists, in one fixed
 * order.
 */
package com.ixrotec.scanning.bean.face;

import android.graphics.Point;
import android.os.Parcel;

import java.util.List;

/**
 * One face from the face API's detection answer: its attributes, box and the face-shape point
 * lists (each in the API's order).
 */
public class FaceDetectBean extends BaseFaceScanBean {

    private int expression;
    private int gender;
    private int beauty;
    /**
     * Roll, yaw and pitch are whole numbers here, unlike the float roll in AgeCameraFaceBean.
     */
    private int roll;
    private int yaw;
    private int glasses;
    private int hat;
    private int pitch;
    private int age;
    private int mask;
    /**
     * x, y, width and height give the face box; imageWidth and imageHeight keep the size of the
     * image it was found in.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private int imageWidth;
    private int imageHeight;
    /**
     * A long, so it is parcelled with writeLong and readLong and has to stay at this place,
     * between imageHeight and key.
     */
    private long faceId;
    private String key;
    private boolean twoImage;
    private List<Point> rightEye;
    private List<Point> leftEye;
    private List<Point> rightEyebrow;
    private List<Point> leftEyebrow;
    private List<Point> nose;
    private List<Point> faceProfile;
    private List<Point> mouth;
    private List<Point> pupil;

    public FaceDetectBean() {
    }

    protected FaceDetectBean(Parcel in) {
        // The base code and image scale come first, as the base writeToParcel writes them before
        // this class's fields.
        super(in);
        expression = in.readInt();
        gender = in.readInt();
        beauty = in.readInt();
        roll = in.readInt();
        yaw = in.readInt();
        glasses = in.readInt();
        hat = in.readInt();
        pitch = in.readInt();
        age = in.readInt();
        mask = in.readInt();
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        faceId = in.readLong();
        key = in.readString();
        // The flag travels as an int, and any nonzero value reads back as true.
        twoImage = in.readInt() != 0;
        // Each list comes back null if it was written as null, and otherwise as a new list of
        // Points.
        rightEye = in.createTypedArrayList(Point.CREATOR);
        leftEye = in.createTypedArrayList(Point.CREATOR);
        rightEyebrow = in.createTypedArrayList(Point.CREATOR);
        leftEyebrow = in.createTypedArrayList(Point.CREATOR);
        nose = in.createTypedArrayList(Point.CREATOR);
        faceProfile = in.createTypedArrayList(Point.CREATOR);
        mouth = in.createTypedArrayList(Point.CREATOR);
        pupil = in.createTypedArrayList(Point.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(expression);
        dest.writeInt(gender);
        dest.writeInt(beauty);
        dest.writeInt(roll);
        dest.writeInt(yaw);
        dest.writeInt(glasses);
        dest.writeInt(hat);
        dest.writeInt(pitch);
        dest.writeInt(age);
        dest.writeInt(mask);
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeLong(faceId);
        dest.writeString(key);
        // Written as 1 or 0 to match the int the constructor reads.
        dest.writeInt(twoImage ? 1 : 0);
        // The lists go right eye, left eye, right eyebrow, left eyebrow, nose, profile, mouth,
        // pupil; the constructor reads in this order, so swapping two lines here swaps those lists
        // on the other side.
        dest.writeTypedList(rightEye);
        dest.writeTypedList(leftEye);
        dest.writeTypedList(rightEyebrow);
        dest.writeTypedList(leftEyebrow);
        dest.writeTypedList(nose);
        dest.writeTypedList(faceProfile);
        dest.writeTypedList(mouth);
        dest.writeTypedList(pupil);
    }

    public static final Creator<FaceDetectBean> CREATOR = new Creator<FaceDetectBean>() {
        @Override
        public FaceDetectBean createFromParcel(Parcel in) {
            return new FaceDetectBean(in);
        }

        @Override
        public FaceDetectBean[] newArray(int size) {
            return new FaceDetectBean[size];
        }
    };

    public void setExpression(int expression) {
        this.expression = expression;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBeauty(int beauty) {
        this.beauty = beauty;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public void setYaw(int yaw) {
        this.yaw = yaw;
    }

    public void setGlasses(int glasses) {
        this.glasses = glasses;
    }

    public void setHat(int hat) {
        this.hat = hat;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getY() {
        return y;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTwoImage(boolean twoImage) {
        this.twoImage = twoImage;
    }

    /**
     * Stores the list itself with no copy, so later changes by the caller show in this bean.
     */
    public void setRightEye(List<Point> rightEye) {
        this.rightEye = rightEye;
    }

    public void setLeftEye(List<Point> leftEye) {
        this.leftEye = leftEye;
    }

    public void setRightEyebrow(List<Point> rightEyebrow) {
        this.rightEyebrow = rightEyebrow;
    }

    public void setLeftEyebrow(List<Point> leftEyebrow) {
        this.leftEyebrow = leftEyebrow;
    }

    public void setNose(List<Point> nose) {
        this.nose = nose;
    }

    public void setFaceProfile(List<Point> faceProfile) {
        this.faceProfile = faceProfile;
    }

    public void setMouth(List<Point> mouth) {
        this.mouth = mouth;
    }

    public void setPupil(List<Point> pupil) {
        this.pupil = pupil;
    }

    /**
     * Returns the stored list, not a copy, so a caller that changes it changes this bean.
     */
    public List<Point> getLeftEye() {
        return leftEye;
    }

    public List<Point> getRightEye() {
        return rightEye;
    }

    public List<Point> getLeftEyebrow() {
        return leftEyebrow;
    }

    public List<Point> getRightEyebrow() {
        return rightEyebrow;
    }

    public List<Point> getNose() {
        return nose;
    }

    public List<Point> getFaceProfile() {
        return faceProfile;
    }

    public List<Point> getMouth() {
        return mouth;
    }
}
