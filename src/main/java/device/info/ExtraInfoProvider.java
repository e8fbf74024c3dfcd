/*
 * Handler that ignores its arguments and returns AppInfoHelper.getAppInfo for the context held by
 * AppContextHolder.
 */
package device.info;

import android.content.Context;

import com.g.is.AppContextHolder;

final class ExtraInfoProvider extends Dispatcher.Handler
{
    @Override
    public Object handle(int i, long j, String str, Object obj) throws Throwable
    {
        Context context = AppContextHolder.getAppContext();
        return AppInfoHelper.getAppInfo(context);
    }
}
