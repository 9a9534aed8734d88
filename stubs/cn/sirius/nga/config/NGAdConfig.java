/*
 * Stand-in for the Aligames ad network SDK (not served by Maven); see NGAdSdk.
 */
package cn.sirius.nga.config;

public class NGAdConfig {
    private final String appId;

    private NGAdConfig(Builder builder) {
        appId = builder.appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public NGAdConfig build() {
            return new NGAdConfig(this);
        }
    }
}
