/*
 * Shows a guide dialog that the back key cannot close and passes the user's choice to a
 * GuidanceListener. A close tap, a next tap, an optional deep-link tap or a 5-second timeout each
 * log a click event, notify the listener and dismiss the dialog. trackAction cancels the timeout
 * job first, so a manual tap stops the automatic next from firing as well. The listener is read at
 * the moment of each action and cleared in onDestroyView, so it can be set at any point before
 * that.
 */
package com.norlaro.calendar.ui.weatherday.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.libs.BuyTrackProxy
import com.norlaro.calendar.libs.EventTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewGuidanceFragment : BaseDialogFragment() {
    interface GuidanceListener {
        fun onClose()
        fun onNext()
    }

    private var listener: GuidanceListener? = null

    /**
     * Timeout coroutine started in onViewCreated and cancelled by trackAction and by
     * onDestroyView.
     */
    private var job: Job? = null
    /**
     * The Main dispatcher makes the timeout body run on the UI thread, where it can touch the
     * listener and the view directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun setListener(guidanceListener: GuidanceListener) {
        listener = guidanceListener
    }

    override fun getLayoutId(): Int {
        return 2131558504
    }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 2132017965)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog
        if (dialog != null) {
            // Returning true only for KEYCODE_BACK consumes that key, so back never closes the
            // dialog; other keys are handled as usual.
            dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }
        // Consumes every touch that reaches the root view, so touches on empty parts of the dialog
        // go no further.
        view.setOnTouchListener { _, _ -> true }
        EventTracker.logEvent("newbie_guide_show")
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            trackAction("close")
            listener?.onClose()
            scheduleDismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_next).setOnClickListener {
            trackAction("next")
            listener?.onNext()
            scheduleDismiss()
        }
        // After 5000 ms without a tap, acts like the next button and logs the action as "next".
        job = scope.launch {
            delay(5000)
            trackAction("next")
            listener?.onNext()
            scheduleDismiss()
        }
        // The deep-link button is shown only when the app was launched from a deep link and both
        // the parameter and the path are non-empty.
        if (BuyTrackProxy.isDeeplinkLaunch()
            && !TextUtils.isEmpty(BuyTrackProxy.deepLinkParam)
            && !TextUtils.isEmpty(BuyTrackProxy.deepLinkPath)
        ) {
            requireView().findViewById<TextView>(R.id.tv_deep_link).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_deep_link).setOnClickListener {
                // If no activity can open the URI, the exception is printed and the code goes on,
                // so the listener still gets onNext and the dialog still closes.
                try {
                    trackAction("kuaishou")
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                BuyTrackProxy.deepLinkParam
                            )
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                listener?.onNext()
                scheduleDismiss()
            }
        }
    }

    /**
     * Posts to the view's queue so dismissal runs after the current handler. It does nothing when
     * the view is already null, and it skips the dismiss if the fragment is no longer added, is
     * not visible, or is being removed.
     */
    private fun scheduleDismiss() {
        view?.post {
            if (isAdded && isVisible && !isRemoving) {
                dismissAllowingStateLoss()
            }
        }
    }

    private fun trackAction(action: String) {
        // Cancelling here stops the 5-second timeout from sending a second onNext after a manual
        // tap.
        job?.cancel()
        EventTracker.logEventWithValue("newbie_guide_click", action)
    }

    override fun initData() {

    }

    override fun initEvent() {

    }

    /**
     * Stops the timeout and drops the listener, so no callback arrives after the view has been
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        job?.cancel()
        listener = null
        scheduleDismiss()
    }

    companion object {
        fun newInstance(): NewGuidanceFragment {
            val fragment = NewGuidanceFragment()
            return fragment
        }
    }
}
