// Stand-in: a short example of the device-registration SDK's own use of device.info (the SDK is not in the
// project). As the SDK would at the app's start, it hands in its register listener, creates the
// HeaderManager with its config, loads and reads the device header, and sets the monitor going.
package com.bytedance.bdinstall;

import android.content.Context;

import device.info.Dispatcher;
import device.info.HeaderManager;
import device.info.MonitorBase;
import device.info.SdkMonitorImpl;
import device.info.ServiceRegistry;

public final class InstallExample {
    public static HeaderManager start(Context context) {
        ServiceRegistry.register(RegisterEvent.class, (token, appInfo) -> Logger.d("device token " + token));
        AppConfig config = new AppConfig(context.getSharedPreferences("bdinstall_config", Context.MODE_PRIVATE),
                "local", 1, false);
        AppInfo info = new AppInfo(false);
        HeaderManager manager = new HeaderManager(context, config, info);
        manager.init(info, true);
        manager.start();
        Logger.d("header " + manager.getHeader());

        MonitorBase.setInstance(new SdkMonitorImpl());
        try {
            // The keys that the monitor's config is read under are hidden, so no config the SDK hands can match.
            Logger.d("monitor init " + Dispatcher.call(Dispatcher.MONITOR_INIT, 0, 0L, "{}", null));
            Dispatcher.call(Dispatcher.MONITOR_EVENT, 0, 0L, "header_loaded", new String[] { "{}", "{}", "{}" });
        } catch (Throwable t) {
            Logger.e(t);
        }
        return manager;
    }
}
