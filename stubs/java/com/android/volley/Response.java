/*
 * Stand-in for the maker's fork of the Volley library: the result listeners of a request.
 */
package com.android.volley;

/**
 * Only listeners; Volley's Response also carries the result.
 */
public final class Response {

    private Response() {
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
