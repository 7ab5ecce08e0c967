// Stand-in for the Pangle (ByteDance) ad SDK's AdSlot (not served here): what an ad load asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;
    private final int adCount;

    /**
     * Only the code id and the ad count reach the slot, and the other builder settings are
     * dropped, whereas the SDK's AdSlot keeps them and offers getters for them.
     */
    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private boolean supportDeepLink;
        private boolean autoPlay;
        private float expressWidth;
        private float expressHeight;
        private int imageWidth;
        private int imageHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            supportDeepLink = support;
            return this;
        }

        public Builder setAdCount(int count) {
            adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            expressWidth = widthDp;
            expressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setIsAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
