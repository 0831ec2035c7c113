/*
 * Holds ad settings read from JSON through Gson's SerializedName keys, with a default on each
 * field. It is Serializable so it can be passed or stored whole, and the copy constructor builds a
 * separate instance holding the same five values.
 */
package com.norlaro.calendar.libs.ab;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AbBean implements Serializable {

    @SerializedName("ad_open")
    private boolean isAdOpen = true;//是否开启广告
    @SerializedName("ad_interval")
    private int mAdInterval = 0;//广告展示间隔
    /**
     * The JSON key is matched exactly as written, so the payload must use this spelling for the
     * limit to load.
     */
    @SerializedName("ad_upper_limitt")
    private int mAdUpperLimiter = 1000;//广告展示上限
    @SerializedName("ad_click_range")
    private boolean isAdClickRangeAll = false;//全部点击
    @SerializedName("ad_close_button")
    private int mAdCloseButton = 0;

    /**
     * Arguments map in order to the open flag, interval, upper limit, click-range flag and
     * close-button value.
     */
    public AbBean(boolean isAdOpen, int mAdInterval, int mAdUpperLimitt, boolean isAdClickRange, int mAdCloseButton) {
        this.isAdOpen = isAdOpen;
        this.mAdInterval = mAdInterval;
        this.mAdUpperLimiter = mAdUpperLimitt;
        this.isAdClickRangeAll = isAdClickRange;
        this.mAdCloseButton = mAdCloseButton;
    }


    public int getAdCloseButton() {
        return mAdCloseButton;
    }

    public int getAdInterval() {
        return mAdInterval;
    }

    public int getAdUpperLimiter() {
        return mAdUpperLimiter;
    }

    public boolean isAdClickRangeAll() {
        return isAdClickRangeAll;
    }

    public boolean isAdOpen() {
        return isAdOpen;
    }

    public void setAdClickRangeAll(boolean adClickRangeAll) {
        isAdClickRangeAll = adClickRangeAll;
    }

    public void setAdCloseButton(int adCloseButton) {
        this.mAdCloseButton = adCloseButton;
    }

    public void setAdInterval(int mAdInterval) {
        this.mAdInterval = mAdInterval;
    }

    public void setAdOpen(boolean adOpen) {
        isAdOpen = adOpen;
    }

    public void setAdUpperLimiter(int adUpperLimiter) {
        this.mAdUpperLimiter = adUpperLimiter;
    }

    @Override
    public String toString() {
        // Labels here differ from the JSON keys and from some field names, so they are only for
        // reading logs.
        return "AbBean{" +
                "isAdOpen=" + isAdOpen +
                ", mAdInterval=" + mAdInterval +
                ", mAdUpperLimitt=" + mAdUpperLimiter +
                ", isAdClickRange=" + isAdClickRangeAll +
                ", mAdCloseButton=" + mAdCloseButton +
                '}';
    }

    /**
     * Keeps the field defaults: open, interval 0, limit 1000, click range off and close button 0.
     * Gson uses this constructor when present, so keys missing from the JSON keep these values.
     */
    public AbBean() {
    }

    /**
     * Copies all five values through the getters, and a null argument throws NullPointerException.
     */
    public AbBean(AbBean abBean) {
        isAdOpen = abBean.isAdOpen();
        mAdInterval = abBean.getAdInterval();
        mAdUpperLimiter = abBean.getAdUpperLimiter();
        isAdClickRangeAll = abBean.isAdClickRangeAll();
        mAdCloseButton = abBean.getAdCloseButton();
    }
}
