/*
 * Stand-in for the maker's fork of the Volley library (com.android.volley): only the members the
 * app calls. A request is run over HttpURLConnection on a RequestQueue worker thread; its result
 * or error is delivered on the main looper unless the request was cancelled first.
 */
package com.android.volley;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final int mMethod;
    private final String mUrl;
    private final Priority mPriority;
    private final Response.ErrorListener mErrorListener;
    final int mSequence = SEQUENCE.incrementAndGet();
    private Object mTag;
    private volatile boolean mCanceled;

    protected Request(int method, String url, Priority priority, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mPriority = priority == null ? Priority.NORMAL : priority;
        mErrorListener = errorListener;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** After this nothing is delivered for the request. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public String getUrl() {
        return mUrl;
    }

    Priority getPriority() {
        return mPriority;
    }

    /** The POST body, or null for none. */
    protected byte[] getBody() {
        return null;
    }

    /** Turns a 2xx answer into the result; runs on the worker thread. */
    protected abstract T parseNetworkResponse(byte[] data) throws VolleyError;

    /** Hands the result to the listener; runs on the main thread. */
    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * Runs the HTTP exchange. A non-2xx answer becomes a VolleyError with the errorCode/errorMsg
     * of its JSON body (the status and an empty message when the body is no such JSON); an I/O
     * failure becomes a VolleyError with that cause.
     */
    T perform() throws VolleyError {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Fixed timeouts and a single attempt; Volley's DefaultRetryPolicy starts at 2.5 s and
            // may retry.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            // Nothing is cached, unlike Volley, which caches responses by default.
            conn.setUseCaches(false);
            byte[] body = getBody();
            if (mMethod == Method.POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = readAll(in);
            // Volley hands back a NetworkResponse with the status; here only the code and message
            // survive.
            if (status < 200 || status > 299) {
                throw errorOf(status, data);
            }
            return parseNetworkResponse(data);
        } catch (IOException e) {
            throw new VolleyError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static VolleyError errorOf(int status, byte[] data) {
        int code = status;
        String msg = "";
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            code = json.optInt("errorCode", status);
            msg = json.optString("errorMsg", "");
        } catch (Exception e) {
            // not a JSON error body: the HTTP status stands as the code
        }
        return new VolleyError(code, msg);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
