// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): what one load asks for. The stand-in ads use the
 * placement id, count and sizes; the other settings have no server to go to.
 */
public class AdSlot {
    final String codeId;
    final int adCount;
    final int imageWidth;
    final int imageHeight;
    final float expressWidth;
    final float expressHeight;
    private final String mediaExtra;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        mediaExtra = builder.mediaExtra;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private int imageWidth;
        private int imageHeight;
        private float expressWidth;
        private float expressHeight;
        private String mediaExtra;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * In this stub this setter ignores its argument and returns the builder unchanged, as do
         * setAdLoadType, setOrientation, setUserID and setExt. The real AdSlot keeps each of these
         * settings for the ad request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setExt(String ext) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
