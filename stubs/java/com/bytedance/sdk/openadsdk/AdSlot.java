// Stand-in for ByteDance's AdSlot (vendor ad SDK, not served): what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    private final String codeId;
    private final boolean supportDeepLink;
    private final int adCount;
    private final int orientation;
    private final float expressViewAcceptedWidth;
    private final float expressViewAcceptedHeight;
    private final String userID;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        supportDeepLink = builder.supportDeepLink;
        adCount = builder.adCount;
        orientation = builder.orientation;
        expressViewAcceptedWidth = builder.expressViewAcceptedWidth;
        expressViewAcceptedHeight = builder.expressViewAcceptedHeight;
        userID = builder.userID;
        imgAcceptedWidth = builder.imgAcceptedWidth;
        imgAcceptedHeight = builder.imgAcceptedHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isSupportDeepLink() {
        return supportDeepLink;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getOrientation() {
        return orientation;
    }

    /** dp; 0 leaves the side to the ad. */
    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public String getUserID() {
        return userID;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public static final class Builder {
        private String codeId = "";
        private boolean supportDeepLink;
        private int adCount = 1;
        private int orientation = TTAdConstant.VERTICAL;
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;
        private String userID = "";
        private int imgAcceptedWidth;
        private int imgAcceptedHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        /** 1 to 3, as the SDK allows. */
        public Builder setAdCount(int adCount) {
            this.adCount = Math.max(1, Math.min(3, adCount));
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressViewAcceptedWidth = width;
            expressViewAcceptedHeight = height;
            return this;
        }

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imgAcceptedWidth = width;
            imgAcceptedHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
