/*
 * Holds one template record's metadata and maps it to a database row through MagazineBeanDao. The
 * DAO's first readEntity builds a bean with the eighteen-argument constructor, whose argument
 * order matches the column order. Its second readEntity refills an existing bean through the
 * setters. After an insert, the DAO writes the new row id back with setId. The boolean getters are
 * named getUnLock and getSupportVideo, and the DAO binds them under those names.
 */
package com.ixrotec.scanning.template.bean;

/**
 * One installed photo-frame template: a greenDAO entity stored in the MagazineBean table of "app-db".
 */
public class MagazineBean {

    /**
     * Null until the row is inserted. MagazineBeanDao.hasKey treats null as not yet stored, and a
     * null id is left unbound so the AUTOINCREMENT key column assigns one.
     */
    private Long id;
    private String name;
    private int status;
    /**
     * Stored as 1 or 0 in the NOT NULL UN_LOCK column, and read back as true for any non-zero
     * value.
     */
    private boolean unLock;
    private int srcImageNum;
    private int type;
    private String packageName;
    private String apkUrl;
    private String icon;
    private int versionCode;
    private boolean supportVideo;
    /**
     * Kept in a NOT NULL integer column, so a bean that never set it stores and reads back 0.
     */
    private int localIndex;
    private String author;
    private String authorUrl;
    private String downloadUrl;
    private String imageUrl;
    /**
     * Like the other text fields, stays null unless set, and is stored as a NULL column.
     */
    private String preview;
    private String story;

    public MagazineBean() {
    }

    /**
     * Leaves id null, localIndex 0, and author, authorUrl, downloadUrl, imageUrl, preview and
     * story null. Inserting a bean built here therefore lets the database pick its id.
     */
    public MagazineBean(String name, int status, boolean unLock, int srcImageNum, int type, String packageName,
            String apkUrl, String icon, int versionCode, boolean supportVideo) {
        this.name = name;
        this.status = status;
        this.unLock = unLock;
        this.srcImageNum = srcImageNum;
        this.type = type;
        this.packageName = packageName;
        this.apkUrl = apkUrl;
        this.icon = icon;
        this.versionCode = versionCode;
        this.supportVideo = supportVideo;
    }

    /**
     * Argument order must match the DAO's cursor reads from offset+0 to offset+17. It first runs
     * the ten-argument constructor for the shared fields, then sets id and the remaining seven
     * fields.
     */
    public MagazineBean(Long id, String name, int status, boolean unLock, int srcImageNum, int type,
            String packageName, String apkUrl, String icon, int versionCode, boolean supportVideo, int localIndex,
            String author, String authorUrl, String downloadUrl, String imageUrl, String preview, String story) {
        this(name, status, unLock, srcImageNum, type, packageName, apkUrl, icon, versionCode, supportVideo);
        this.id = id;
        this.localIndex = localIndex;
        this.author = author;
        this.authorUrl = authorUrl;
        this.downloadUrl = downloadUrl;
        this.imageUrl = imageUrl;
        this.preview = preview;
        this.story = story;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getUnLock() {
        return unLock;
    }

    public void setUnLock(boolean unLock) {
        this.unLock = unLock;
    }

    public int getSrcImageNum() {
        return srcImageNum;
    }

    public void setSrcImageNum(int srcImageNum) {
        this.srcImageNum = srcImageNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean getSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }
}
