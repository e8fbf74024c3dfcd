/*
 * Handler that returns the raw bytes of the running package's first signing signature, read with
 * GET_SIGNATURES, or null when none are reported.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.g.is.AppContextHolder;

final class SignatureProvider extends Dispatcher.Handler
{
    @Override
    public Object handle(int i, long j, String str, Object obj) throws Throwable {
        Context context = AppContextHolder.getAppContext();
        // NameNotFoundException is not caught here and propagates out of handle.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = packageInfo.signatures;
        return (signatures != null && signatures.length > 0) ? signatures[0].toByteArray() : null;
    }
}
