/*
 * Carries a face feature's request fields and result to the report screen as a Parcelable; its
 * public fields are set directly and the type through setType.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;

/**
 * A face feature's request and result: the face's ethnicity, key, sex (0 male, 1 other), box,
 * the photo as Base64, the wanted age and the feature type.
 */
public class AgeCameraResultBean extends BaseFaceResultBean {

    public String ethnicity;
    public String key;
    public int sex;
    public String pic;
    public String rectangle;
    public String age;
    private int mType;

    public AgeCameraResultBean() {
    }

    /**
     * BaseFaceResultBean has no fields of its own, so there is no super call; the read order must
     * match writeToParcel exactly.
     */
    protected AgeCameraResultBean(Parcel in) {
        ethnicity = in.readString();
        key = in.readString();
        sex = in.readInt();
        pic = in.readString();
        rectangle = in.readString();
        age = in.readString();
        mType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them, with the type last.
        dest.writeString(ethnicity);
        dest.writeString(key);
        dest.writeInt(sex);
        dest.writeString(pic);
        dest.writeString(rectangle);
        dest.writeString(age);
        dest.writeInt(mType);
    }

    public static final Creator<AgeCameraResultBean> CREATOR = new Creator<AgeCameraResultBean>() {
        @Override
        public AgeCameraResultBean createFromParcel(Parcel in) {
            return new AgeCameraResultBean(in);
        }

        @Override
        public AgeCameraResultBean[] newArray(int size) {
            return new AgeCameraResultBean[size];
        }
    };

    public void setType(int type) {
        mType = type;
    }
}
