// Stand-in for the Noah ad SDK (com.noah.replace), written from this project's callers; no network.
package com.noah.replace;

/** Handed to SplashAd.AdListener.onAdReward; the stand-in's splash ads carry no reward. */
public interface ISplashRewardListener {
}
