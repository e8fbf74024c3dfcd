// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdViews;

/**
 * The SDK's own rendering of a feed ad: shows the ad's title, records the impression when it is
 * attached to a window, hands a tap to handleClick and the corner "x" to the dislike listener.
 */
public class FeedNativeView extends FrameLayout {
    private XAdNativeResponse response;

    public FeedNativeView(Context context) {
        super(context);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (response != null) {
                    response.recordImpression(FeedNativeView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setAdData(final XAdNativeResponse response) {
        this.response = response;
        removeAllViews();
        addView(AdViews.adView(getContext(), response.getTitle(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                response.handleClick(view);
            }
        }, "x", new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (response.dislikeListener != null) {
                    response.dislikeListener.onDislikeClick();
                }
            }
        }));
    }
}
