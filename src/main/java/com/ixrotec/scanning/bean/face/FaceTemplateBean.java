/*
 * Holds one template's id, display strings and resource ids; it is plain data and is not
 * parcelable. Each constructor fills a different subset of the fields. Any field a constructor
 * skips stays null, or 0 for the resource ids, until a setter is called.
 */
package com.ixrotec.scanning.bean.face;

/**
 * One template of the template features: its id, name and gender, and either a bundled picture
 * (drawable, with a list icon) or a picture URL.
 */
public class FaceTemplateBean {

    private String templateId;
    private String name;
    private String url;
    private String gender;
    private int drawableId;
    private int listResId;

    public FaceTemplateBean() {
    }

    /**
     * Fills id, drawable, name and url, but leaves gender null and listResId at 0.
     */
    public FaceTemplateBean(String templateId, int drawableId, String name, String url) {
        this.templateId = templateId;
        this.drawableId = drawableId;
        this.name = name;
        this.url = url;
    }

    /**
     * This is the only constructor that sets listResId. Name, url and gender stay null.
     */
    public FaceTemplateBean(String templateId, int drawableId, int listResId) {
        this.templateId = templateId;
        this.drawableId = drawableId;
        this.listResId = listResId;
    }

    /**
     * Sets only the id and drawable. Name, url and gender stay null, and listResId stays 0.
     */
    public FaceTemplateBean(String templateId, int drawableId) {
        this.templateId = templateId;
        this.drawableId = drawableId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getListResId() {
        return listResId;
    }
}
