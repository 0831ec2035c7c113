/*
 * Gives callers one entry point for sharing a file, passing each call unchanged to
 * ShareHelper.shareFile, and declares ReadType, four media categories.
 */
package com.norlaro.calendar.share

import android.content.Context
import com.norlaro.calendar.share.functions.InlinedApiSupport
import com.norlaro.calendar.share.functions.ShareHelper
import java.io.File

object FileManager {

    init {
        InlinedApiSupport::class.simpleName
    }

    fun shareFile(context: Context, file: File, title: String): Boolean {
        return ShareHelper.shareFile(context, file, title)
    }

    enum class ReadType {
        ALL,
        VIDEO,
        IMAGE,
        AUDIO;
    }
}
