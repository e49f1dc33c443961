package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of POST /facesecret/previousLife: the Base64 photo with ethnicity, gender and the answer's
 * language.
 */
public class PreviousLifeRequest extends BaseRequest {

    private String ethnicity;
    private String pic;
    private String gender;
    private String lang;

    public PreviousLifeRequest(String ethnicity, String pic, String gender, String lang) {
        this.ethnicity = ethnicity;
        this.pic = pic;
        this.gender = gender;
        this.lang = lang;
    }
}
