/*
 * Dismisses the shared feed dialog through FeedDialogUtils when an ExpressResponse ad reports a
 * close, with no reporting or listener callback.
 */
package com.lannevel.union.sdk.ad;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class ExpressCloseListener implements ExpressResponse.ExpressCloseListener {

    final FullScreenVideoAdImpl adImpl;
    public ExpressCloseListener(FullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onAdClose(ExpressResponse expressResponse) {
        FeedDialogUtils.dismissFeedDialog();
    }
}
