/*
 * Declares a ViewModel subclass that has no state or behaviour of its own.
 */
package com.norlaro.calendar.ui.debug

import androidx.lifecycle.ViewModel

class DebugViewModel : ViewModel() {
}
