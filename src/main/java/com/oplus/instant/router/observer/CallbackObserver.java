/*
 * Waits for a change on one content URI, then reads the result there, passes it with the caller's
 * params to a Callback and unregisters, so each observer fires at most once. Every instance shares
 * one background HandlerThread that delivers the notifications and is recreated under a lock when
 * it has stopped.
 */
package com.oplus.instant.router.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.ResultReader;

import java.util.Map;

public class CallbackObserver extends ContentObserver {
    private static HandlerThread handlerThread;
    private static Handler handler;
    private static final Object lock = new Object();
    private Context context;
    private Uri uri;
    private Callback callback;
    private Map<String, Object> params;

    public CallbackObserver(Context context, Map<String, Object> params, Callback callback, Uri uri) {
        super(getHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    /**
     * The lock keeps concurrent constructors from starting two threads; getLooper returns null
     * only if the new thread is no longer alive, and then the handler uses the calling thread's
     * looper.
     */
    protected static Handler getHandler() {
        synchronized (lock) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    handler = new Handler(looper);
                } else {
                    handler = new Handler();
                }
            }
            return handler;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument form reuses the stored uri; without one nothing can match, so the
        // observer just unregisters.
        if (this.uri != null) {
            onChange(selfChange, this.uri);
        } else if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes on other URIs are ignored and keep it registered; with a null context nothing is
        // read or unregistered.
        if (this.uri != null && this.uri.equals(uri)) {
            if (context != null) {
                if (callback != null) {
                    callback.onResponse(params, ResultReader.read(context, uri));
                }
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.unregisterContentObserver(this);
            }
        }
    }
}
