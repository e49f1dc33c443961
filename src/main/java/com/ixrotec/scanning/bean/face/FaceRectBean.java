/*
 * Holds one face's age, gender, box and scale, and moves it through a Parcel field by field. The
 * Parcel constructor and writeToParcel must keep the same seven-field order: age, gender, left,
 * top, width, height, scale. CREATOR exposes that constructor, so lists of these beans can be
 * rebuilt, such as the list FaceDetectRectBean reads with this class's loader.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face of the age scan: its age, gender and box in the sent image, and the scale back to the
 * original image.
 */
public class FaceRectBean implements Parcelable {

    private int age;
    private String gender;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * The no-argument constructor leaves this at 0 until setScale is called, and 0 is also what
     * gets parcelled in that case.
     */
    private float scale;

    public FaceRectBean() {
    }

    /**
     * Reads happen in exactly the order writeToParcel writes. Parcel reads don't check types, so
     * one mismatch shifts every later field, for example reading scale's bytes as an int.
     */
    protected FaceRectBean(Parcel in) {
        age = in.readInt();
        gender = in.readString();
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
        scale = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the contract with the Parcel constructor above; adding a field means
        // adding it at the same position in both.
        dest.writeInt(age);
        dest.writeString(gender);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(scale);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceRectBean> CREATOR = new Creator<FaceRectBean>() {
        @Override
        public FaceRectBean createFromParcel(Parcel in) {
            return new FaceRectBean(in);
        }

        @Override
        public FaceRectBean[] newArray(int size) {
            return new FaceRectBean[size];
        }
    };

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
