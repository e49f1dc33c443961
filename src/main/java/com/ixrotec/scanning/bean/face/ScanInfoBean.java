/*
 * Serves as an empty Parcelable. writeToParcel writes nothing and CREATOR reads nothing, so both
 * sides stay in step with zero bytes.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The special scan's data a report screen may receive; it carries no fields.
 */
public class ScanInfoBean implements Parcelable {

    public ScanInfoBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanInfoBean> CREATOR = new Creator<ScanInfoBean>() {
        @Override
        public ScanInfoBean createFromParcel(Parcel in) {
            // Returns a fresh instance without reading, matching the empty writeToParcel. If a
            // field is ever added, both sides must change together.
            return new ScanInfoBean();
        }

        @Override
        public ScanInfoBean[] newArray(int size) {
            return new ScanInfoBean[size];
        }
    };
}
