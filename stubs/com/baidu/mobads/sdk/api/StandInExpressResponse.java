// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdViews;

/**
 * The stand-in's express feed ad: one plain view per ad (built on the loader's context). render()
 * answers onAdRenderSuccess with the requested size; the first attach to a window is the exposure,
 * a tap the click and the corner "x" the close. The dislike and download-window listeners are kept
 * but dropped: the stand-in opens no such windows.
 */
final class StandInExpressResponse extends StandInBaiduAd implements ExpressResponse {
    private final Context context;
    private final RequestParameters parameters;
    private View view;
    private boolean exposed;
    private ExpressInteractionListener interactionListener;
    private ExpressCloseListener closeListener;

    StandInExpressResponse(Context context, String placementId, RequestParameters parameters) {
        fill(placementId);
        this.context = context;
        this.parameters = parameters;
    }

    @Override
    public View getExpressAdView() {
        if (view == null) {
            view = AdViews.adView(context, "Ad " + adId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                }
            }, "x", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onAdClose(StandInExpressResponse.this);
                    }
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!exposed && interactionListener != null) {
                        exposed = true;
                        interactionListener.onAdExposed();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    @Override
    public boolean isAdAvailable() {
        return true;
    }

    @Override
    public void render() {
        final View rendered = getExpressAdView();
        // Rendering never fails in this stub, while the real SDK can report a failure through
        // onAdRenderFail.
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdRenderSuccess(rendered, parameters.width, parameters.height);
                }
            }
        });
    }

    @Override
    public void setInteractionListener(ExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setAdCloseListener(ExpressCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    @Override
    public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
    }
}
