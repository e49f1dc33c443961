/*
 * Wraps one image string given at construction; with no setter, the value cannot change afterward.
 */
package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

public class PhotoFixRequest extends BaseRequest {
    public PhotoFixRequest(String image){
        this.image = image;
    }

    private String image;

    public String getImage() {
        return image;
    }

}
