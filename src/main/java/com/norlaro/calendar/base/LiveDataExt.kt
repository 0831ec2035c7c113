/*
 * Lets any thread update a MutableLiveData: on the main thread the value is set at once, and on
 * other threads it goes through AsyncRunner and then postValue.
 */
package com.norlaro.calendar.base

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import asynctask.AsyncRunner

fun <T> MutableLiveData<T>.setValueSafe(obj: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = obj
    } else {
        AsyncRunner.execute {
            this.postToMain(obj)
        }
    }
}

private fun <T> MutableLiveData<T>.postToMain(obj: T) {
    this.postValue(obj)
}
