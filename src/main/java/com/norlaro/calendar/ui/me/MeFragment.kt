/*
 * Builds a menu screen whose rows each open something when tapped: four rows open a WebDialog at a
 * fixed page address, one opens a ServiceDialog and one starts SubMgrActivity. Every dialog
 * attaches to this fragment's child fragment manager. The row that starts SubMgrActivity is made
 * visible in initView only when VipManager reports a VIP.
 */
package com.norlaro.calendar.ui.me

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.norlaro.calendar.R
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.ui.me.dialog.ServiceDialog
import com.norlaro.calendar.ui.me.dialog.WebDialog
import com.norlaro.calendar.ui.subscribe.SubMgrActivity

class MeFragment : BaseFragment() {
    /**
     * Each address is passed unchanged to WebDialog.newInstance by the matching row in initEvent.
     */
    private val serviceUrl: String = "http://docs.example/app/service.html"
    private val privacyUrl: String = "http://docs.example/app/privacy.html"
    private val agreementUrl: String = "http://docs.example/app/1696821591192.html"
    private val helpUrl: String = "http://docs.example/app/1696821720196.html"

    companion object {
        fun newInstance(): MeFragment {
            val args = Bundle()
            val fragment = MeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_me
    override fun initData() {

    }

    override fun initEvent() {
        rootView!!.findViewById<ConstraintLayout>(R.id.R).setOnClickListener {
            WebDialog.newInstance(serviceUrl)
                .show(childFragmentManager, WebDialog.TAG)
        }

        rootView!!.findViewById<ConstraintLayout>(R.id.N).setOnClickListener {

            WebDialog.newInstance(privacyUrl)
                .show(childFragmentManager, WebDialog.TAG)
        }
        rootView!!.findViewById<ConstraintLayout>(R.id.Q).setOnClickListener {

            WebDialog.newInstance(agreementUrl)
                .show(childFragmentManager, WebDialog.TAG)
        }
        rootView!!.findViewById<ConstraintLayout>(R.id.I).setOnClickListener {
            WebDialog.newInstance(helpUrl)
                .show(childFragmentManager, WebDialog.TAG)
        }
        rootView!!.findViewById<ConstraintLayout>(R.id.J).setOnClickListener {
            // ServiceDialog takes the activity and is shown with a manager only, without a tag.
            ServiceDialog.newInstance(
                requireActivity()
            ).show(childFragmentManager)
        }
        rootView!!.findViewById<ConstraintLayout>(R.id.P).setOnClickListener {
            SubMgrActivity.start(requireActivity())
        }
    }


    override fun initView() {
        // Checked once per initView and only ever sets VISIBLE, so for a non-VIP user the row
        // keeps the visibility the layout gives it, and a later change of status shows only after
        // the view is built again.
        if (VipManager.isVip()) {
            rootView!!.findViewById<ConstraintLayout>(R.id.P).visibility = View.VISIBLE
        }
    }

    /**
     * Returning false leaves every key event unhandled by this fragment.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

}
