// Stand-in for the ad service's SDK (see TTAdSdk): the settings handed to it.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public final String appId;
    public final String data;

    private TTAdConfig(Builder b) {
        appId = b.appId;
        data = b.data;
    }

    public static class Builder {
        private String appId;
        private String data;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
