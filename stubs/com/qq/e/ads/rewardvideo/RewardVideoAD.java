/* Stand-in for the Tencent (GDT) ad SDK: called members only. Init succeeds; every load answers onNoAD/onError on the main thread. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.NoFill;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void loadAD() {
        NoFill.answer(listener::onError);
    }

    public void showAD() {
    }
}
