/*
 * Holds two lists of FaceTemplateBean, one as femaleTemplates and one as templates; the getters
 * return the stored lists themselves, and each stays null until its setter runs.
 */
package com.ixrotec.scanning.bean.response;

import com.ixrotec.scanning.bean.face.FaceTemplateBean;

import java.util.List;

public class FaceTemplateResponse {
    private List<FaceTemplateBean> femaleTemplates;
    private List<FaceTemplateBean> templates;

    public List<FaceTemplateBean> getTemplates() {
        return templates;
    }

    public void setTemplates(List<FaceTemplateBean> templates) {
        this.templates = templates;
    }

    public List<FaceTemplateBean> getFemaleTemplates() {
        return femaleTemplates;
    }

    public void setFemaleTemplates(List<FaceTemplateBean> femaleTemplates) {
        this.femaleTemplates = femaleTemplates;
    }
}
