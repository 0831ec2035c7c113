package com.sdk.ad;

import android.app.Activity;

import com.sdk.ad.config.AdConfigManager;
import com.sdk.ad.config.GDTConfig;
import com.sdk.ad.config.KSConfig;
import com.sdk.ad.config.TTConfig;
import com.sdk.ad.config.TTMConfig;
import com.sdk.ad.net.bean.ModuleDataItemBean;
import com.sdk.ad.slot.BaseAdItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One ad request: who asks, for which module, with which per-network configs. The module's ad
 * sources are added to it once its config is known.
 */
public class AdSdkParam {
    private final Activity context;
    private final String channel;
    private final int trackStatus;
    private final ILoadAdDataListener listener;
    private int virtualModuleId;
    private String campaign = "";
    private TTConfig ttConfig;
    private TTMConfig ttmConfig;
    private GDTConfig gdtConfig;
    private KSConfig ksConfig;
    private int timeout;
    private ExtendParam extendParam;
    private ILoadAdInterceptor loadAdInterceptor;
    private final List<BaseAdItem> adOptList = Collections.synchronizedList(new ArrayList<>());

    public AdSdkParam(Activity context, String channel, int trackStatus, ILoadAdDataListener listener) {
        this.context = context;
        this.channel = channel;
        this.trackStatus = trackStatus;
        this.listener = listener;
    }

    public AdSdkParam moduleId(int moduleId) {
        this.virtualModuleId = moduleId;
        return this;
    }

    public AdSdkParam campaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public AdSdkParam ttAdConfig(TTConfig config) {
        this.ttConfig = config;
        return this;
    }

    public AdSdkParam ttmConfig(TTMConfig config) {
        this.ttmConfig = config;
        return this;
    }

    public AdSdkParam timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public AdSdkParam extendParam(ExtendParam extendParam) {
        this.extendParam = extendParam;
        return this;
    }

    public AdSdkParam loadAdInterceptor(ILoadAdInterceptor interceptor) {
        this.loadAdInterceptor = interceptor;
        return this;
    }

    public Activity getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public int getTrackStatus() {
        return trackStatus;
    }

    public ILoadAdDataListener getListener() {
        return listener;
    }

    public int getVirtualModuleId() {
        return virtualModuleId;
    }

    public String getCampaign() {
        return campaign;
    }

    public TTConfig getTtConfig() {
        return ttConfig;
    }

    public TTMConfig getTtmConfig() {
        return ttmConfig;
    }

    public GDTConfig getGdtConfig() {
        return gdtConfig;
    }

    public KSConfig getKsConfig() {
        return ksConfig;
    }

    public ExtendParam getExtendParam() {
        return extendParam;
    }

    public ILoadAdInterceptor getLoadAdInterceptor() {
        return loadAdInterceptor;
    }

    public List<BaseAdItem> getAdOptList() {
        return adOptList;
    }

    public void addAdOption(BaseAdItem item) {
        adOptList.add(item);
    }

    /**
     * The extend param's default source as a one-module config, its ad option added; null when
     * the position gives no default.
     */
    public ModuleDataItemBean initDefaultConfig() {
        if (extendParam == null || extendParam.getDefaultAdId() == null) {
            return null;
        }
        ModuleDataItemBean bean = new ModuleDataItemBean(virtualModuleId, virtualModuleId);
        bean.setAdvDataSource(extendParam.getDefaultSource());
        bean.setOnlineAdvType(extendParam.getDefaultStyle());
        bean.setFbTabId(extendParam.getDefaultAppid());
        bean.setFbIds(Collections.singletonList(extendParam.getDefaultAdId()));
        AdConfigManager.INSTANCE.buildAdOptions(Collections.singletonList(bean), this);
        return bean;
    }
}
