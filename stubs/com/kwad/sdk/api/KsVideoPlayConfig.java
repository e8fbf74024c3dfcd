// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

/** How a video ad plays; the stand-in plays none, so it reads none of it. */
public interface KsVideoPlayConfig {
    String getShowScene();

    boolean isShowLandscape();

    boolean isSkipThirtySecond();

    boolean isVideoSoundEnable();

    void setShowLandscape(boolean showLandscape);

    void setShowScene(String showScene);

    void setSkipThirtySecond(boolean skipThirtySecond);

    void setVideoSoundEnable(boolean videoSoundEnable);
}
