/* Stand-in for the Tencent (GDT) ad SDK: called members only. Init succeeds; every load answers onNoAD/onError on the main thread. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.List;

public interface NativeUnifiedADData {
    void setDownloadConfirmListener(DownloadConfirmListener listener);

    String getTitle();

    String getDesc();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);
}
