package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * 竞价结果通知里报给广告网络的对手：对手的来源与 cpm。来源为空表示不替换网络自己算出的价格。
 */
public final class BiddingReporter {

    /** For a win notice of source's own ad: the runner-up. */
    public static BiddingReportData buildWinReport(String source, UnionRewardVideoAd self, UnionRewardVideoAd other) {
        // The ad's own entry is not used. Win and loss reports both name only the other ad, so the
        // caller decides which ad that is.
        return build(source, other);
    }

    /** For a loss notice of source's own ad: the winner. */
    public static BiddingReportData buildLossReport(String source, UnionRewardVideoAd self, UnionRewardVideoAd other) {
        return build(source, other);
    }

    /** Names the competitor only where the ADX config turns bidding data reports on for the source. */
    private static BiddingReportData build(String source, UnionRewardVideoAd other) {
        // With no competitor, or no report switch for this source, the result is ("", 0).
        if (other == null || AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source) == null) {
            return new BiddingReportData("", 0);
        }
        try {
            // The competitor's cpm text is parsed as a double. For example, "12.5" gives 12.5.
            return new BiddingReportData(other.source(), Double.parseDouble(other.getCpm()));
        } catch (NumberFormatException | NullPointerException e) {
            // no readable competitor price: no override
            return new BiddingReportData("", 0);
        }
    }
}
