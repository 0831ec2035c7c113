/*
 * Reading started triggers interface initialization, which runs begin(); begin reads the app's
 * external files directory path, builds a path under it, and returns true.
 */
package com.norlaro.calendar.contacts;

import com.norlaro.calendar.application.MainApplication;

import java.io.File;

public interface BirthdayInitializer {
    boolean started = begin();// 将执行初始化

    private static boolean begin() {
        String externalFilesDir = MainApplication.getAppContext().getExternalFilesDir("").getAbsolutePath();
        final String BIRTHDAY_EXTERNAL_DIR = externalFilesDir + File.separator + "birthday" + File.separator +
                ".birthday";
        return true;
    }
}
