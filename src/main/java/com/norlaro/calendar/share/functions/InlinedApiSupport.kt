/*
 * Declares an empty class whose only content is an InlinedApi lint suppression.
 */
package com.norlaro.calendar.share.functions

import android.annotation.SuppressLint

@SuppressLint("InlinedApi")
class InlinedApiSupport
