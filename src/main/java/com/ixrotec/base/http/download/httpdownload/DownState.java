package com.ixrotec.base.http.download.httpdownload;

/**
 * http 下载状态
 */
public enum DownState {
    /**
     * 开始状态
     */
    START(),
    /**
     * 下载中状态
     */
    DOWN(),
    /**
     * 暂停状态
     */
    PAUSE(),
    /**
     * 停止状态
     */
    STOP(),
    /**
     * 下载错误状态
     */
    ERROR(),
    /**
     * 下载结束状态
     */
    FINISH();

}
