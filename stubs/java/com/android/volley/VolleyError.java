/*
 * Stand-in for the maker's fork of the Volley library: a failed request, either a server error
 * (code and message from its JSON answer) or a transport failure (with its cause, code 0).
 */
package com.android.volley;

public class VolleyError extends Exception {

    /**
     * Volley's VolleyError has no code field.
     */
    private final int mErrorCode;
    private final String mErrorMsg;

    public VolleyError(int errorCode, String errorMsg) {
        super(errorMsg);
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        mErrorCode = 0;
        mErrorMsg = "网络请求失败，请稍后重试";
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
