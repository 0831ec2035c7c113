/* Stand-in for the Tencent (GDT) ad SDK: called members only. The SDK's app-download list page: no ad downloads anything here, so there is no page to open. */
package com.qq.e.comm;

import android.app.Activity;

public final class DownloadService {
    public static void enterAPPDownloadListPage(Activity activity) {
    }
}
