/*
 * Stand-in for the maker's fork of the Volley library: a request whose 2xx answer is parsed with
 * Gson into the given class. The body is sent as given (application/x-www-form-urlencoded).
 */
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final String mBody;
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, String body, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener, Priority priority) {
        super(method, url, priority, errorListener);
        mBody = body;
        mClazz = clazz;
        mListener = listener;
    }

    @Override
    protected byte[] getBody() {
        return utf8(mBody);
    }

    @Override
    protected T parseNetworkResponse(byte[] data) throws VolleyError {
        try {
            // The answer is always read as UTF-8. Volley's own requests take the charset from the
            // Content-Type header, with ISO-8859-1 when none is named.
            return GSON.fromJson(new String(data, "UTF-8"), mClazz);
        } catch (JsonParseException e) {
            throw new VolleyError(e);
        } catch (UnsupportedEncodingException e) {
            throw new VolleyError(e);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    static byte[] utf8(String text) {
        if (text == null) {
            return null;
        }
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }
}
