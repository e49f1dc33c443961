package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of POST /facesecret/check/v4: the Base64 photo, the scan type that picks the answer's
 * shape, and a flag.
 */
public class DetectFaceRequest extends BaseRequest {

    private String pic;
    private int type;
    private int flag;

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
