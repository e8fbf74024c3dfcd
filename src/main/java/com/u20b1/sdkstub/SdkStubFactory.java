/*
 * Factory that ignores its arguments: getInstance always returns SharedInstance.INSTANCE, and
 * isEnabled always reports false.
 */
package com.u20b1.sdkstub;

import android.app.Application;
import android.content.Context;

public final class SdkStubFactory {
    public static SharedInstance getInstance(Application application) {
        return SharedInstance.INSTANCE;
    }

    public static boolean isEnabled(Context context) {
        return false;
    }
}
