package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of POST /facesecret/beauty/v2: the Base64 photo to score.
 */
public class BeautyRequest extends BaseRequest {

    private String pic;

    public void setPic(String pic) {
        this.pic = pic;
    }
}
