/*
 * Returns the application's APK path from the package manager, using publicSourceDir when
 * sourceDir is null. getSourceDir ignores all its parameters, and lookup errors propagate to the
 * caller.
 */
package device.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.g.is.AppContextHolder;

final class SourceDirFetcher extends ReflectBridge.ReflectAdapter {
    @Override
    public Object getSourceDir(int id, long value, String text, Object arg) throws Throwable {
        Context ctx = AppContextHolder.getAppContext();
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo appInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
        return appInfo.sourceDir == null ? appInfo.publicSourceDir : appInfo.sourceDir;
    }
}
