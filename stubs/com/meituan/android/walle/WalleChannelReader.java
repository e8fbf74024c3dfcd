// Stand-in for Walle's channel reader (com.meituan.android.walle), written from this project's callers.
package com.meituan.android.walle;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for Walle's channel reader (com.meituan.android.walle:library, not on Maven Central).
 * Reads the channel that a packer wrote into the app's APK: in the APK Signing Block (before the
 * ZIP central directory), the pair with id 0x71777777 holds JSON {"channel": "..."}. Null when the
 * APK can't be read or carries no channel.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            // end of central directory: 22 bytes and a comment of up to 65535 bytes at the end of the file
            long length = apk.length();
            long eocd = -1;
            for (long at = length - 22; at >= Math.max(0, length - 22 - 0xFFFF) && eocd < 0; at--) {
                apk.seek(at);
                if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                    eocd = at;
                }
            }
            if (eocd < 0) {
                return null;
            }
            apk.seek(eocd + 16);
            long centralDirectory = Integer.toUnsignedLong(Integer.reverseBytes(apk.readInt()));
            // the signing block ends with its size (8 bytes) and the magic "APK Sig Block 42"
            ByteBuffer footer = read(apk, centralDirectory - 24, 24);
            if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            long size = footer.getLong(0);
            ByteBuffer pairs = read(apk, centralDirectory - size, (int) size - 24);
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (Exception e) {
            // no readable APK or no channel
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long at, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(at);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
