/*
 * Reads the channel id stored in the installed package through WalleChannelReader, and returns
 * "no_sign" when it is missing or empty.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

/**
 * 渠道id
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "no_sign";
        }
        return channel;
    }
}
