/*
 * Base dialog using the Base_Dialog style that inflates getLayoutId into its content in onCreate,
 * then calls initView, initEvent and initData in that order. Its toasts go through the shared
 * ViewDefaults helpers.
 */
package com.norlaro.calendar.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.norlaro.calendar.R
import com.norlaro.calendar.base.BaseView
import com.norlaro.calendar.base.BaseView.ViewDefaults

abstract class BaseDialog(context: Context) : Dialog(context, R.style.Base_Dialog), BaseView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating with a null parent drops any layout params on the layout's root element.
        this.setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null))
        initView()

        initEvent()

        initData()
    }

    override fun showToast(idResId: Int, duration: Int) {
        ViewDefaults.showToastResWithDuration(this, idResId, duration)
    }

    override fun showToast(contentStr: String, duration: Int) {
        ViewDefaults.showToastTextWithDuration(this, contentStr, duration)
    }

}
