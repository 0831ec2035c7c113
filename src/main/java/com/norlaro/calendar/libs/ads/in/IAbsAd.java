/*
 * Base ad holder that keeps the behavior listener, the loaded SDK object, the dislike listener and
 * the display flags; it counts as outdated one hour after construction.
 */
package com.norlaro.calendar.libs.ads.in;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

public class IAbsAd<T extends AdBehavior, AdObj> implements IAd<T> {

    /**
     * 3600000 ms is 60 minutes.
     */
    private static final long VALID_DATE = 3600000L;//一个广告的有效时间
    public long createTime = System.currentTimeMillis();
    @Nullable
    protected T mAdBehavior;
    public AdObj mAdObj;
    @Nullable
    protected DislikeListener mAdDisslike;
    public boolean isShown = false;//广告是否展示过
    public boolean isClosed = false;//广告是否被关闭
    public MutableLiveData<Boolean> isloading = new MutableLiveData<>(false);//广告是否正在加载
    public final int mMoudleId;

    public IAbsAd(int moduleId) {
        mMoudleId = moduleId;
    }

    /**
     * 广告行为监听
     */
    @Nullable
    public T getAdBehavior() {
        return mAdBehavior;
    }

    @Override
    public void setAdBehavior(T adBehavior) {
        this.mAdBehavior = adBehavior;
    }

    @Override
    public void setAdDisslike(DislikeListener adDisslike) {
        this.mAdDisslike = adDisslike;
    }

    @Override
    public void destroy() {
        // Clearing the behavior makes AdEventForwarder skip every later SDK callback for this ad.
        this.mAdBehavior = null;
    }

    public boolean isOutDate() {
        // The comparison is strict: an ad created at 0 ms is still valid at 3600000 ms and
        // outdated at 3600001 ms.
        return System.currentTimeMillis() - createTime > VALID_DATE;
    }


}
