/*
 * Implements the download-window, permission, privacy and function callbacks of an ExpressResponse
 * ad with empty bodies. None of these events reaches the reporting layer, the app listener or the
 * feed dialog.
 */
package com.lannevel.union.sdk.ad;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class ExpressDownloadWindowListener  implements ExpressResponse.ExpressAdDownloadWindowListener{

    final FullScreenVideoAdImpl adImpl;
    public ExpressDownloadWindowListener(FullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void adDownloadWindowShow() {

    }

    @Override
    public void adDownloadWindowClose() {

    }

    @Override
    public void onADPermissionShow() {

    }

    @Override
    public void onADPermissionClose() {

    }

    @Override
    public void onADPrivacyClick() {

    }

    @Override
    public void onADFunctionClick() {

    }
}
