/* Stand-in for the Tencent (GDT) ad SDK: called members only. Init succeeds; every load answers onNoAD/onError on the main thread. */
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
