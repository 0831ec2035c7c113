/*
 * Base for ad loaders: it keeps the construction context for subclasses and gives load an empty
 * default body.
 */
package com.sdk.ad.factory

import android.content.Context
import com.sdk.ad.ILoadAdDataListener

/**
 * 广告加载器基类
 */
abstract class AdBaseHandler(
    private val context: Context,
    private val listener: ILoadAdDataListener?,
) : AdHandler {

    override fun load(listener: AdListener) {

    }

    fun getContext() = context
}
