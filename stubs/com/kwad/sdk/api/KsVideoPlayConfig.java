/* Stand-in for the Kuaishou ad SDK: called members only. Init succeeds; every load answers onError (no fill) on the main thread. */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
