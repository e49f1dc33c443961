/*
 * Holds a picture value and a template id on top of what BaseRequest carries; both are plain
 * unchecked strings that stay null until their setters run.
 */
package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

public class ClothingRequest extends BaseRequest {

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
