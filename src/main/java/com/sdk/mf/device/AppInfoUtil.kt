/*
 * Reads the app's own version code from the package manager; the config request sends it as
 * cversion.
 */
package com.sdk.mf.device

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

object AppInfoUtil {

    /**
     * 获取版本号
     */
    fun getVersionCode(context: Context): Int {
        // Stays -1 when the package lookup throws, so callers get -1 instead of an exception.
        var versionInt = -1
        val packageInfo: PackageInfo
        val packageManager = context.packageName
        try {
            packageInfo = context.packageManager.getPackageInfo(packageManager, PackageManager.GET_SHARED_LIBRARY_FILES)
            versionInt = packageInfo.versionCode
        } catch (e: Exception) {

            return versionInt
        }

        return versionInt
    }

}
