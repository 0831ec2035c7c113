/*
 * Loads ads through AdSdkManager and routes the results back to the caller. requestAd logs the
 * request and builds an AdSdkParam from the position plus BuyTrackProxy's channel, status and
 * campaign. It attaches a load dispatcher and a per-module interceptor to that param. The SDK asks
 * the interceptor whether a module may load: loading is refused inside a fixed date window or for
 * VIP users, and otherwise depends on each known id's AdTask flag. On success the dispatcher
 * stores the AdData in the Ad and attaches an event forwarder, so later show, click and close
 * events reach the Ad's current AdBehavior.
 */
package com.norlaro.calendar.libs.adcontroller.position;

import androidx.annotation.NonNull;

import com.norlaro.calendar.log.LogKt;
import com.norlaro.calendar.libs.ad.position.AdPosition;
import com.norlaro.calendar.libs.ad.position.AdPositionIds;
import com.norlaro.calendar.libs.AdTracker;
import com.norlaro.calendar.libs.BuyTrackProxy;
import com.norlaro.calendar.libs.EventTracker;
import com.norlaro.calendar.libs.ab.AbManager;
import com.norlaro.calendar.libs.ab.AdTask;
import com.norlaro.calendar.libs.ads.in.Ad;
import com.norlaro.calendar.libs.ads.in.IAbsAd;
import com.norlaro.calendar.libs.subscribe.VipManager;
import com.sdk.ad.AdSdkManager;
import com.sdk.ad.AdSdkParam;
import com.sdk.ad.ILoadAdDataListener;
import com.sdk.ad.ILoadAdInterceptor;
import com.sdk.ad.data.AdData;
import com.sdk.ad.net.bean.ModuleDataItemBean;

import java.util.Calendar;
import java.util.Date;

public class AdProvider {

    String tag = "AdProvider";

    private void reportRequest(int id, String name) {
        LogKt.logWarn(tag, "广告请求id: " + id + "dottingName:" + name);
        AdTask task = AbManager.getTask(AdTask.class);
        AdTask.AdConfig config = task.getCurrentConfig();
        EventTracker tracker = EventTracker.EventTracker;
        // ad_limit_request is tracked on every request, carrying the current config's string form.
        tracker.trackEvent("ad_limit_request", "", "" + id, "", config.toString(), "");

        // && binds tighter than ||, so each id is paired with its own flag. For example, 496 with
        // isInfoList true tracks ad_request with "496" followed by the name, while 504 with
        // isInsertScreen false tracks nothing more. Ids not in this list never produce ad_request.
        if (id == 504 && config.isInsertScreen()
                || id == 443 && config.isOpenAd()
                || id == 499 && config.isSecondOpen()
                || id == 496 && config.isInfoList()
                || id == 526 && config.isInfoList())
            tracker.trackSimpleEvent("ad_request", "", id + name);
    }


    public static AdProvider newInstance() {
        return new AdProvider();
    }

    /**
     * 加载广告
     */
    public void requestAd(@NonNull AdPosition request, @NonNull Ad ad, AdRequestCallback listener, String dottingName) {
        LogKt.logWarn(tag, "广告请求id: " + request.getModuleId());
        int id = request.getModuleId();
        reportRequest(id, dottingName);
        // Each call builds a new dispatcher and interceptor, so the callbacks for this load only
        // touch this ad and listener; the timeout is taken from the position's refresh interval.
        AdSdkParam param = new AdSdkParam(request.getActivity(),
                BuyTrackProxy.getChannel(), BuyTrackProxy.getTrackStatus(), AdLoadDispatcher.create(listener, request, ad))
                .moduleId(request.getModuleId())
                .campaign(BuyTrackProxy.getCampaign())
                .ttAdConfig(request.getTtConfig())
                .ttmConfig(request.getTtmConfig())
                .timeout(request.getRefreshInterval())
                .extendParam(request.getExtendParam())
                .loadAdInterceptor(AdLoadInterceptor.create(id));
        AdSdkManager.INSTANCE.loadAd(param);
    }

    /**
     * 把广告SDK的事件转给广告行为监听
     */
    static class AdEventForwarder implements AdData.AdEventListener {
        /**
         * Maps SDK callbacks to the behavior: close and skip go to onClosed, click to onClick,
         * show failure to onImpressionFail, reward to onEarnedReward, show to onImpression, time
         * over to onTimeOver, and video end to onVideoPlayFinished. The tick is ignored. Each call
         * is skipped while the behavior is null, for example after destroy.
         */
        Ad ad;

        AdEventForwarder(Ad ad) {
            this.ad = ad;
        }

        public static AdEventForwarder create(Ad ad) {
            return new AdEventForwarder(ad);
        }

        @Override
        public void onAdClosed2(@NonNull AdData adData) {
            if (ad.getAdBehavior() != null) {
                ad.getAdBehavior().onClosed(ad);
            }
        }

        @Override
        public void onAdSkip2(@NonNull AdData adData) {
            if (ad.getAdBehavior() != null)
                ad.getAdBehavior().onClosed(ad);
        }


        @Override
        public void onAdTick2(@NonNull AdData adData, int tick) {
        }

        @Override
        public void onAdClicked2(@NonNull AdData adData) {
            if (ad.getAdBehavior() != null)
                ad.getAdBehavior().onClick(ad);
        }

        @Override
        public void onAdShowFail2(@NonNull AdData adData) {
            if (ad.getAdBehavior() != null)
                ad.getAdBehavior().onImpressionFail(ad);
        }

        @Override
        public void onEarnedReward2(@NonNull AdData adData) {
            if (ad.getAdBehavior() != null) {
                ad.getAdBehavior().onEarnedReward(ad);
            }
        }


        @Override
        public void onAdShowed2(@NonNull AdData adData) {
            // The AdTracker show report and the ad_show_ecpm event happen even when the behavior
            // is null; only the impression callback depends on it.
            AdTracker.reportAdShow(adData, adDetailInfo -> {
            });

            EventTracker tracker = EventTracker.EventTracker;
            tracker.trackEvent("ad_show_ecpm", "", adData.getAdId() + "", "", adData.getEcpm(), "");
            if (ad.getAdBehavior() != null)
                ad.getAdBehavior().onImpression(ad);
        }


        @Override
        public void onAdTimeOver2(@NonNull AdData adData) {
            if (ad.getAdBehavior() != null)
                ad.getAdBehavior().onTimeOver();
        }


        @Override
        public void onVideoPlayFinish2(@NonNull AdData adData) {
            if (ad.getAdBehavior() != null) {
                ad.getAdBehavior().onVideoPlayFinished(ad);
            }
        }
    }

    /**
     * 广告加载分发
     */
    private static class AdLoadDispatcher implements ILoadAdDataListener {
        /**
         * All three fields are set once at construction, and requestAd creates one dispatcher per
         * load.
         */
        private AdRequestCallback listener;
        private Ad ad;
        private AdPosition request;

        public AdLoadDispatcher(AdRequestCallback listener, AdPosition request, @NonNull Ad ad) {
            this.listener = listener;
            this.ad = ad;
            this.request = request;
        }

        public static AdLoadDispatcher create(AdRequestCallback listener, AdPosition request, @NonNull final Ad ad) {
            return new AdLoadDispatcher(listener, request, ad);
        }


        @Override
        public void onAdLoadFail(AdSdkParam request, int failCode, String errorMsg) {
            // The failure reports the caller's AdPosition, not the SDK param; with a null listener
            // the failure is dropped.
            if (listener != null) {
                listener.onAdFailed(this.request, failCode);
            }
        }

        @Override
        public void onAdLoadSuccess(AdData adData) {
            // With no listener, the loaded AdData is neither stored nor given an event forwarder.
            if (listener != null) {
                // mAdObj is set before onAdReady so the callback can use the loaded data; a null
                // adData is still stored but gets no forwarder.
                ad.mAdObj = adData;
                if (adData != null)
                    adData.setEventListener(AdEventForwarder.create(ad));
                // AdRequestCallback is used as a raw type here, so onAdReady takes the Ad without
                // a generic type check.
                listener.onAdReady(ad);
            }
        }
    }

    /**
     * 加载之前接口回调，可以阻止不允许的广告加载
     */
    private static class AdLoadInterceptor implements ILoadAdInterceptor {
        /**
         * This is the request's module id, used when the SDK item has no virtual id.
         */
        private int moduleId;

        public AdLoadInterceptor(int moduleId) {
            this.moduleId = moduleId;
        }

        /**
         * The deadline is computed once per interceptor, and requestAd creates a new interceptor
         * each time, so it is rebuilt for every request.
         */
        private final Date reviewDeadline = getReviewDeadline();

        private boolean isInReviewWindow() {
            // 在指定日期之前都不下发物料
            if (AdPositionIds.getIds().contains(235)) {
                return new Date().before(reviewDeadline);
            } else {
                return false;
            }
        }

        private static Date getReviewDeadline() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2024, 9, 11, 19, 0);
            return calendar.getTime();
        }

        public static AdLoadInterceptor create(int moduleId) {
            return new AdLoadInterceptor(moduleId);
        }

        private void logBlocked(int moduleId, String reason) {
            // Records ad_limit with the module id and the reason for refusing.
            EventTracker.EventTracker.trackEvent("ad_limit", "", "" + moduleId, "", reason, "");
        }

        private void logResult(AdTask.AdConfig config, boolean has, int moduleId) {
            // Every decision is recorded as ad_limit_response. Then at most one refusal reason is
            // recorded, in the same order isLoadAd checks: date window, VIP, then the module's
            // config flag. An allowed load matches none of the branches. A refusal caused only by
            // the nokp campaign check, or by an unlisted id, gets no reason event.
            EventTracker.EventTracker.trackEvent("ad_limit_response", "", "" + moduleId, "", config.toString(), "" + has);
            if (isInReviewWindow()) {
                logBlocked(moduleId, "审核时间限制内不出广告");
            } else if (VipManager.isVip()) {
                logBlocked(moduleId, "无广告：VIP用户");
            } else if (!config.isOpenAd() && moduleId == 443) {
                logBlocked(443, "无广告：AB配置关");
            } else if (!config.isReward() && moduleId == 444) {
                logBlocked(444, "无广告：AB配置关");
            } else if (!config.isInfoList() && moduleId == 496) {
                logBlocked(496, "无广告：AB配置关");
            } else if (!config.isInfoList() && moduleId == 526) {
                logBlocked(526, "无广告：AB配置关");
            } else if (!config.isWindowNative() && moduleId == 525) {
                logBlocked(525, "无广告：AB配置关");
            } else if (!config.isSecondOpen() && moduleId == 499) {
                logBlocked(499, "无广告：AB配置关");
            } else if (!config.isInsertScreen() && moduleId == 504) {
                logBlocked(504, "无广告：AB配置关");
            }
        }

        @Override
        public boolean isLoadAd(ModuleDataItemBean moduleDataItemBean) {
            AdTask task = AbManager.getTask(AdTask.class);
            // The config is read on every check, so an A/B change applies to the next load.
            AdTask.AdConfig config = task.getCurrentConfig();
            boolean isOpen = false;
            int virtualModuleId = moduleDataItemBean.getVirtualModuleId();
            // A virtual id of 0 means the item has none, so the constructor's id is used. For
            // example, an interceptor built with 504 and virtual id 0 checks isInsertScreen, while
            // virtual id 496 checks isInfoList.
            int moduleId = virtualModuleId == 0 ? this.moduleId : virtualModuleId;
            LogKt.logInfo("广告id", "广告虚拟id：" + moduleId);
            LogKt.logWarn("ILoadAdInterceptorListener", "是否在时间内adLastTimeVisibly=" + isInReviewWindow());
            // The window and VIP checks come first. Any id not named below keeps isOpen false and
            // is refused.
            if (isInReviewWindow()) {
                LogKt.logInfo("ILoadAdInterceptorListener", "审核限制期间不出广告");
            } else if (!VipManager.isVip()) {
                if (moduleId == 443) {
                    // Ids 443 and 499 also require that the campaign not contain the nokp value;
                    // getCampaign never returns null, so an absent campaign passes.
                    isOpen = config.isOpenAd() && !BuyTrackProxy.getCampaign().contains(BuyTrackProxy.ChannelEnum.nokp.getValue());
                } else if (moduleId == 444) {
                    isOpen = config.isReward();
                } else if (moduleId == 496
                        || moduleId == 526) {
                    isOpen = config.isInfoList();
                } else if (moduleId == 525) {
                    isOpen = config.isWindowNative();
                } else if (moduleId == 499) {
                    isOpen = config.isSecondOpen() && !BuyTrackProxy.getCampaign().contains(BuyTrackProxy.ChannelEnum.nokp.getValue());

                } else if (moduleId == 504) {
                    isOpen = config.isInsertScreen();
                }
            }
            logResult(config, isOpen, moduleId);
            return isOpen;
        }
    }

    /**
     * 请求广告的回调
     */
    public interface AdRequestCallback<T extends IAbsAd> {
        /**
         * 回调Ad
         */

        void onAdReady(T ad);

        /**
         * failCode is passed on unchanged from the SDK's failure callback.
         */
        void onAdFailed(AdPosition request, final int failCode);

    }
}
