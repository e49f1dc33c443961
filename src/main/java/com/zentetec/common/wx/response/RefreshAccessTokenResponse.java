package com.zentetec.common.wx.response;

/**
 * WeChat OAuth answer to refreshing an access token.
 */
public class RefreshAccessTokenResponse {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
}
