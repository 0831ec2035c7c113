/* Stand-in for the Tencent (GDT) ad SDK: called members only. Init succeeds; every load answers onNoAD/onError on the main thread. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.compliance.DownloadConfirmListener;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
