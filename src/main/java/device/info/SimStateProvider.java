/*
 * Handler that returns TRUE only when the telephony service, fetched by a decoded name through the
 * application context, exists and reports SIM_STATE_READY. A missing service, an absent SIM or a
 * locked SIM gives FALSE.
 */
package device.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.g.is.AppContextHolder;

final class SimStateProvider extends Dispatcher.Handler
{
    @Override
    public Object handle(int i, long j, String str, Object obj) throws Throwable {
        Context context = AppContextHolder.getAppContext().getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager)
            context.getSystemService((String)StringDecoder.decode(16777217, 0, 0L, "", new byte[0]));
        return Boolean.valueOf(telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
    }
}
