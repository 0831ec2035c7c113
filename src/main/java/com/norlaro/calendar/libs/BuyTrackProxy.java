/*
 * Static facade over the TTKManager attribution SDK. init configures the SDK, and on each info
 * update it records whether the user is bought, marks the proxy initialized and forwards the info
 * to AdTracker. Most other methods read channel, campaign or user status from TTKManager. isReady
 * and getTrackStatus return fixed defaults until the first update sets initialized. isAdEnabled
 * combines isReady with channel and campaign checks, and handleDeeplink stores the attribution
 * path and parameter in static fields.
 */
package com.norlaro.calendar.libs;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.log.LogKt;
import com.norlaro.calendar.network.ApiConfig;
import com.selmeno.v2.InitListener;
import com.selmeno.v2.TTKEventParam;
import com.selmeno.v2.TTKInfo;
import com.selmeno.v2.TTKManager;
import com.selmeno.v2.TTKSdkInitParam;
import com.selmeno.v2.stat.InfoListener;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class BuyTrackProxy {

    /**
     * Only the info callback in init sets this to true; until then isReady returns true and
     * getTrackStatus returns 1.
     */
    public static boolean initialized;

    /**
     * Whether the latest attribution found a bought user; set with each info update.
     */
    public static boolean isBuyUser;

    static String getTrackHost() {
        return getDefaultHost();
    }

    public static boolean isAdEnabled() {
        //baidu不展示广告
        boolean isBaidu = isBaiduChannel();
        // getCampaign never returns null, so this needs no null check; a campaign such as
        // "Test_ECPM" lowercases to contain "ecpm" and turns ads off.
        boolean isEcpm = getCampaign().toLowerCase().contains("ecpm");
        return isReady() && !isBaidu && !isEcpm;
    }

    public static void activate2(InfoListener listener) {
        TTKManager.INSTANCE.getInfoOrUnknow().activate(MainApplication.getAppContext(), listener);
    }

    public static void reportEvent(TTKEventParam eventParam) {
        TTKManager.INSTANCE.trackEvent(MainApplication.getAppContext(), eventParam);
    }

    public static String getChannelId() {
        return TTKManager.INSTANCE.getAd105UseCampaign();
    }

    public static String getCampaign() {
        String campaign = TTKManager.INSTANCE.getCampaign();
        // A null SDK campaign becomes an empty string, so callers can call contains on the result
        // directly.
        return campaign == null ? "" : campaign;
    }

    public static String getChannel() {
        isReady();
        return TTKManager.INSTANCE.getChannel(MainApplication.getAppContext());
    }

    public static TTKInfo getTrackInfo() {

        return TTKManager.INSTANCE.getInfo();
    }

    public static int getTrackStatus() {
        // Before the first info update this returns 1; afterwards it returns whatever user source
        // value the SDK gives.
        if (!initialized)
            return 1;
        return TTKManager.INSTANCE.getUserFrom(MainApplication.getAppContext());
    }

    public interface ChannelCallback {
        void onChannelReceived(String channel);
    }

    public static void init(Application application, final ChannelCallback callback) {
        TTKManager.INSTANCE.init(application, true, new InitListener() {

            @Override
            public void onInfoReceived(@NonNull TTKSdkInitParam initParam) {
                initParam.setLogEnable(false);
                initParam.setHost(getTrackHost());
                initParam.setProdKey("YOUR_PROD_KEY");
                initParam.setAccessKey("YOUR_ACCESS_KEY");
                initParam.setListener(new InfoListener() {

                    @Override
                    public void onInfoReceived(TTKInfo ttkInfo) {
                        LogKt.logInfo("BuyTrackProxy", "识别更新了");
                        isBuyUser = ttkInfo.isBuy();
                        // The callback runs before initialized is set, so code inside it still
                        // sees isReady as true and getTrackStatus as 1.
                        if (callback != null) callback.onChannelReceived(ttkInfo.getChannel());
                        initialized = true;
                        LogKt.logInfo("BuyTrackProxy", "买量sdk 更新完成 isBuy " + ttkInfo.isBuy() + " campaign : " + ttkInfo.getCampaign());
                        AdTracker.onTrackInfoUpdate(ttkInfo);
                    }

                    @Override
                    public void onInfoChanged(TTKInfo ttkInfo) {
                        LogKt.logInfo("BuyTrackProxy", "激活了");
                    }
                });
            }
        });
    }


    public static boolean isBaiduChannel() {
        String channel = TTKManager.INSTANCE.getChannel(MainApplication.getAppContext());
        // A null or empty channel counts as no match; Locale.ENGLISH keeps the lowercasing the
        // same on every device locale.
        if (TextUtils.isEmpty(channel))
            return false;
        return channel.toLowerCase(Locale.ENGLISH).contains("baidu");
    }

    /**
     * deeplink拉起app的标志
     */
    public static boolean isDeeplinkLaunch() {
        return TTKManager.INSTANCE.getInfoOrUnknow().isDeeplink();
    }

    private static String getDefaultHost() {
        return ApiConfig.host("tracking.example");
    }

    /**
     * @return true：可分发 false:不分发
     */
    public static boolean isReady() {
        // Before the first info update ads are allowed by default; after it, the result follows
        // TTKManager.isBuy.
        if (!initialized)
            return true;
        return TTKManager.INSTANCE.isBuy(MainApplication.getAppContext());
    }

    /**
     * 保存深链归因返回的路径和参数
     */
    public static void handleDeeplink(Application application, Uri uri) {
        // The path and parameter change only when the SDK invokes this callback; until then both
        // keep their empty-string defaults.
        TTKManager.INSTANCE.startAttribution(application, uri, new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String path, String param) {
                deepLinkPath = path;
                deepLinkParam = param;
                return null;
            }
        });
    }

    public static String deepLinkPath = "";
    public static String deepLinkParam = "";

    public enum ChannelEnum {
        /**
         * AdProvider checks whether the campaign contains this value and, if it does, refuses
         * modules 443 and 499.
         */
        nokp("nokp");

        private final String value;

        ChannelEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
