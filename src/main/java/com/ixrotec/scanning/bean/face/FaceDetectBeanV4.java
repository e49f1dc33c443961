/*
 * Holds one detected face's gender, ethnicity and landmark contour, and carries them across
 * Android Parcels. The Parcel constructor reads the fields in the order writeToParcel writes them:
 * gender, ethnicity, then the contour. CREATOR hands that constructor to the framework. Gender and
 * ethnicity are public fields that also have getters, while the contour is reached only through
 * its getter and setter.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;

/**
 * A report's face: its gender and ethnicity and its landmark contour.
 */
public class FaceDetectBeanV4 extends BaseFaceResultBean {

    public String gender;
    public String ethnicity;
    private FaceContour landMark;

    public FaceDetectBeanV4() {
    }

    /**
     * The reads must mirror writeToParcel's order exactly. Both strings are read as plain strings,
     * so swapping them would silently exchange gender and ethnicity.
     */
    protected FaceDetectBeanV4(Parcel in) {
        gender = in.readString();
        ethnicity = in.readString();
        // The FaceContour class loader lets the parcel rebuild the contour object, and a null
        // contour written by writeParcelable comes back as null.
        landMark = in.readParcelable(FaceContour.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gender);
        dest.writeString(ethnicity);
        dest.writeParcelable(landMark, flags);
    }

    public static final Creator<FaceDetectBeanV4> CREATOR = new Creator<FaceDetectBeanV4>() {
        @Override
        public FaceDetectBeanV4 createFromParcel(Parcel in) {
            return new FaceDetectBeanV4(in);
        }

        @Override
        public FaceDetectBeanV4[] newArray(int size) {
            return new FaceDetectBeanV4[size];
        }
    };

    public String getGender() {
        return gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public FaceContour getLandMark() {
        return landMark;
    }

    public void setLandMark(FaceContour landMark) {
        this.landMark = landMark;
    }
}
