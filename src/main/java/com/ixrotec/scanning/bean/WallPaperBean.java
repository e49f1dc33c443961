/*
 * Serializable wallpaper entry holding a preview address and a large-image address, an optional
 * local preview resource id, a type, a source kind (image or video), like and download counts as
 * strings, and lock, like and position state. Field initializers run before any constructor body,
 * even for fields declared below the constructors. So srcType starts as SRC_TYPE_IMG, and the
 * four-argument constructor or setSrcType can then replace it.
 */
package com.ixrotec.scanning.bean;

import java.io.Serializable;

public class WallPaperBean implements Serializable {

    /**
     * Values for srcType. setSrcType and the constructor accept any int without checking it
     * against these two.
     */
    public static final int SRC_TYPE_IMG = 0;
    public static final int SRC_TYPE_VIDEO = 1;

    /**
     * 原预览图地址
     */
    private String previewUrl;

    /**
     * 大图地址
     */
    private String largeUrl;

    private int preViewResId;

    /**
     * Counts are kept as strings, and no arithmetic is done on them here.
     */
    private String likeCount;
    private String downloadCount;
    private boolean like;

    public WallPaperBean() {
    }

    /**
     * The only constructor that sets preViewResId; every other constructor leaves it at 0.
     */
    public WallPaperBean(int type, String previewUrl, int preViewResId, String largeUrl) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.preViewResId = preViewResId;
        this.largeUrl = largeUrl;
    }

    public WallPaperBean(int type, String previewUrl, String largeUrl) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.largeUrl = largeUrl;
    }

    public WallPaperBean(int type, String previewUrl, String largeUrl, int srcType) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.largeUrl = largeUrl;
        this.srcType = srcType;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getPreViewResId() {
        return preViewResId;
    }

    public void setPreViewResId(int preViewResId) {
        this.preViewResId = preViewResId;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }


    private int srcType = SRC_TYPE_IMG;

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public int getSrcType() {
        return srcType;
    }

    private boolean locked;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
