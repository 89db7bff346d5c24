/*
 * Stand-in for the maker's fork of the Volley library: a request whose answer is delivered as text.
 * The body is sent as given (application/x-www-form-urlencoded).
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    private final String mBody;
    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, String body, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Priority priority) {
        super(method, url, priority, errorListener);
        mBody = body;
        mListener = listener;
    }

    @Override
    protected byte[] getBody() {
        return GsonRequest.utf8(mBody);
    }

    @Override
    protected String parseNetworkResponse(byte[] data) throws VolleyError {
        try {
            // Always UTF-8, unlike Volley, which reads the charset from Content-Type.
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new VolleyError(e);
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
