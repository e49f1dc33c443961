package com.ixrotec.scanning.bean.request;

import com.ixrotec.base.framework.BaseRequest;

/**
 * Body of the ageing report request named in AgeingReportContract.
 */
public class AgeingReportRequest extends BaseRequest {
}
