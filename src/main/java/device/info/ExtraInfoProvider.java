package device.info;

import android.content.Context;

final class ExtraInfoProvider extends Dispatcher.Handler
{
    @Override
    public Object handle(int i, long j, String str, Object obj) throws Throwable
    {
        Context context = AppContextHolder.getInstance().getContext();
        return AppInfoHelper.getAppInfo(context);
    }
}
