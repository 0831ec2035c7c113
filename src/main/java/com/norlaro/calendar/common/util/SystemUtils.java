/*
 * Static helpers that ask Android about the running process, install age, device id, installed
 * packages and connectivity. Both process-name lookups match Process.myPid() against
 * ActivityManager's running processes and return null when nothing matches; isMainProcess builds
 * on getCurrentProcessName. getInstallDays keeps its reference time through SharedPrefsUtils, so
 * it relies on MainApplication having a context.
 */
package com.norlaro.calendar.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.norlaro.calendar.application.MainApplication;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SystemUtils {
	/**
	 * 获取当前进程的名称
	 * 
	 * @param context Context
	 * @return 当前进程的名称
	 */
	public static String getCurrentProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = Process.myPid();
		// Has no null checks or try block, so a missing service or process list throws to the
		// caller, whereas getProcessNameSafely returns null in those cases.
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			Thread.yield();
			if (process.pid == pid) {
				return process.processName;
			}
		}
		return null;
	}

	/**
	 * 获取当前的进程名称
	 */
	public static String getProcessNameSafely(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}

		try {
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
			if (runningAppProcesses == null) {
				return null;
			}

			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
				if (process == null) {
					continue;
				}
				if (process.pid == pid) {
					return process.processName;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/****
	 * 获得app安装后的天数
	 */
	public static int getInstallDays() {
		long installTime = SharedPrefsUtils.getLong2("INSTALL_APK_DAY", 0);
		int days = 1;
		// First call: stores the next midnight as the reference and returns 1, so the install day
		// is day 1 and day 2 begins at that midnight.
		if (0 == installTime) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			SharedPrefsUtils.putLong("INSTALL_APK_DAY", calendar.getTimeInMillis());
		} else {
			long lastStartTime = SharedPrefsUtils.getLong2("INSTALL_APK_DAY", 0);
			long difTime = System.currentTimeMillis() - lastStartTime;
			// Before that midnight the difference is negative and days stays 1; at 06:00 the day
			// after install, 6 hours divide to 0, giving 2.
			if (difTime >= 0) {
				// Long division truncates before Math.ceil: 30 hours is 108000000 / 86400000 = 1,
				// plus 2 gives 3, since the stored time is the midnight that begins day 2.
				days = (int) Math.ceil((System.currentTimeMillis() - lastStartTime) / (TimeUnit.DAYS.toMillis(1) * 1)) + 2;
			}
		}

		// Records the moment of the first call to this method once and never overwrites it.
		if (!SharedPrefsUtils.hasKey("INSTALL_APK_DAY_AD")) {
			SharedPrefsUtils.putLong("INSTALL_APK_DAY_AD", System.currentTimeMillis());
		}
		return days;
	}

	public static String getAndroidId() {
		String androidId = Settings.Secure.getString(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null or empty ids become the fixed text NOANDROID, so callers always get a non-empty
		// string.
		if(TextUtils.isEmpty(androidId)){
			androidId="NOANDROID";
		}
		return androidId;
	}


	public static final boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// every exception here maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isMainProcess(Context context) {
		String process = getCurrentProcessName(context);
		// A null name compares unequal and returns false; only a process named exactly after the
		// package counts, so a suffixed process name does not.
		return TextUtils.equals(process, "com.norlaro.calendar");
	}

	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) return true;
			}
		}
		return false;
	}

}
