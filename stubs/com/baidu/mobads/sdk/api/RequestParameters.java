/* Stand-in for the Baidu ad SDK: called members only. Init succeeds; every load answers its failure (no fill) callback on the main thread. */
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
