/* Stand-in for the Baidu ad SDK: called members only. Init succeeds; every load answers its failure (no fill) callback on the main thread. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("无广告填充"));
    }

    public void show(ViewGroup container) {
    }
}
