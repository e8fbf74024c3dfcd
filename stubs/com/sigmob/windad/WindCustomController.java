// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad;

import android.content.pm.PackageInfo;
import android.location.Location;

import java.util.List;

/** What the app lets the SDK read about the device; by default nothing. */
public abstract class WindCustomController {
    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseAndroidId() {
        return false;
    }

    public List<PackageInfo> getInstallPackageInfoList() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public boolean isCanUseSimOperator() {
        return false;
    }

    public String getDevSimOperatorName() {
        return null;
    }

    public String getDevSimOperatorCode() {
        return null;
    }

    public Location getLocation() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isCanUseAppList() {
        return false;
    }

    public boolean isCanUseOaid() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }
}
