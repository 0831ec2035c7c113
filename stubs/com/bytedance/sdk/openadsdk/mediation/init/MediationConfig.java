/* Stand-in for the Pangle (CSJ) ad SDK with its mediation layer: called members only. Init succeeds; no ad ever loads. */
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public class MediationConfig {
    public static class Builder {
        public Builder setPublisherDid(String did) {
            return this;
        }

        public Builder setOpensdkVer(String version) {
            return this;
        }

        public Builder setWxInstalled(boolean installed) {
            return this;
        }

        public Builder setWxAppId(String appId) {
            return this;
        }

        public Builder setCustomLocalConfig(JSONObject config) {
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig();
        }
    }
}
