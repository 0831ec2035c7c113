package com.norlaro.calendar.ui.me.dialog

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView

import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment

/**
 * 协议/政策网页弹窗：全屏显示 url 对应的网页
 */
class WebDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_web

    override fun initView() {
        requireView().findViewById<WebView>(R.id.web_view).loadUrl(requireArguments().getString(KEY_URL) ?: "")
    }

    override fun initEvent() {
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {}

    companion object {
        const val TAG = "WebDialog"
        private const val KEY_URL = "url"

        fun newInstance(url: String): WebDialog = WebDialog().apply {
            arguments = Bundle().apply { putString(KEY_URL, url) }
        }
    }
}
