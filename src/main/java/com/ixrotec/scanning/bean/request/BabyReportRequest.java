package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of POST /facesecret/baby: the wished baby's sex and ethnicity.
 */
public class BabyReportRequest extends BaseRequest {

    private String key;
    private String ethnicity;
    private int sex;

    public void setKey(String key) {
        this.key = key;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
