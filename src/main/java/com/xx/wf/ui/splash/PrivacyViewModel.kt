/*
 * An empty ViewModel subclass with no state or members.
 */
package com.xx.wf.ui.splash

import androidx.lifecycle.ViewModel

class PrivacyViewModel:ViewModel() {
}
