// Stand-in for Google Play services' Task: a result or an exception that arrives once; listeners run on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return addOnCompleteListener(null, listener);
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return whenDone(activity, () -> listener.onComplete(this));
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return whenDone(null, () -> { if (exception == null) listener.onSuccess(result); });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
        return whenDone(activity, () -> { if (exception != null) listener.onFailure(exception); });
    }

    /** Completes the task with a result. */
    public void setResult(T value) {
        finish(value, null);
    }

    /** Completes the task with a failure. */
    public void setException(Exception e) {
        finish(null, e);
    }

    private synchronized void finish(T value, Exception e) {
        if (complete) throw new IllegalStateException("Task is already complete");
        complete = true;
        result = value;
        exception = e;
        for (Runnable r : waiting) post(r);
        waiting.clear();
    }

    // A listener scoped to an Activity is dropped once that Activity is destroyed.
    private synchronized Task<T> whenDone(Activity activity, Runnable call) {
        // The library removes an Activity-scoped listener in onStop; this stub keeps it and only
        // skips it if the Activity is destroyed when it runs.
        Runnable r = activity == null ? call : () -> { if (!activity.isDestroyed()) call.run(); };
        if (complete) post(r); else waiting.add(r);
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
