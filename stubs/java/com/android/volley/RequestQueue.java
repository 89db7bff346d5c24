/*
 * Stand-in for the maker's fork of the Volley library: a priority queue of requests served by a
 * few worker threads, with delivery on the main looper.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final PriorityBlockingQueue<Request<?>> mQueue = new PriorityBlockingQueue<Request<?>>(11,
            new Comparator<Request<?>>() {
                @Override
                public int compare(Request<?> a, Request<?> b) {
                    int byPriority = b.getPriority().ordinal() - a.getPriority().ordinal();
                    // Equal priorities are served in order of creation, because mSequence is set
                    // when a request is built; Volley numbers a request when it is passed to add.
                    return byPriority != 0 ? byPriority : a.mSequence - b.mSequence;
                }
            });
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The worker threads start at once and there is no cache thread. Volley's RequestQueue takes a
     * cache and a network, and runs nothing until start() is called.
     */
    public RequestQueue(int threadCount) {
        for (int i = 0; i < threadCount; i++) {
            Thread worker = new Thread("volley-" + i) {
                @Override
                public void run() {
                    while (true) {
                        try {
                            dispatch(mQueue.take());
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            worker.setDaemon(true);
            worker.start();
        }
    }

    public <T> Request<T> add(Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mQueue.add(request);
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        List<Request<?>> toCancel = new ArrayList<Request<?>>();
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    toCancel.add(request);
                }
            }
        }
        for (Request<?> request : toCancel) {
            request.cancel();
        }
    }

    /** Cancels every request whose tag equals the given one. */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    private <T> void dispatch(final Request<T> request) {
        if (request.isCanceled()) {
            finish(request);
            return;
        }
        T result = null;
        VolleyError error = null;
        try {
            result = request.perform();
        } catch (VolleyError e) {
            error = e;
        } catch (RuntimeException e) {
            error = new VolleyError(e);
        }
        final T response = result;
        final VolleyError failure = error;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(request);
                if (request.isCanceled()) {
                    return;
                }
                if (failure != null) {
                    request.deliverError(failure);
                } else {
                    request.deliverResponse(response);
                }
            }
        });
    }

    private void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
