/*
 * Base dialog fragment that shows its layout as an untitled dialog with the
 * Bottom_Animation_Dialog style, stretched to fill the screen. onCreate sets the style,
 * onCreateView inflates getLayoutId and keeps the root in mRootView, and onViewCreated runs
 * initView, initEvent and initData. onStart resizes the dialog window, which exists by then, in a
 * different way for each range of API levels.
 */
package com.norlaro.calendar.base.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.norlaro.calendar.R
import com.norlaro.calendar.base.BaseView
import com.norlaro.calendar.base.BaseView.ViewDefaults

abstract class BaseDialogFragment : DialogFragment(), BaseView {

    protected var mRootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set before the dialog is built, which is why this is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.Bottom_Animation_Dialog)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container only supplies layout params; passing false leaves attaching the view to
        // the fragment framework.
        var v = inflater.inflate(getLayoutId(), container, false)
        mRootView = v
        return mRootView
    }

    override fun onStart() {
        super.onStart()
        val sdkInt = Build.VERSION.SDK_INT
        // API 28 and up lays the content out behind a transparent status bar and into the cutout's
        // short edges, at full width and height. API 24 to 27 only stretches the window to match
        // its parent. Older versions only make the status bar translucent.
        if (sdkInt >= Build.VERSION_CODES.P) {
            // 全屏显示，内容延伸到透明状态栏和刘海区域
            dialog!!.window?.decorView?.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog?.window?.statusBarColor = Color.TRANSPARENT
            val windowParams = dialog?.window?.attributes
            windowParams!!.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            windowParams.gravity = Gravity.FILL_VERTICAL
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog?.window?.setAttributes(windowParams)
        } else if (sdkInt >= 24) {
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            dialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        initEvent()

        initData()
    }

    fun showToast(idResId: Int) {
        showToast(idResId, Toast.LENGTH_LONG)
    }

    override fun showToast(idResId: Int, duration: Int) {
        ViewDefaults.showToastResWithDuration(this, idResId, duration)
    }

    fun showToast(contentStr: String) {
        showToast(contentStr, Toast.LENGTH_LONG)
    }

    override fun showToast(contentStr: String, duration: Int) {
        ViewDefaults.showToastTextWithDuration(this, contentStr, duration)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
