package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of the camera template list request; it carries no fields.
 */
public class FaceTemplateRequest extends BaseRequest {
}
