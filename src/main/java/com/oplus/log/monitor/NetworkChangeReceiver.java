/*
 * Listens for connectivity-change broadcasts and reports each one to a LogListener as a
 * warning-level (4) record. The record is tagged Network_Info, and its message comes from
 * NetworkInfo.getNetworkInfo(). Once register has added the receiver, each broadcast starts a
 * fresh thread that builds and delivers the record. The listener is therefore called off the
 * broadcast thread.
 */
package com.oplus.log.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.log.collect.LogRecord;
import com.oplus.log.logger.LogListener;
import com.oplus.log.network.NetworkInfo;

/**
 * {link BroadcastReceiver} for monitoring network connectivity changes.
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * log listener
     */
    private LogListener listener;

    public NetworkChangeReceiver(LogListener listener) {
        this.listener = listener;
    }

    /**
     * 接收网络状态
     *
     * @param context context
     * @param intent intent
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A new thread is started for each broadcast, so rapid changes produce several threads
        // whose records may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The thread-name and final arguments are null here, unlike crash records,
                    // which carry the thread name.
                    LogRecord logRecord = new LogRecord("Network_Info", NetworkInfo.getNetworkInfo(), (byte) 4, null, null);
                    listener.onRecord(logRecord);
                }
            }
        }).start();
    }

    public final void register(Context context) {
        // Any Throwable from registerReceiver is swallowed, so a failed registration leaves the
        // receiver inactive without notice.
        try {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this, intentFilter);
        } catch (Throwable e) {
            // registration failures are ignored
        }
    }
}
