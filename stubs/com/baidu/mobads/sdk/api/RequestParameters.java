// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

/** Request options: the size (dp) sizes rendered views; the extras change nothing in the stand-in. */
public class RequestParameters {
    final int width;
    final int height;

    private RequestParameters(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
    }

    public static class Builder {
        private int width;
        private int height;

        public Builder addExtra(String key, String value) {
            return this;
        }

        public Builder addCustExt(String key, String value) {
            return this;
        }

        public Builder setWidth(int widthDp) {
            this.width = widthDp;
            return this;
        }

        public Builder setHeight(int heightDp) {
            this.height = heightDp;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
