package com.yy.model;

/** A request that failed before or at the server, with the code and message shown to callers. */
public class HttpResponseFailureException extends Exception {

    private final int errorCode;
    private final String errorMsg;

    /** The detail becomes the exception's message; the last argument is accepted in the callers' form and not kept. */
    public HttpResponseFailureException(int errorCode, String errorMsg, String detail, boolean flag) {
        super(detail);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * The code as given by the caller; no range is checked.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * This is the message meant for callers, while getMessage returns the detail instead.
     */
    public String getErrorMsg() {
        return errorMsg;
    }
}
