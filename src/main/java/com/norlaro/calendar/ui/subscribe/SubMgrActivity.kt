/*
 * Shows the user's current subscription details and lets an Alipay subscriber cancel auto-renewal.
 * onCreate binds the views and starts two coroutine collectors on the view model's result flows.
 * Only then does it ask the view model to load the subscription status. A successful load stores
 * the returned VipInfo, and the cancel click later reads that VipInfo for its transaction ids. A
 * successful cancel, a non-VIP result or a load error each show a toast and close the screen.
 */
package com.norlaro.calendar.ui.subscribe

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.Result
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.subscribe.bean.VipInfo
import com.norlaro.calendar.libs.subscribe.enums.PayType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 订阅管理界面
 *
 */
class SubMgrActivity : BaseActivity() {

    /**
     * Set only when a Success result reports isVip, and stays null otherwise, so a cancel click
     * before then does nothing.
     */
    private var vipInfo: VipInfo? = null

    private lateinit var progressView: LottieAnimationView
    private lateinit var termOfValidityView: TextView
    private lateinit var tcTypeView: TextView
    private lateinit var tcPriceView: TextView
    private lateinit var payTypeView: TextView
    private lateinit var payDateView: TextView
    private lateinit var payDeductionMethodView: TextView
    private lateinit var backButton: ImageView
    private lateinit var cancelButton: Button
    /**
     * Constructed directly on first access rather than obtained from a ViewModelProvider.
     */
    private val viewModel by lazy { SubMgrViewModel() }

    override fun getLayoutId(): Int {
        return R.layout.activity_sub_mgr
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a missing view id in the layout throw at once instead of failing later on
        // first use.
        progressView = findViewById(R.id.lav_progress)!!
        termOfValidityView = findViewById(R.id.tv_term_of_validity)!!
        tcTypeView = findViewById(R.id.tv_tc_type)!!
        tcPriceView = findViewById(R.id.tv_tc_price)!!
        payTypeView = findViewById(R.id.tv_pay_type)!!
        payDateView = findViewById(R.id.tv_pay_date)!!
        payDeductionMethodView = findViewById(R.id.tv_pay_deduction_method)!!
        backButton = findViewById(R.id.back)!!
        backButton.setOnClickListener { onBackClick(it) }
        cancelButton = findViewById(R.id.sub_btn_cancel)!!
        cancelButton.setOnClickListener { onCancelClick(it) }
        // Both collectors are launched before the load request below is made.
        initValidSubscriptionStatus()
        initCancelSubscriptionStatus()
        viewModel.validSubscription()
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initEvent() {
    }

    /**
     *返回按钮点击事件
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     *取消自动续费点击事件
     */
    private fun onCancelClick(view: View) {
        // Passes both the original and current transaction ids from the loaded subscription.
        vipInfo?.let {
            viewModel.cancelAutoSub(it.tran_id, it.cur_tran_id)
            // Tracked as soon as the request is issued, whatever the cancel result turns out to
            // be.
            EventTracker.trackEvent("renew_cancel_click", it.productId)
        }
    }

    private fun initCancelSubscriptionStatus() {
        lifecycleScope.launch {
            // collectLatest runs in lifecycleScope, so collection stops when the activity is
            // destroyed.
            viewModel.cancelResultFlow.collectLatest {
                when (it) {
                    is Result.Success -> {
                        // A long toast is used because the screen closes right after and the
                        // message must outlive it.
                        Toast.makeText(
                            this@SubMgrActivity,
                            getString(R.string.sub_msg_success),
                            Toast.LENGTH_LONG
                        )
                            .show()
                        finish()
                    }
                    is Result.Error -> {
                        // On failure the screen stays open, so the user can press cancel again.
                        Toast.makeText(
                            this@SubMgrActivity,
                            getString(R.string.sub_msg_no),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    else -> {}
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initValidSubscriptionStatus() {
        lifecycleScope.launch {
            viewModel.vipInfoFlow.collectLatest {
                when (it) {
                    is Result.Idle -> {
                        // Idle is treated as the loading state and shows the progress animation
                        // until a Success or Error arrives.
                        progressView.visibility = View.VISIBLE
                    }
                    is Result.Success -> {
                        progressView.visibility = View.GONE
                        // A result that is not VIP is handled like an expired membership: toast,
                        // then close.
                        if (it.data.isVip) {
                            vipInfo = it.data
                            // Each label is a resource format string filled with one field; a null
                            // field is shown as the text "null" because toString is called on the
                            // nullable value.
                            termOfValidityView.text =
                                String.format(
                                    getString(R.string.sub_termofvalidity),
                                    vipInfo?.usablePeriod.toString()
                                )
                            payDateView.text =
                                String.format(getString(R.string.sub_pay_date), vipInfo?.payTime.toString())
                            tcPriceView.text =
                                String.format(getString(R.string.sub_tc_price), vipInfo?.priceDesc.toString())
                            tcTypeView.text =
                                String.format(getString(R.string.sub_tc_type), vipInfo?.period.toString())
                            payTypeView.text =
                                String.format(getString(R.string.sub_pay_type), vipInfo?.payTypeDesc.toString())
                            // Only ALIPAY shows the deduction line and the cancel button.
                            // INVISIBLE keeps their layout space, so the other rows do not shift.
                            when (vipInfo!!.payType) {
                                PayType.ALIPAY -> {
                                    payDeductionMethodView.visibility = View.VISIBLE
                                    payDeductionMethodView.text = String.format(
                                        getString(R.string.sub_pay_method),
                                        vipInfo?.autoRenew.toString()
                                    )
                                    cancelButton.visibility = View.VISIBLE
                                }
                                else -> {
                                    cancelButton.visibility = View.INVISIBLE
                                    payDeductionMethodView.visibility = View.INVISIBLE
                                }
                            }
                            // Sent only for VIP users, after all labels are filled.
                            EventTracker.trackEvent("renew_page_show", vipInfo!!.productId)
                        } else {
                            Toast.makeText(
                                this@SubMgrActivity,
                                getString(R.string.vip_time_out),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            finish()
                        }
                    }
                    is Result.Error -> {
                        // A load error gives the same expired message and closes the screen, so
                        // errors and non-VIP results look the same to the user.
                        Toast.makeText(
                            this@SubMgrActivity,
                            getString(R.string.vip_time_out),
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                }
            }
        }
    }

    companion object Launcher {
        /**
         * Starts the screen with a plain intent and no extras; all its data comes from the view
         * model.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SubMgrActivity::class.java))
        }
    }

}
