/*
 * A ViewModel subclass that exposes no fields, methods or stored data.
 */
package com.norlaro.calendar.ui.main.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {

    init {
        MutableLiveData<String>()
    }
}
