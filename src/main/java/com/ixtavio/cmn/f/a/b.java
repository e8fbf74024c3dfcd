package com.ixtavio.cmn.f.a;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

/**
 * 主渠道：打包写入 APK 的渠道
 */
public class b {

    /**
     * The channel the packer wrote into the APK, or null when it has none.
     */
    public static String b(Context context) {
        // Reads the channel that Walle wrote into the APK's signing block.
        return WalleChannelReader.getChannel(context);
    }
}
