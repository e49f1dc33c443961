package com.ixrotec.scanning.bean.face;

import android.os.Parcelable;

/**
 * Base of the result beans a report screen receives in its intent.
 */
public abstract class BaseFaceResultBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
