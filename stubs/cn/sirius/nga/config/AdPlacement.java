/*
 * Stand-in for the Aligames ad network SDK (not served by Maven); see NGAdSdk.
 */
package cn.sirius.nga.config;

public class AdPlacement {
    private final String codeId;

    private AdPlacement(Builder builder) {
        codeId = builder.codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdPlacement build() {
            return new AdPlacement(this);
        }
    }
}
