package com.selmeno.v2.util

import android.content.Context
import com.selmeno.v2.TTKManager

/**
 * Whether the user as attributed so far is a bought user.
 */
fun Context.isBuy(): Boolean = TTKManager.isBuy(this)
