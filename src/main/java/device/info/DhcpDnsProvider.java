/*
 * Handler that returns the two DNS server addresses from the Wi-Fi DHCP lease as the text of a
 * JSON array. It gets the WifiManager system service through the application context, then formats
 * dns1 and then dns2 as four octets with a decoded string between them.
 */
package device.info;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.g.is.AppContextHolder;

import org.json.JSONArray;

final class DhcpDnsProvider extends Dispatcher.Handler
{
    @Override
    public Object handle(int i, long j, String str, Object obj) throws Throwable {
        JSONArray array = new JSONArray();
        Context context = AppContextHolder.getAppContext().getApplicationContext();
        try {
            WifiManager wm = (WifiManager)
                context.getSystemService((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]));
            DhcpInfo di = wm.getDhcpInfo();
            // DhcpInfo packs the first octet into the lowest byte, so the octets are read from the
            // low byte to the high byte. For example, 0x0101A8C0 yields 192, 168, 1, 1 in that
            // order. Masking with 0xFF drops the sign bits that the arithmetic shift brings in.
            array.put(new StringBuilder()
                    .append((new StringBuilder().append(di.dns1 & 0xFF).toString())).append((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]))
                    .append((new StringBuilder().append(di.dns1 >> 8 & 0xFF).toString())).append((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]))
                    .append((new StringBuilder().append(di.dns1 >> 16 & 0xFF).toString())).append((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]))
                    .append((new StringBuilder().append(di.dns1 >> 24 & 0xFF).toString()))
                    .toString()
            );
            array.put(new StringBuilder()
                    .append((new StringBuilder().append(di.dns2 & 0xFF).toString())).append((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]))
                    .append((new StringBuilder().append(di.dns2 >> 8 & 0xFF).toString())).append((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]))
                    .append((new StringBuilder().append(di.dns2 >> 16 & 0xFF).toString())).append((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]))
                    .append((new StringBuilder().append(di.dns2 >> 24 & 0xFF).toString()))
                    .toString()
            );
        } catch (Throwable th) {
            String errorMessage = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]);
        }
        // On failure the array keeps only the entries added before the error. A missing
        // WifiManager gives "[]", and a failure on the second address gives one entry.
        return array.toString();
    }
}
