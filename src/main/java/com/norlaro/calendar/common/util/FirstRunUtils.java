/*
 * Records when the app first ran and with which version code, keeping the results in static
 * fields. initFirstRun must run before the getters, since only loadFirstRunState fills
 * firstRunMillis and isFirstRun; until then they read 0 and false. Persisted values live in the
 * default SharedPreferences, except the daily start date, which recordTodayStart keeps in its own
 * preferences file.
 */
package com.norlaro.calendar.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norlaro.calendar.application.MainApplication;
import com.norlaro.calendar.libs.AppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FirstRunUtils {

    private static long firstRunMillis;
    private static boolean isFirstRun = false;
    private static int firstRunVersionCode;

    private static void loadFirstRunState(Context context) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String firstRunMilliString = sharedPreferences.getString("pref_key_first_run_mili_sec", "NotSetYet");
            firstRunVersionCode = sharedPreferences.getInt("pref_key_first_run_version_code", 0);
            // The sentinel default means the key was never written, so this launch counts as the
            // first; the time is stored as a decimal string, not a long.
            if (firstRunMilliString.equals("NotSetYet")) {
                isFirstRun = true;
                firstRunMillis = System.currentTimeMillis();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pref_key_first_run_mili_sec", new Long(firstRunMillis).toString());
                editor.apply();
                setLastVersionCode(AppInfo.getVersionCode());
            } else {
                isFirstRun = false;
                // A stored value that is not a number throws here, and the catch leaves
                // firstRunMillis unchanged and skips the version-code check below.
                firstRunMillis = Long.parseLong(firstRunMilliString);
                int lastVersion = sharedPreferences.getInt("pref_last_version_code", -1);
                if (lastVersion == -1) {
                    setLastVersionCode(AppInfo.getVersionCode());
                }
            }
            // Also runs on the very first launch, because the missing key reads as 0, so the
            // current version is saved once and kept afterwards.
            if (firstRunVersionCode <= 0) {
                firstRunVersionCode = AppInfo.getVersionCode();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("pref_key_first_run_version_code", firstRunVersionCode);
                editor.apply();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 得到第一次运行时间
     */
    public static long getFirstRunMillis() {
        return firstRunMillis;
    }

    public static boolean isFirstRunFlag() {
        return isFirstRun;
    }

    /**
     * If initFirstRun never ran, firstRunMillis is 0 and the difference is the whole epoch time,
     * so this returns false for any current clock.
     */
    public static boolean isFirstRunWithinHour() {
        return (System.currentTimeMillis() - getFirstRunMillis()) < TimeUnit.HOURS.toMillis(1);
    }

    /**
     * 读取首次运行的信息
     */
    public static void initFirstRun(Context context) {
        loadFirstRunState(context);
    }

    /**
     * 记录今天的启动日期
     */
    public static void recordTodayStart(Context context) {
        // Each call replaces the stored yyyy-MM-dd date, so it holds the latest start day; commit
        // writes synchronously, unlike the apply calls elsewhere.
        SharedPreferences sp = context.getSharedPreferences("NB_TODAY_FIRST_START_APP", Context.MODE_PRIVATE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        sp.edit().putString("last_start_app_time", currentDate).commit();
    }

    public static void setLastVersionCode(int versionCode) {
        // Uses the application context, so callers need no Context once MainApplication has one.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
        preferences.edit().putInt("pref_last_version_code", versionCode).apply();
    }
}
