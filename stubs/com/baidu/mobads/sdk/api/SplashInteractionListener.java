/* Stand-in for the Baidu ad SDK: called members only. Init succeeds; every load answers its failure (no fill) callback on the main thread. */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdExposed();

    void onAdDismissed();

    void onAdClick();

    void onAdSkip();

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
