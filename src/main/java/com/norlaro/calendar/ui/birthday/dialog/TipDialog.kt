/*
 * Shows a simple tip whose view k2 calls the optional OnConfirmListener and whose view I1
 * dismisses the dialog; confirming does not dismiss by itself, so the listener decides whether the
 * dialog closes.
 */
package com.norlaro.calendar.ui.birthday.dialog

import android.app.Activity
import android.widget.TextView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialog

class TipDialog(activity: Activity) : BaseDialog(activity) {
    private var listener: OnConfirmListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_simple_tip

    override fun initEvent() {
        findViewById<TextView>(R.id.k2)!!.setOnClickListener {
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.I1)!!.setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
    }

    override fun initView() {
    }

    /**
     * Passing null makes confirm taps do nothing.
     */
    fun setListener(onConfirmListener: OnConfirmListener?) {
        listener = onConfirmListener
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
