/*
 * Holds the user's VIP record in a static field, loading it lazily from a Gson-encoded preference
 * string the first time it is needed. saveVipInfo always writes the given record to preferences
 * but replaces the cached field only when that record reports VIP. Once the field is set,
 * loadVipInfo returns it without reading preferences again.
 */
package com.norlaro.calendar.libs.subscribe;

import android.text.TextUtils;

import com.norlaro.calendar.common.util.SharedPrefsUtils;
import com.norlaro.calendar.libs.subscribe.bean.VipInfo;
import com.google.gson.Gson;

public class VipManager {
    public static VipInfo vipInfo;

    //是否是vip用户
    public static boolean isVipValid() {
        // Short-circuit order matters here: isVip returns true only after loadVipInfo has left
        // vipInfo non-null, so the later calls on vipInfo cannot hit a null field.
        return isVip() && !TextUtils.isEmpty(vipInfo.getUsablePeriod()) && !TextUtils.isEmpty(vipInfo.getPayTime());
    }

    //是否是vip用户
    public static boolean isVip() {
        VipInfo vipInfo = loadVipInfo();
        return vipInfo != null && vipInfo.isVip();
    }

    public static void saveVipInfo(VipInfo vipInfo) {
        if (vipInfo.isVip()) {
            VipManager.vipInfo = vipInfo;
        }
        //序列化vip信息
        SharedPrefsUtils.putString("payment_status_is_vip_str", new Gson().toJson(vipInfo));
    }

    public static VipInfo loadVipInfo() {
        // Preferences are read only while the cache is null. A missing or empty string leaves it
        // null, so the next call reads preferences again.
        if (vipInfo == null) {
            String vipInfoStr = SharedPrefsUtils.getString2("payment_status_is_vip_str", "");
            if (!TextUtils.isEmpty(vipInfoStr)) {
                vipInfo = new Gson().fromJson(vipInfoStr, VipInfo.class);
            }
        }
        return vipInfo;
    }
}
