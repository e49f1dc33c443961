package com.ixrotec.scanning.bean.face;

import java.io.Serializable;
import java.util.List;

/**
 * The photos of one scan and the face API's key for them, handed from the scan to its report.
 */
public class ScanInfo implements Serializable {

    private List<String> imgList;
    private String imgKey;

    public ScanInfo() {
    }

    public ScanInfo(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }
}
