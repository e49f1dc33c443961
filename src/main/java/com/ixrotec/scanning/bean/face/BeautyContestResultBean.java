/*
 * Carries the twelve scores of a face-score comparison to the report screen as a Parcelable: the
 * user's six first, then the rival's six, each group in the order eye, face, nose, mouth, skin,
 * smile.
 */
package com.ixrotec.scanning.bean.face;

import android.os.Parcel;

/**
 * The face-score comparison: the six scores of the user's face (You) and of the other face (Rival).
 */
public class BeautyContestResultBean extends BaseFaceResultBean {

    public int eyeYou;
    public int faceYou;
    public int noseYou;
    public int mouthYou;
    public int skinYou;
    public int smileYou;
    public int eyeRival;
    public int faceRival;
    public int noseRival;
    public int mouthRival;
    public int skinRival;
    public int smileRival;

    public BeautyContestResultBean() {
    }

    protected BeautyContestResultBean(Parcel in) {
        // Read order is fixed by writeToParcel, all You values then all Rival values; a new score
        // has to be added at the same place in both methods.
        eyeYou = in.readInt();
        faceYou = in.readInt();
        noseYou = in.readInt();
        mouthYou = in.readInt();
        skinYou = in.readInt();
        smileYou = in.readInt();
        eyeRival = in.readInt();
        faceRival = in.readInt();
        noseRival = in.readInt();
        mouthRival = in.readInt();
        skinRival = in.readInt();
        smileRival = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve ints are written with no count or marker, so the reader relies on position alone.
        dest.writeInt(eyeYou);
        dest.writeInt(faceYou);
        dest.writeInt(noseYou);
        dest.writeInt(mouthYou);
        dest.writeInt(skinYou);
        dest.writeInt(smileYou);
        dest.writeInt(eyeRival);
        dest.writeInt(faceRival);
        dest.writeInt(noseRival);
        dest.writeInt(mouthRival);
        dest.writeInt(skinRival);
        dest.writeInt(smileRival);
    }

    public static final Creator<BeautyContestResultBean> CREATOR = new Creator<BeautyContestResultBean>() {
        @Override
        public BeautyContestResultBean createFromParcel(Parcel in) {
            return new BeautyContestResultBean(in);
        }

        @Override
        public BeautyContestResultBean[] newArray(int size) {
            return new BeautyContestResultBean[size];
        }
    };
}
