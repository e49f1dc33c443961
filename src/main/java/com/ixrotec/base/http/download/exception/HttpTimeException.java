/*
 * Unchecked exception whose message is either given directly or looked up from a result code; only
 * NO_DATA has its own message.
 */
package com.ixrotec.base.http.download.exception;

/**
 * @description 错误异常
 */
public class HttpTimeException extends RuntimeException {
    /**
     * 无数据
     */
    public static final int NO_DATA = 2;

    public HttpTimeException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public HttpTimeException(String message) {
        super(message);
    }

    /**
     * Any code other than NO_DATA, including 0 or a negative, falls to the default text "error".
     */
    private static String getApiExceptionMessage(int code) {
        String message = "";
        switch (code) {
            case NO_DATA:
                message = "无数据";
                break;
            default:
                message = "error";
                break;
        }
        return message;
    }
}
