package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of the user activation calls; no caller fills it in this app.
 */
public class ActiveUserRequest extends BaseRequest {
}
