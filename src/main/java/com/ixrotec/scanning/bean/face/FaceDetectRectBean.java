/*
 * Wraps the list of faces found in a photo and passes it through a Parcel as one list. The list is
 * raw-typed, so nothing here checks what it holds, and unparcelling rebuilds the elements with
 * FaceRectBean's class loader.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;

import java.util.List;

/**
 * The age scanner's result: the faces (FaceRectBean) found in the photo.
 */
public class FaceDetectRectBean extends BaseFaceResultBean {

    private List list;

    public FaceDetectRectBean() {
    }

    protected FaceDetectRectBean(Parcel in) {
        // readArrayList gives back an ArrayList, or null if null was written, so the restored list
        // need not be the same List type that was set.
        list = in.readArrayList(FaceRectBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list);
    }

    public static final Creator<FaceDetectRectBean> CREATOR = new Creator<FaceDetectRectBean>() {
        @Override
        public FaceDetectRectBean createFromParcel(Parcel in) {
            return new FaceDetectRectBean(in);
        }

        @Override
        public FaceDetectRectBean[] newArray(int size) {
            return new FaceDetectRectBean[size];
        }
    };

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
}
