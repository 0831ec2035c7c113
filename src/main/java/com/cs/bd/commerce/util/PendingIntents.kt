package com.cs.bd.commerce.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntents {

    /**
     * From API 31 a PendingIntent must declare its mutability; these are immutable.
     */
    fun getBroadcast(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context, requestCode, intent,
            if (Build.VERSION.SDK_INT >= 31) flags or PendingIntent.FLAG_IMMUTABLE else flags
        )
}
