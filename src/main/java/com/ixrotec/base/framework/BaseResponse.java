package com.ixrotec.base.framework;

/**
 * The face API's envelope around every answer: {"success", "code", "message", "data"}.
 * A request succeeded when success is true; otherwise code and message say why.
 */
public class BaseResponse<T> {

    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
