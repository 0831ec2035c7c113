/*
 * Callback pair for ad loads: onAdLoaded receives the loaded ad, and onAdLoadFail receives the
 * requesting position with an error code and message. DefaultAdListener ignores both, so a
 * subclass can override just one.
 */
package com.norlaro.calendar.libs.adcontroller;

import com.norlaro.calendar.libs.ad.position.AdPosition;
import com.norlaro.calendar.libs.ads.in.Ad;
import com.norlaro.calendar.libs.ads.in.IAbsAd;

public interface AdListener<T extends IAbsAd> {
    void onAdLoaded(T adResult);

    void onAdLoadFail(AdPosition adRequest, int adErrorCode, String errorInfo);

    class DefaultAdListener implements AdListener<Ad> {
        @Override
        public void onAdLoaded(Ad adResult) {
        }

        @Override
        public void onAdLoadFail(AdPosition adRequest, int adErrorCode, String errorInfo) {
        }
    }
}
