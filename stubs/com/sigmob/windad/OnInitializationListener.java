// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad;

public interface OnInitializationListener {
    void onInitializationSuccess();

    void onInitializationFail(String message);
}
