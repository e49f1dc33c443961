package com.ixrotec.scanning.bean.face;

import java.io.Serializable;

/**
 * What the user chose for the baby prediction: the ethnicity's code, its name and the baby's sex.
 */
public class BabyInputBean implements Serializable {

    private String itemId;
    private String babyEthnicity;
    private int babySex;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setBabyEthnicity(String babyEthnicity) {
        this.babyEthnicity = babyEthnicity;
    }

    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }
}
