/*
 * Stand-in for the NoHttp class com.yolanda.nohttp.RequestQueue: runs each added request on a background
 * thread and reports onStart, onSucceed or onFailed, then onFinish on the main looper.
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nohttp");
        t.setDaemon(true);
        return t;
    });

    RequestQueue() {
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(what));
        executor.execute(() -> {
            long start = System.currentTimeMillis();
            try {
                Response<T> response = request.execute(start);
                main.post(() -> {
                    listener.onSucceed(what, response);
                    listener.onFinish(what);
                });
            } catch (Request.Failure f) {
                long millis = System.currentTimeMillis() - start;
                main.post(() -> {
                    // The tag passed to onFailed is always null in this stub, since its Request
                    // keeps no tag. NoHttp passes the tag set on the request.
                    listener.onFailed(what, request.url(), null, f.getMessage(), f.code, millis);
                    listener.onFinish(what);
                });
            }
        });
    }
}
