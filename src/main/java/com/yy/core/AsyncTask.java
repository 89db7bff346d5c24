/*
 * Runs work for subclasses off the main thread and hands each result back to it: execute calls
 * onPreExecute on the caller's thread, queues doInBackground on a single worker shared by all
 * subclasses, then posts onPostExecute to the main looper.
 */
package com.yy.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Like android.os.AsyncTask: onPreExecute runs in execute, doInBackground on one shared worker
 * thread (tasks run one after another, in order), onPostExecute on the main looper.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * One thread serves every instance of every subclass, so a slow task delays all tasks queued
     * after it; as a daemon thread it never keeps the process alive.
     */
    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "yy-async-task");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An exception thrown here means onPostExecute is not posted.
                final Result result = doInBackground(params);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
