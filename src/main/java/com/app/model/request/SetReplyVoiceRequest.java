package com.app.model.request;

import com.yy.util.net.HttpRequestParams;

import java.io.InputStream;

/**
 * The voice reply (time in seconds), uploaded as multipart to the reply setting.
 */
public class SetReplyVoiceRequest {

    private HttpRequestParams params;

    public SetReplyVoiceRequest(long time, InputStream file, String fileSuffix) {
        params = new HttpRequestParams();
        params.put("time", String.valueOf(time));
        // The name is the current millisecond time plus fileSuffix, which must lack the dot: "amr"
        // gives a name ending in ".amr".
        params.put("file", file, System.currentTimeMillis() + "." + fileSuffix);
    }

    public HttpRequestParams getHttpRequestParams() {
        return params;
    }
}
