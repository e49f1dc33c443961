/*
 * Holds one landmark point as three floats and parcels them in x, y, z order.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One landmark point of a detected face, in image pixels (z is depth, 0 when unknown).
 */
public class FacePoint implements Parcelable {

    public float x;
    public float y;
    public float z;

    public FacePoint(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected FacePoint(Parcel in) {
        // Java evaluates constructor arguments left to right, so the three reads take x, y and z
        // in the order writeToParcel wrote them. Reordering the parameters would scramble the
        // axes.
        this(in.readFloat(), in.readFloat(), in.readFloat());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FacePoint> CREATOR = new Creator<FacePoint>() {
        @Override
        public FacePoint createFromParcel(Parcel in) {
            return new FacePoint(in);
        }

        @Override
        public FacePoint[] newArray(int size) {
            return new FacePoint[size];
        }
    };
}
