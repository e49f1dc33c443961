package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of POST /facesecret/kidFace/v2: the Base64 photo, sex, ethnicity and the api variant.
 */
public class KidFaceRequest extends BaseRequest {

    private String pic;
    private String sex;
    private String ethnicity;
    private int api;

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setApi(int api) {
        this.api = api;
    }
}
