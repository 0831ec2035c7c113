/* Stand-in for the Tencent (GDT) ad SDK: called members only. Init succeeds; every load answers onNoAD/onError on the main thread. */
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** Answers a load with the SDK's no-ad error (5004), posted to the main thread. */
public final class NoFill {
    public static void answer(Consumer<AdError> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new AdError(5004, "没有广告")));
    }
}
