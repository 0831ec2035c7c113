/*
 * A FrameLayout that inflates the permission description layout into itself and keeps its title
 * TextView, so setTitle only replaces that text. @JvmOverloads lets it be built from XML or code.
 */
package com.norlaro.calendar.ui.weather.dialog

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
        val view = LayoutInflater.from(context).inflate(R.layout.include_permission_description, this, true)
        titleView = view.findViewById(R.id.tv_title)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
