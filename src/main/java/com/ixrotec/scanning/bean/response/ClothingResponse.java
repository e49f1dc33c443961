package com.ixrotec.scanning.bean.response;

/**
 * Data of POST /facesecret/changeClothes: the dressed photo as Base64.
 */
public class ClothingResponse {

    private String result;

    public String getResult() {
        return result;
    }
}
