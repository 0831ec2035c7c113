/*
 * Base fragment that inflates getLayoutId into rootView, runs initView, initEvent and initData
 * once the view exists, and drops rootView when the view is destroyed. A layout id of -1 finishes
 * the host activity instead. Subclasses must also implement onKeyDown.
 */
package com.norlaro.calendar.base.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.norlaro.calendar.base.BaseView
import com.norlaro.calendar.base.BaseView.ViewDefaults
import com.norlaro.calendar.log.logInfo

abstract class BaseFragment : Fragment(), BaseView {

    private val TAG = "BaseFragment"
    protected var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null means onViewCreated never runs, so none of the init steps run.
        if (-1 == getLayoutId()) {
            activity?.finish()
            return null
        }
        rootView = inflater.inflate(getLayoutId(), container, false)
        logInfo(TAG, " onCreateView ")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        initEvent()

        initData()
    }

    abstract fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean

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
        // Cleared so the fragment does not hold the old view tree after its view is destroyed.
        rootView = null
    }
}
