/*
 * Holds the same two strings, picture and template id, but extends nothing, so it carries no
 * BaseRequest members; both stay null until set.
 */
package com.ixrotec.scanning.bean.request;

public class ForeignRequest{

    private String pic;
    private String templateId;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
