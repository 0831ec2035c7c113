/*
 * Base for AndroidViewModel subclasses that owns a CompositeDisposable and clears it when the
 * ViewModel is cleared.
 */
package com.norlaro.calendar.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel(context: Application) : AndroidViewModel(context) {
    private val disposables = CompositeDisposable()

    fun clearDisposables() {
        // Clear disposes the held subscriptions but keeps the container reusable.
        disposables.clear()
    }

    override fun onCleared() {
        super.onCleared()
        clearDisposables()
    }
}
