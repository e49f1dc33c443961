package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of POST /facesecret/changeSex: the Base64 photo with the face's sex and ethnicity.
 */
public class GenderSwapReportRequest extends BaseRequest {

    private String pic;
    private String sex;
    private String ethnicity;

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }
}
