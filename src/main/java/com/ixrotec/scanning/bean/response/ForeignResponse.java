package com.ixrotec.scanning.bean.response;

/**
 * Data of POST /facesecret/foreign: the blended photo as Base64.
 */
public class ForeignResponse {

    private String result;

    public String getResult() {
        return result;
    }
}
