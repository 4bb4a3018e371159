package com.quasarix.otoreport.library;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs a task off the main thread and hands its result, null when it failed, to a callback on the
 * main thread.
 */
public class AsyncRunner {
    public interface Callback<R> {
        void onComplete(R result);
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            R result = null;
            try {
                result = callable.call();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            final R finalResult = result;
            mainHandler.post(() -> callback.onComplete(finalResult));
        }).start();
    }
}
