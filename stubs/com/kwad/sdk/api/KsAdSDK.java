/* Stand-in for the Kuaishou ad SDK: called members only. Init succeeds; every load answers onError (no fill) on the main thread. */
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    public static boolean init(Context context, SdkConfig config) {
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }
}
