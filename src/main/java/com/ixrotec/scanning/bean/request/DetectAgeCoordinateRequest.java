package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of POST /facesecret/getAgeAndCoordinate: the Base64 photo.
 */
public class DetectAgeCoordinateRequest extends BaseRequest {

    private String pic;

    public void setPic(String pic) {
        this.pic = pic;
    }
}
