/*
 * Screen that links to four web documents, a contact dialog and subscription management. initEvent
 * wires each clickable row, looked up by view id, to a private handler. Each document row opens a
 * WebDialog with its own address field, and all four use the same fragment tag. initView shows the
 * subscription-management row only for VIP users and reports a user_show event each time it runs.
 * Callers enter through the companion start, and the back icon finishes the activity.
 */
package com.norlaro.calendar.ui.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.norlaro.calendar.R
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.ui.me.dialog.ServiceDialog
import com.norlaro.calendar.ui.me.dialog.WebDialog
import com.norlaro.calendar.ui.subscribe.SubMgrActivity

class MeActivity : BaseActivity() {

    /**
     * Document addresses, each passed to WebDialog.newInstance by the matching click handler
     * below.
     */
    private val serviceUrl = "http://resource.docs.example/app/service.html"
    private val privacyUrl = "http://resource.docs.example/app/privacy.html"
    private val agreementUrl = "http://resource.docs.example/app/1696821591192.html"
    private val termsUrl = "http://resource.docs.example/app/1696821720196.html"

    companion object {
        /**
         * Launches this screen from any activity with a plain explicit intent that carries no
         * extras.
         */
        fun start(activity: Activity) {
            (Intent(activity, MeActivity::class.java)).run {
                activity.startActivity(this)
            }
        }
    }

    /**
     * Nothing is loaded; the screen's content comes from the layout and its click targets.
     */
    override fun initData() {}

    override fun initEvent() {
        // 各个点击事件集合
        findViewById<ConstraintLayout>(R.id.X).setOnClickListener {
            showServiceAgreement(it)
        }
        findViewById<ConstraintLayout>(R.id.T).setOnClickListener {
            showPrivacyPolicy(it)
        }
        findViewById<ConstraintLayout>(R.id.W).setOnClickListener {
            showUserAgreement(it)
        }
        findViewById<ConstraintLayout>(R.id.O).setOnClickListener {
            showTermsOfService(it)
        }
        findViewById<ConstraintLayout>(R.id.P).setOnClickListener {
            showServiceDialog(it)
        }
        // The subscription row gets its listener even while hidden; initView makes it visible only
        // for VIP users.
        findViewById<ConstraintLayout>(R.id.V).setOnClickListener {
            openSubscriptionManager(it)
        }
        findViewById<ImageView>(R.id.o0).setOnClickListener {
            onBackClicked(it)
        }
    }

    override fun initView() {
        // 控制订阅管理的显示
        if (VipManager.isVip()) {
            // Only sets VISIBLE, so for non-VIP users the row keeps whatever visibility the layout
            // gives it.
            findViewById<ConstraintLayout>(R.id.V).visibility = View.VISIBLE
        }
        // 打开页面，上报
        EventTracker.trackEvent("user_show")
    }

    override fun getLayoutId(): Int = R.layout.activity_me


    // region 点击事件 --------------------------------------------------begin

    // 服务协议
    private fun showServiceAgreement(view: View) {
        // Every web dialog shares WebDialog.TAG, so the tag alone does not tell which document is
        // open.
        WebDialog.newInstance(serviceUrl).show(supportFragmentManager, WebDialog.TAG)
    }

    // 隐私政策
    private fun showPrivacyPolicy(view: View) {
        WebDialog.newInstance(privacyUrl).show(supportFragmentManager, WebDialog.TAG)
    }

    private fun showUserAgreement(view: View) {
        WebDialog.newInstance(agreementUrl).show(supportFragmentManager, WebDialog.TAG)
    }

    private fun showTermsOfService(view: View) {
        WebDialog.newInstance(termsUrl).show(supportFragmentManager, WebDialog.TAG)
    }

    // 联系我们
    private fun showServiceDialog(view: View) {
        // ServiceDialog gets the activity itself and is shown without an explicit tag.
        ServiceDialog.newInstance(this).show(supportFragmentManager)
    }

    // 订阅管理
    private fun openSubscriptionManager(view: View) {
        SubMgrActivity.start(this)
    }

    // 返回
    private fun onBackClicked(view: View) {
        // Finishing returns to whichever screen started this activity.
        finish()
    }
    // endregion 点击事件 --------------------------------------------------end

}
