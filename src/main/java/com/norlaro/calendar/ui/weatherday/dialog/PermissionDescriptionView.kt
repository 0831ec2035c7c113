/*
 * Compound view that inflates its layout into itself and lets callers replace the text of its
 * title TextView.
 */
package com.norlaro.calendar.ui.weatherday.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.norlaro.calendar.R

class PermissionDescriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    init {
        LayoutInflater.from(context)
            .inflate(2131558444, this, true)
        // Looked up once at construction; the !! throws if the inflated layout has no tv_title.
        titleView = findViewById<TextView>(R.id.tv_title)!!
    }
    fun setTitle(title: String) {
        titleView.text = title
    }
}
