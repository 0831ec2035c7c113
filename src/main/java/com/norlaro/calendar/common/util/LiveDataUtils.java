package com.norlaro.calendar.common.util;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.norlaro.calendar.application.MainApplication;

public class LiveDataUtils {
	/**
	 * Always posts through post2, even when already on the main thread, so the value
	 * lands later.
	 */
	public static <T> void postValueToMain(MutableLiveData<T> liveData, T value) {
		MainApplication.Companion.post2(() -> liveData.setValue(value));
	}

	/**
	 * Null is ignored; on the main thread the value is set before this returns.
	 */
	public static <T> void setValueOnMainThread(MutableLiveData<T> liveData, T value) {
		if (liveData == null) return;

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			liveData.setValue(value);
		} else {
			postValueToMain(liveData, value);
		}
	}
}
