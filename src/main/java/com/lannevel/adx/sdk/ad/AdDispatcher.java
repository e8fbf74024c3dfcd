package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.Intent;

import com.lannevel.adx.sdk.impl.RewardVideoAdImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the loaded reward video ads to the player: AdLoader registers each one by uuid, and
 * showRewardVideo starts RewardVideoActivity on it.
 */
public class AdDispatcher {
    /**
     * A plain HashMap. AdLoader registers into it from its answer callbacks, which run on the main
     * thread.
     */
    private static final Map<String, RewardVideoAdImpl> REWARD_ADS = new HashMap<>();

    static void register(RewardVideoAdImpl ad) {
        // A second ad with the same uuid replaces the first.
        REWARD_ADS.put(ad.getUuid(), ad);
    }

    /** The ad to play, which leaves the register (an ad plays once). */
    static RewardVideoAdImpl take(String uuid) {
        // A uuid never registered, or already taken, gives null.
        return REWARD_ADS.remove(uuid);
    }

    /** orientation is the ad's (2 = landscape); landScape asks for landscape in any case. */
    public static void showRewardVideo(Activity activity, int orientation, String uuid, boolean landScape) {
        // For example, orientation 2 with landScape false still plays landscape. Orientation 1
        // plays landscape only when landScape is true.
        activity.startActivity(new Intent(activity, RewardVideoActivity.class).putExtra("uuid", uuid)
                .putExtra("landScape", landScape || orientation == 2));
    }
}
