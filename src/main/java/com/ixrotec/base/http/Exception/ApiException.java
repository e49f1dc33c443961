package com.ixrotec.base.http.Exception;

/**
 * A failed API call: the server's error code and message, or "1001" for an answer that could not
 * be read and "1002" for a request that did not reach the server.
 */
public class ApiException extends RuntimeException {

    public static final String CODE_JSON_ERROR = "1001";
    public static final String CODE_NET_ERROR = "1002";

    private final String code;
    private final String displayMessage;

    public ApiException(String code, String displayMessage, Throwable cause) {
        super(code + ": " + displayMessage, cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
