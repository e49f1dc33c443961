package com.ixrotec.scanning.bean.response;

/**
 * Answer of the image API's OAuth token request (client-credentials grant).
 */
public class AccessTokenResponse {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
