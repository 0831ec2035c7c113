/*
 * Implements loadImage as an empty method, so no image is ever loaded.
 */
package com.norlaro.calendar.ui.debug

import android.widget.ImageView
import e.d.a.a.a

class NoOpImageLoader : a.a_2 {
    override fun loadImage(imageView: ImageView?, url: String?) {
        // 不做事，空实现
    }
}
