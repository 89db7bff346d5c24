/*
 * Carries a say-hello result: an int success flag, a message and an errType code. The constants
 * give names to the errType codes documented above, so callers can compare against them instead of
 * raw numbers.
 */
package com.app.model.response;

/**
 * Error types:
 *  -6（手机未认证）
 *  -13（打招呼模板 ）
 *  -19（自定义声音） 
 *  -30（上传声音） 
 *  -40 （上传其它多媒体） 
 *  21（亲，我们是真人服务哦~我们需要确认您的真实身份才行！）
 */
public class SayHelloResponse {

    
    private int isSucceed;
    private String msg;
    
    private int errType;
    
    /**
     * errType stays 0 until it is set, and 0 matches none of these codes.
     */
    public static final int ERROR_VERIFY_PHONE=-6;
    public static final int ERROR_SET_SAYHELLO_TEMPLATE=-13;
    public static final int ERROR_SET_CUSTOM_SAYHELLO=-19;
    public static final int ERROR_UPLOAD_VOICE=-30;
    public static final int ERROR_UPLOAD_IMAGE=-40;
    public static final int ERROR_VERIFY_IDENTITY=21;

    public int getIsSucceed() {
        return isSucceed;
    }
    public void setIsSucceed(int isSucceed) {
        this.isSucceed = isSucceed;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public int getErrType() {
        return errType;
    }
    public void setErrType(int errType) {
        this.errType = errType;
    }


    
}
