package com.zentetec.common.wx.response;

/**
 * WeChat OAuth answer to exchanging an authorization code for an access token.
 */
public class AccessTokenResponse {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
