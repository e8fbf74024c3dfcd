/*
 * Implements the dislike-window callbacks of an ExpressResponse ad with empty bodies, so showing
 * the window, picking an item or closing it changes nothing.
 */
package com.lannevel.union.sdk.ad;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class ExpressDislikeListener implements ExpressResponse.ExpressDislikeListener{

    final FullScreenVideoAdImpl adImpl;
    public ExpressDislikeListener(FullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onDislikeWindowShow() {

    }

    @Override
    public void onDislikeItemClick(String item) {

    }

    @Override
    public void onDislikeWindowClose() {

    }
}
