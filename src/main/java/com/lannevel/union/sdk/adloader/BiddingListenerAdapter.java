/*
 * Implements Baidu's BiddingListener with an empty onBiddingResult, so any bidding results passed
 * to it are ignored.
 */
package com.lannevel.union.sdk.adloader;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

final class BiddingListenerAdapter implements BiddingListener {
    @Override
    public final void onBiddingResult(boolean b, String s, HashMap<String, Object> hashMap) {

    }
}
