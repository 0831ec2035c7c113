/*
 * Keeps the set of package names unlocked through reward ads and persists it as one comma-joined
 * string in shared preferences. The lazily created singleton loads the set once in its
 * constructor. After that, isUnlocked answers from memory, and unlockPkg adds a name and rewrites
 * the whole stored string.
 */
package com.norlaro.calendar.libs.reward.ad;

import android.text.TextUtils;

import com.norlaro.calendar.log.LogKt;
import com.norlaro.calendar.common.util.SharedPrefsUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 激励广告处理
 */
public class RewardAdUtils {
    final String unlockPkgNameKey = "reward_ad_unlock_pkg_name_addddd";
    private Set<String> unlockPkgNames;

    private static RewardAdUtils instance;

    /**
     * The instance is created on the first call; the second null check inside the synchronized
     * block stops two threads that both saw null from each building an instance.
     */
    public static RewardAdUtils getInstance() {
        if (instance == null) {
            synchronized (RewardAdUtils.class) {
                if (instance == null) {
                    instance = new RewardAdUtils();
                }
            }
        }

        return instance;
    }

    private RewardAdUtils() {
        String str = SharedPrefsUtils.getString2(unlockPkgNameKey, "");
        // An empty stored value means nothing is unlocked yet, so an empty set is used; splitting
        // the empty string would instead yield a set holding one empty name.
        if (TextUtils.isEmpty(str)) {
            unlockPkgNames = new HashSet<>();
        } else {
            unlockPkgNames = deserialize(str);
        }
        LogKt.logInfo("RewardAdUtils", serialize(unlockPkgNames));
    }

    /**
     * Each name is followed by a comma, so {a, b} becomes "a,b," in HashSet order. The split in
     * deserialize drops the trailing empty piece, which gives back {a, b}.
     */
    private String serialize(Set<String> set) {
        StringBuilder sb = new StringBuilder();
        if (set.size() > 0) {
            for (String pkg : unlockPkgNames) {
                sb.append(pkg).append(",");
            }
        }
        LogKt.logInfo("RewardAdUtils", sb.toString());
        return sb.toString();
    }

    private Set<String> deserialize(String str) {
        String[] arr = str.split(",");
        return new HashSet<>(Arrays.asList(arr));
    }

    public boolean isUnlocked(String pkgName) {
        if (unlockPkgNames.contains(pkgName)) {
            LogKt.logInfo("RewardAdUtils", " unlockPkgName.contains " + pkgName);
            return true;
        } else {
            LogKt.logInfo("RewardAdUtils", " unlockPkgName.uncontains " + pkgName);
            return false;
        }
    }

    public void unlockPkg(String pkgName) {
        // Returns early for a name already present, so preferences are written only when the set
        // grows.
        if (unlockPkgNames.contains(pkgName)) {
            return;
        }
        unlockPkgNames.add(pkgName);
        SharedPrefsUtils.putString(unlockPkgNameKey, serialize(unlockPkgNames));
    }
}
