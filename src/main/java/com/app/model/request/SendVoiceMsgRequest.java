/*
 * Builds the multipart parameters once in the constructor and hands out that same object through
 * getHttpRequestParams; numbers are put as decimal strings.
 */
package com.app.model.request;

import com.yy.util.net.HttpRequestParams;

import java.io.InputStream;

/**
 * 发给 uid 的语音消息（time 秒，length 字节），以 multipart 上传。
 */
public class SendVoiceMsgRequest {

    private HttpRequestParams params;

    public SendVoiceMsgRequest(long time, String uid, long length, InputStream file, String fileSuffix) {
        params = new HttpRequestParams();
        params.put("time", String.valueOf(time));
        params.put("uid", uid);
        params.put("length", String.valueOf(length));
        // The upload name is the current millisecond time, a dot and the suffix: time 1234 with
        // suffix amr gives 1234.amr, so a suffix passed with its own leading dot yields two dots.
        params.put("file", file, System.currentTimeMillis() + "." + fileSuffix);
    }

    public HttpRequestParams getHttpRequestParams() {
        return params;
    }
}
