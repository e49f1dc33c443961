package com.ixrotec.scanning.bean.response;

/**
 * Answer of the image API's colourize call: the coloured photo as Base64.
 */
public class PhotoFixResponse {

    private String image;

    public String getImage() {
        return image;
    }
}
