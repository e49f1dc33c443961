/*
 * Holds one face's data from the landmark answer and carries it between screens as a Parcelable.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order,
 * after the base class's code and image scale. Plain setters fill it, and its FaceContour holds
 * the landmark points.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;

/**
 * One face from the face API's landmark answer: attributes, the face box ("top,left,width,height"
 * in rectangle too), the head's roll and the landmark contour.
 */
public class AgeCameraFaceBean extends BaseFaceScanBean {

    private String gender;
    private String ethnicity;
    private String key;
    private String requestId;
    /**
     * The same box as the four int fields, kept as a string in "top,left,width,height" order; each
     * is set on its own, so whoever fills one fills the other.
     */
    private String rectangle;
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * The head's roll as a float, parcelled with writeFloat and readFloat at this place in the
     * order.
     */
    private float roll_angle;
    private FaceContour faceContour;

    public AgeCameraFaceBean() {
    }

    protected AgeCameraFaceBean(Parcel in) {
        // Reads the base class's code and image scale first, because the base writeToParcel puts
        // them at the start of the Parcel.
        super(in);
        gender = in.readString();
        ethnicity = in.readString();
        key = in.readString();
        requestId = in.readString();
        rectangle = in.readString();
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
        roll_angle = in.readFloat();
        // A contour written as null comes back as null, since writeParcelable stores a null
        // marker; FaceContour's class loader lets the Parcel find its CREATOR.
        faceContour = in.readParcelable(FaceContour.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, and the order below must match the Parcel constructor field by
        // field, or every later value is read into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(gender);
        dest.writeString(ethnicity);
        dest.writeString(key);
        dest.writeString(requestId);
        dest.writeString(rectangle);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(roll_angle);
        dest.writeParcelable(faceContour, flags);
    }

    public static final Creator<AgeCameraFaceBean> CREATOR = new Creator<AgeCameraFaceBean>() {
        @Override
        public AgeCameraFaceBean createFromParcel(Parcel in) {
            return new AgeCameraFaceBean(in);
        }

        @Override
        public AgeCameraFaceBean[] newArray(int size) {
            return new AgeCameraFaceBean[size];
        }
    };

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The request id has only a setter; it is kept and parcelled but no getter here reads it.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRectangle() {
        return rectangle;
    }

    public void setRectangle(String rectangle) {
        this.rectangle = rectangle;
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

    public float getRoll_angle() {
        return roll_angle;
    }

    public void setRoll_angle(float roll_angle) {
        this.roll_angle = roll_angle;
    }

    public FaceContour getFaceContour() {
        return faceContour;
    }

    public void setFaceContour(FaceContour faceContour) {
        this.faceContour = faceContour;
    }
}
