package com.oplus.log.monitor;

import android.content.Context;

/**
 * ReceiverRegistrar
 *
 */
public interface ReceiverRegistrar {
    /**
     * register
     *
     * @param context Context
     */
    void register(Context context);

    /**
     * unregister
     *
     * @param context Context
     */
    void unregister(Context context);
}
