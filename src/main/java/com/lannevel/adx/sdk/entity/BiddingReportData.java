package com.lannevel.adx.sdk.entity;

/**
 * What a bidding win or loss is reported with: the winning source (empty when the reporter's own
 * source stands) and the price to report.
 */
public class BiddingReportData {
    private final String source;
    private final double reportCpm;

    /**
     * Both values are fixed at construction. The price is a double here, while the config and the
     * bids carry prices as strings.
     */
    public BiddingReportData(String source, double reportCpm) {
        this.source = source;
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public double getReportCpm() {
        return reportCpm;
    }
}
