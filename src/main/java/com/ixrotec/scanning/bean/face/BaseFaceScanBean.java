package com.ixrotec.scanning.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the beans for one face found by a scan: the answer's code and the scale from the sent
 * image back to the original.
 */
public abstract class BaseFaceScanBean implements Parcelable {

    private int code;
    private float imgScale;

    protected BaseFaceScanBean() {
    }

    protected BaseFaceScanBean(Parcel in) {
        code = in.readInt();
        imgScale = in.readFloat();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public float getImgScale() {
        return imgScale;
    }

    public void setImgScale(float imgScale) {
        this.imgScale = imgScale;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeFloat(imgScale);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
