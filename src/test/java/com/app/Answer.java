/*
 * A test callback that stores the started url, then either the success response or the failure
 * code and message, and marks when the answer came and whether it came on the main looper. await
 * drives the app through AppDriver.waitUntil until the answer is in, then returns the response
 * cast to the caller's type or throws with the details. The fields are volatile because the answer
 * may come on a worker thread while the test thread polls.
 */
package com.app;

import android.os.Looper;

import com.yy.util.net.NewHttpResponeCallBack;

/** Records what a request hands back to its callback. */
public class Answer implements NewHttpResponeCallBack {
    public volatile String started;
    public volatile Object response;
    public volatile int code;
    public volatile String msg;
    public volatile boolean done;
    public volatile boolean onMain;

    @Override
    public void onResponeStart(String url) {
        started = url;
    }

    @Override
    public void onLoading(String url, long current, long count) {
    }

    @Override
    public void onSuccess(String url, Object response) {
        this.response = response;
        finish();
    }

    @Override
    public void onFailure(String url, Throwable throwable, int code, String errMsg) {
        this.code = code;
        msg = errMsg;
        finish();
    }

    private void finish() {
        // Written before done, so a reader that sees done also sees onMain.
        onMain = Looper.myLooper() == Looper.getMainLooper();
        done = true;
    }

    /** The response, after running the app until it came; fails on a failure. */
    @SuppressWarnings("unchecked")
    public <T> T await(AppDriver app) {
        if (!app.waitUntil(() -> done)) {
            throw new AssertionError("no answer to " + started);
        }
        // A success with a null response also counts as a failure, with code and msg then still at
        // 0 and null.
        if (response == null) {
            throw new AssertionError(started + " failed: " + code + " " + msg);
        }
        return (T) response;
    }
}
