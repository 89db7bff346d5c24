/*
 * Stand-in for the maker's fork of the Volley library: makes a started RequestQueue.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    private static final int THREAD_POOL_SIZE = 4;

    /**
     * Context ignored; Volley uses it for a disk cache.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(THREAD_POOL_SIZE);
    }
}
