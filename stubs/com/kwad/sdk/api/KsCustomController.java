// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import java.util.List;

/** What the host lets the SDK read; the stand-in reads nothing. */
public abstract class KsCustomController {
    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract boolean canUseNetworkState();

    public abstract boolean canReadInstalledPackages();

    public abstract boolean canUsePhoneState();

    public abstract boolean canUseOaid();

    public abstract List<String> getInstalledPackages();

    public abstract String getImei();

    public abstract String getOaid();

    public abstract String getAndroidId();

    public abstract String getMacAddress();
}
