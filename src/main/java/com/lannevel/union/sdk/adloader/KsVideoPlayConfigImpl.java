/*
 * A fixed KsVideoPlayConfig: the getters return no show scene, portrait, no thirty-second skip and
 * sound off, and every setter ignores its argument, so these values never change.
 */
package com.lannevel.union.sdk.adloader;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class KsVideoPlayConfigImpl implements KsVideoPlayConfig {
    @Override
    public String getShowScene() {
        return null;
    }

    @Override
    public boolean isShowLandscape() {
        return false;
    }

    @Override
    public boolean isSkipThirtySecond() {
        return false;
    }

    @Override
    public boolean isVideoSoundEnable() {
        return false;
    }

    @Override
    public void setShowLandscape(boolean showLandscape) {
    }

    @Override
    public void setShowScene(String showScene) {
    }

    @Override
    public void setSkipThirtySecond(boolean skipThirtySecond) {
    }

    @Override
    public void setVideoSoundEnable(boolean isVideoSoundEnable) {
    }
}
