/*
 * Base activity that runs the BaseView setup steps in a fixed order and styles the status bar
 * after every setContentView. onCreate sets the layout unless getLayoutId returns -1, then calls
 * initView, initEvent and initData, so views exist by the time initView runs. Each setContentView
 * overload calls StatusBarUtil and picks light or dark styling from the brightness of
 * R.color.bgWindow.
 */
package com.norlaro.calendar.base.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.base.BaseView
import com.norlaro.calendar.util.statusbar.StatusBarUtil

abstract class BaseActivity : AppCompatActivity(), BaseView {

    /**
     * Weights red, green and blue by 0.299, 0.587 and 0.114 and divides by 255 to get a brightness
     * from 0 to 1. The color counts as light when 1 minus that brightness is below 0.5. For
     * example, white gives 1 - 1 = 0 and is light, while black gives 1 and is dark.
     */
    fun isLightColor(color: Int): Boolean {
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 < 0.5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With -1 no layout is set here, and the three init steps still run.
        if (-1 != getLayoutId()) {
            setContentView(getLayoutId())
        }

        initView()

        initEvent()

        initData()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        StatusBarUtil.setupStatusBar(this, true)
        if (isLightColor(resources.getColor(R.color.bgWindow))) {
            StatusBarUtil.applyLightBackground(this)
        } else {
            StatusBarUtil.applyDarkBackground(this)
        }
    }

    fun showToast(idResId: Int) {
        showToast(idResId, Toast.LENGTH_LONG)
    }

    /**
     * Overrides the interface default with the same effect, building the toast from the
     * application context rather than this activity.
     */
    override fun showToast(idResId: Int, duration: Int) {
        Toast.makeText(MainApplication.appContext, idResId, duration).show()
    }

    fun showToast(contentStr: String) {
        showToast(contentStr, Toast.LENGTH_LONG)
    }

    override fun showToast(contentStr: String, duration: Int) {
        Toast.makeText(MainApplication.appContext, contentStr, duration).show()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        StatusBarUtil.setupStatusBar(this, true)
        if (isLightColor(resources.getColor(R.color.bgWindow))) {
            StatusBarUtil.applyLightBackground(this)
        } else {
            StatusBarUtil.applyDarkBackground(this)
        }
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        StatusBarUtil.setupStatusBar(this, true)
        if (isLightColor(resources.getColor(R.color.bgWindow))) {
            StatusBarUtil.applyLightBackground(this)
        } else {
            StatusBarUtil.applyDarkBackground(this)
        }
    }
}
