/*
 * Static shortcuts over the app's default SharedPreferences, fetched through
 * MainApplication.getAppContext() on every call, so nothing is cached here. Getters return the
 * given default when the key is absent; setters write one key each and persist with apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.norlaro.calendar.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norlaro.calendar.application.MainApplication;

/**
 * SharedPreferences 操作类
 */
public class SharedPrefsUtils {

    public static Boolean hasKey(String key){
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).contains(key);
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
    }

    public static boolean getBool(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getBoolean(key, defValue);
    }

    /**
     * As with the other getters, a key stored under another type makes SharedPreferences throw
     * ClassCastException instead of returning defValue.
     */
    public static long getLong2(String key, long defValue) {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getLong(key, defValue);
    }

    public static String getString2(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).getString(key, defValue);
    }

    /**
     * defValue is the value written under key, not a fallback; putLong and putString treat it the
     * same way.
     */
    public static void putBool(String key, boolean defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, defValue);
        edit.apply();
    }

    public static void putLong(String key, long defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, defValue);
        edit.apply();
    }

    public static void putString(String key, String defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, defValue);
        edit.apply();
    }

}
