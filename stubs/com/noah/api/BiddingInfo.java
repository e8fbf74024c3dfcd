// Stand-in for the Noah ad SDK (com.noah.api), written from this project's callers; no network.
package com.noah.api;

/** One bidder's result in a win/loss notice. */
public class BiddingInfo {
    private final Builder values;

    private BiddingInfo(Builder values) {
        this.values = values;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "{adn=" + values.adnName + ", price=" + values.price + ", bidType=" + values.bidType
                + ", result=" + values.result + "}";
    }

    public static class Builder {
        private String adnName;
        private int price;
        private String bidType;
        private String result;

        public Builder setAdnName(String adnName) {
            this.adnName = adnName;
            return this;
        }

        public Builder setPrice(int price) {
            this.price = price;
            return this;
        }

        public Builder setBidType(String bidType) {
            this.bidType = bidType;
            return this;
        }

        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        public BiddingInfo build() {
            return new BiddingInfo(this);
        }
    }
}
