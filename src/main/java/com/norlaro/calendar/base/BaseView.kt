package com.norlaro.calendar.base

import android.widget.Toast
import com.norlaro.calendar.application.MainApplication

interface BaseView {
    /**
     * 内容layoutId
     */
    fun getLayoutId(): Int

    /**
     * 初始化View
     */
    fun initView()

    /**
     * 初始化控件事件
     */
    fun initEvent()

    /**
     * 初始化整体数据
     */
    fun initData()

    /**
     * View 通用功能的默认实现，由各 BaseXxx 在父类中委托到本函数，避免在多个 BaseXxx 中重复代码。
     */
    object ViewDefaults {
        /**
         * Toast通用方法
         *
         * @param contentStr Toast文本内容
         */
        fun showToastText(view: BaseView, contentStr: String) {
            // Goes through view.showToast so an implementing class's override decides how it is
            // shown. Duration is always LENGTH_LONG.
            view.showToast(contentStr, Toast.LENGTH_LONG)
        }

        /**
         * Toast通用方法
         *
         * @param idResId Toast文本内容d
         */
        fun showToastResId(view: BaseView, idResId: Int) {
            view.showToast(idResId, Toast.LENGTH_LONG)
        }

        /**
         * Toast通用方法
         * *
         * @param contentStr Toast文本内容
         * *
         * @param duration   显示时长
         */
        fun showToastTextWithDuration(view: BaseView, contentStr: String, duration: Int) {
            // Uses the application context, so the toast never holds a reference to an Activity or
            // dialog.
            Toast.makeText(MainApplication.appContext, contentStr, duration)
                .show()
        }

        /**
         * Toast通用方法
         *
         * @param idResId  Toast文本内容d
         * @param duration 显示时长
         */
        fun showToastResWithDuration(view: BaseView, idResId: Int, duration: Int) {
            Toast.makeText(MainApplication.appContext, idResId, duration)
                .show()
        }
    }

    //各实现类的差异点：
    //BaseActivity、BaseDialogFragment、BaseFragment 实现了四个方法；
    //BaseDialog 只实现了后两个方法。
    /**
     * Activity、DialogFragment、Fragment 展示 Toast 的通用方法
     *
     * @param idResId  Toast文本内容d
     * @param duration 显示时长
     */
    fun showToast(idResId: Int, duration: Int) {
        // Default path. It must not call showToastResId or showToastText, since those call back
        // into showToast and would recurse forever.
        ViewDefaults.showToastResWithDuration(this, idResId, duration)
    }

    /**
     * Activity、DialogFragment、Fragment 展示 Toast 的通用方法
     *
     * @param contentStr Toast文本内容d
     * @param duration   显示时长
     */
    fun showToast(contentStr: String, duration: Int) {
        ViewDefaults.showToastTextWithDuration(this, contentStr, duration)
    }
}
