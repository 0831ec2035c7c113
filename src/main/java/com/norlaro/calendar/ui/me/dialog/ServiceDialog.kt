package com.norlaro.calendar.ui.me.dialog

import android.app.Activity
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment

/**
 * 联系我们弹窗
 */
class ServiceDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_service

    override fun initView() {}

    override fun initEvent() {
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {}

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    companion object {
        const val TAG = "ServiceDialog"

        fun newInstance(activity: Activity): ServiceDialog = ServiceDialog()
    }
}
