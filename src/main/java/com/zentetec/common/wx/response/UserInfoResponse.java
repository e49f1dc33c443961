/*
 * Holds the user-info reply in public fields named as its keys; sex is an int and privilege a list
 * of strings.
 */
package com.zentetec.common.wx.response;

import java.util.List;

/**
 * WeChat answer to the user-info request.
 */
public class UserInfoResponse {
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public List<String> privilege;
    public String unionid;
}
