package com.ixrotec.scanning.bean.face;

import android.os.Parcel;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import defaultpackage.StoragePaths;

/**
 * The baby prediction's result: the server's answer (the baby's sex) and the predicted photo,
 * which savePic writes to a file under the effect folder (picFilePath).
 */
public class BabyPredictResultBean extends BaseFaceResultBean {

    /** Data of POST /facesecret/baby: the baby's photo as Base64 and its sex. */
    public static class BabyBean {

        private String pic;
        private int sex;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getSex() {
            return sex;
        }
    }

    public String picFilePath;
    private BabyBean data;
    private String pic;

    public BabyPredictResultBean() {
    }

    protected BabyPredictResultBean(Parcel in) {
        picFilePath = in.readString();
        pic = in.readString();
        if (in.readInt() != 0) {
            data = new BabyBean();
            data.pic = in.readString();
            data.sex = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picFilePath);
        dest.writeString(pic);
        dest.writeInt(data != null ? 1 : 0);
        if (data != null) {
            dest.writeString(data.pic);
            dest.writeInt(data.sex);
        }
    }

    public static final Creator<BabyPredictResultBean> CREATOR = new Creator<BabyPredictResultBean>() {
        @Override
        public BabyPredictResultBean createFromParcel(Parcel in) {
            return new BabyPredictResultBean(in);
        }

        @Override
        public BabyPredictResultBean[] newArray(int size) {
            return new BabyPredictResultBean[size];
        }
    };

    public BabyBean getData() {
        return data;
    }

    public void setData(BabyBean data) {
        this.data = data;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /** Writes the Base64 photo to a new file and keeps its path; a missing or bad photo saves none. */
    public void savePic() {
        if (pic == null || pic.isEmpty()) {
            return;
        }
        File file = new File(StoragePaths.EFFECT_DIR, "baby_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(pic, Base64.DEFAULT));
            picFilePath = file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            file.delete();
            e.printStackTrace();
        }
    }
}
