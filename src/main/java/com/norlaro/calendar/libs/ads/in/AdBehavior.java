/*
 * Callbacks an ad receives during its lifecycle: impression and impression failure, close, click,
 * reward, video end and timer end. AdEventForwarder in AdProvider calls them when SDK events
 * arrive. AdBehaviorAdapter implements all seven with logging only, so subclasses override just
 * the ones they need.
 */
package com.norlaro.calendar.libs.ads.in;

import com.norlaro.calendar.log.LogKt;

public interface AdBehavior {

    /**
     * 展示的回调
     */
    void onImpression(IAd ad);

    /**
     * 展示失败的回调
     */
    void onImpressionFail(IAd ad);

    class AdBehaviorAdapter implements AdBehavior {

        private static String tag = "AdBehaviorAdapter";

        @Override
        public void onImpression(IAd ad) {
            // Each log line concatenates ad.toString(), so a null ad throws NullPointerException.
            LogKt.logInfo(tag, "onImpression" + ad.toString());
        }

        @Override
        public void onImpressionFail(IAd ad) {
            LogKt.logInfo(tag, "onImpressionFail" + ad.toString());
        }

        @Override
        public void onClosed(IAd ad) {
            LogKt.logInfo(tag, "onClosed " + ad.toString());
        }

        @Override
        public void onClick(IAd ad) {
            LogKt.logInfo(tag, "onClick " + ad.toString());
        }

        @Override
        public void onEarnedReward(IAd ad) {
            LogKt.logInfo(tag, "onEarnedReward " + ad.toString());
        }

        @Override
        public void onVideoPlayFinished(IAd ad) {
            LogKt.logInfo(tag, "onVideoPlayFinished " + ad.toString());
        }

        @Override
        public void onTimeOver() {
            // onTimeOver has no ad argument, so only the event name is logged.
            LogKt.logInfo(tag, "onTimeOver ");
        }
    }

    /**
     * 关闭事件
     */
    void onClosed(IAd ad);

    /**
     * 广告点击回调
     */
    void onClick(IAd ad);

    /**
     * 广告激励领取回调(视频广告专用)
     */
    void onEarnedReward(IAd ad);


    /**
     * 视频播放完成(视频广告专用)
     */
    void onVideoPlayFinished(IAd ad);

    /**
     * 开屏倒计时结束
     */
    void onTimeOver();
}
