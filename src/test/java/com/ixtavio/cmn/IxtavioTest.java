/*
 * Checks two helpers of the common module under Robolectric: one returns a device id, and the
 * other builds a route-info string from the package's version and metadata.
 */
package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IxtavioTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsEmptyWithoutTheVendorService() {
        // Without the vendor service, the result must be an empty string rather than null or an
        // exception.
        assertEquals("", com.ixtavio.cmn.an.f.c.b.a(app));
    }

    @Test
    public void routeInfoFallsBackToTheBackupChannel() {
        // Writes directly into Robolectric's stored package info, so the helper reads this version
        // code and metadata.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = 42;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("CHANNEL", "store");
        // the APK carries no packaging channel here, so the backup channel is hashed
        String hash = "" + Math.abs("store".hashCode()) % 100000;
        // The expected fields are the version code, the build display string and the hashed
        // channel, each followed by a semicolon.
        assertEquals("42;" + Build.DISPLAY + ";" + hash + ";", com.ixtavio.cmn.biz.a.e.a(app));
    }
}
