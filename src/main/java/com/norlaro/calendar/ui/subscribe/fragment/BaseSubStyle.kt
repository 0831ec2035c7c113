/*
 * Runs a subscription purchase screen. The factory picks a concrete style fragment and stores the
 * style config as its argument. onAttach restores that config into mStyle and takes the host as
 * listener, and initEvent starts collectors on three view-model flows. loadStyle requests
 * products, which are matched to the configured SKUs, reported as shown and passed to
 * renderProducts; startPay requests a pre-subscription order whose response launches Alipay or
 * WeChat payment, and a later status check reports the outcome and calls onPayFinished. mStyle
 * must be set before any getter or handler reads it.
 */
package com.norlaro.calendar.ui.subscribe.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.norlaro.calendar.R
import com.norlaro.calendar.application.MainApplication
import com.norlaro.calendar.base.Result
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.common.util.SystemUtils
import com.norlaro.calendar.libs.subscribe.VipManager
import com.norlaro.calendar.libs.subscribe.bean.AliPreTranOrder
import com.norlaro.calendar.libs.subscribe.bean.AliSUBResponse
import com.norlaro.calendar.libs.subscribe.bean.AliSubProduct
import com.norlaro.calendar.libs.subscribe.bean.AliTranOrderState
import com.norlaro.calendar.libs.subscribe.bean.BasePreTranOrder
import com.norlaro.calendar.libs.subscribe.bean.BaseProduct
import com.norlaro.calendar.libs.subscribe.bean.CheckResult
import com.norlaro.calendar.libs.subscribe.bean.PreSubResult
import com.norlaro.calendar.libs.subscribe.bean.SubscribeUIConfig
import com.norlaro.calendar.libs.subscribe.bean.WechatPreTranOrder
import com.norlaro.calendar.libs.subscribe.bean.WechatProduct
import com.norlaro.calendar.libs.subscribe.bean.WechatSUBResponse
import com.norlaro.calendar.libs.subscribe.bean.WechatTranOrderState
import com.norlaro.calendar.libs.subscribe.enums.PayType
import com.norlaro.calendar.libs.subscribe.enums.SUBScene
import com.norlaro.calendar.libs.subscribe.enums.SUBStyle
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.subscribe.fragment.BaseSubStyle.SubFragmentInterface.Event
import com.norlaro.calendar.wxapi.WXPayEntryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

/**
 * Subclasses supply only the drawing of products and the reaction to a finished payment; requests,
 * flow handling and statistics reporting all happen here.
 */
abstract class BaseSubStyle : BaseFragment() {

    companion object {
        /**
         * Builds the fragment and attaches the style under the "style" key, which onAttach reads
         * back; any style value other than style1 or style2 falls back to SubStyle1.
         */
        fun create(style: SubscribeUIConfig.Style): BaseSubStyle {
            val argument = Bundle()
            argument.putSerializable("style", style)
            val subStyle = when (style.style) {
                SUBStyle.style1 -> SubStyle1()
                SUBStyle.style2 -> SubStyle2()
                else -> SubStyle1()
            }
            subStyle.arguments = argument
            return subStyle
        }
    }

    /**
     * Filled in onAttach, so skus2, sceneValue, moduleId2 and every report that reads it are only
     * valid after the fragment is attached.
     */
    lateinit var mStyle: SubscribeUIConfig.Style
    /**
     * Read by reportPayResult, by the pre-sub error path and by checkOrderStatus, which
     * dereferences it with !! and so requires it to be set before a status check.
     */
    var product: BaseProduct? = null
    var listener: SubFragmentInterface? = null
        private set
    /**
     * Set only from a successful pre-sub response; its tran_id is used for the status check and
     * for the successful Pay report.
     */
    var preTranOrder: BasePreTranOrder? = null
    private val viewModel by lazy { SubViewModel() }
    /**
     * Sent positionally as the payValue argument of the Click report in startPay.
     */
    var sourceType = "1"

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. Whatever result comes back from the payment activity, the order
     * status is checked.
     */
    private val payLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            logInfo(
                "SubActivity",
                "\u3002\u3002\u3002\u3002\u3002\u3002\u3002"
            )
            checkOrderStatus()
        }

    /**
     * The host activity implements this to receive navigation events and statistics. Calls through
     * listener are skipped when the host does not implement it.
     */
    interface SubFragmentInterface {
        fun onSubEvent(fragment: BaseFragment, event: Event)
        fun reportPayEvent(
            eventType: StatisticEvent,
            productCode: String,
            scene: String,
            source: String,
            tranID: String,
            payCode: String,
            payValue: String,
            entrance: String,
            moduleId: String
        )

        fun reportEvent(
            eventType: StatisticEvent,
            productCode: String,
            scene: String,
            payValue: String,
            payErrorCode: String
        )

        enum class Event {
            // dispatchEvent can replace the requested event with finish depending on the style
            // class and scene.
            back2scene4, back2scene9, finish, finishSelf
        }
    }

    enum class StatisticEvent {
        Show, Click, Pay, Payfail
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and every report and
        // navigation event from this fragment is then dropped.
        if (context is SubFragmentInterface) {
            listener = context
        }
        // A missing "style" argument makes this non-null cast throw, so the fragment has to be
        // built through create.
        mStyle = arguments?.getSerializable("style") as SubscribeUIConfig.Style
    }

    /**
     * Keeps SKU order rather than server order. For example, skus2 [A, B] with productList [B, C,
     * A] gives [A, B]. A SKU listed twice, or two products sharing an id, adds duplicates.
     */
    private fun setupProducts(productList: List<BaseProduct>) {
        lifecycleScope.launch {
            val products = arrayListOf<BaseProduct>()
            skus2.forEach { ui: SubscribeUIConfig.SKU ->
                productList.forEach {
                    if (it.productId == ui.skuid) {
                        products.add(it)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                if (products.isEmpty()) {
                    renderProducts(listOf())
                } else {
                    // Product ids are joined per pay type with a leading "#" that removePrefix
                    // strips. For example, Alipay products A and B give "#A#B", which is reported
                    // as "A#B".
                    val alipay = StringBuffer()
                    val wechat = StringBuffer()
                    products.forEach {
                        if (it.payType == PayType.ALIPAY) {
                            alipay.append("#" + it.productId)
                        } else if (it.payType == PayType.WECHAT) {
                            wechat.append("#" + it.productId)
                        }

                    }
                    // One Show event is reported per pay type present, with payCode "2" for Alipay
                    // and "1" for WeChat, before the products are rendered.
                    if (alipay.isNotEmpty()) {
                        listener?.reportPayEvent(
                            StatisticEvent.Show,
                            alipay.toString().removePrefix("#"),
                            sceneValue,
                            "",
                            "",
                            "2",
                            PayType.ALIPAY.value,
                            mStyle.entrance.toString(),
                            mStyle.moduleId
                        )
                    }
                    if (wechat.isNotEmpty()) {
                        listener?.reportPayEvent(
                            StatisticEvent.Show,
                            wechat.toString().removePrefix("#"),
                            sceneValue,
                            "",
                            "",
                            "1",
                            PayType.WECHAT.value,
                            mStyle.entrance.toString(),
                            mStyle.moduleId
                        )
                    }
                    renderProducts(products)
                }
            }
        }
    }

    /**
     * The payCode is "2" for Alipay and "1" for WeChat or a null type. onPayFinished is called in
     * every case, even when product or preTranOrder is null and no report is sent.
     */
    private fun reportPayResult(payType: PayType?, successes: Boolean) {
        val payCode = if (payType == PayType.ALIPAY) "2" else "1"
        val payValue = payType?.value ?: ""
        VipManager.isVip()
        if (successes) {
            product?.productId?.let {
                listener?.reportEvent(StatisticEvent.Pay, it, sceneValue, payValue, "")
                // The Pay event with source "1" needs the transaction id, so it is sent only while
                // a pre-trans order exists; the reportEvent above it does not need one.
                preTranOrder?.let { order ->
                    val tranID = order.tran_id
                    listener?.reportPayEvent(
                        StatisticEvent.Pay,
                        it,
                        sceneValue,
                        "1",
                        tranID,
                        payCode,
                        payValue,
                        mStyle.entrance.toString(),
                        mStyle.moduleId
                    )
                }
            }
        } else {
            product?.productId?.let {
                listener?.reportPayEvent(
                    StatisticEvent.Payfail,
                    it,
                    sceneValue,
                    "1",
                    "",
                    payCode,
                    payValue,
                    mStyle.entrance.toString(),
                    mStyle.moduleId
                )
            }
        }
        onPayFinished(successes)
    }

    private fun initCheckTranState() {
        lifecycleScope.launch {
            // collectLatest cancels handling of an earlier emission when a new one arrives.
            // Responses of any type other than Alipay or WeChat produce no report and no
            // onPayFinished call.
            viewModel.checkFlow.collectLatest {
                when (it) {
                    is Result.Success -> {
                        logInfo(
                            "SubActivity",
                            "检查订单支付状态" + it.data
                        )
                        val data = (it.data as CheckResult).response
                        when (data) {
                            is AliSUBResponse -> {
                                val subResponse = data.data
                                // An Alipay order counts as paid only when tran_state equals 1.
                                reportPayResult(
                                    PayType.ALIPAY,
                                    (subResponse as AliTranOrderState).tran_state == 1
                                )
                            }

                            is WechatSUBResponse -> {
                                // With error code 0, the WeChat result comes from pay_success. Any
                                // other code except 2002 counts as a failure.
                                if (data.error_code == 0) {
                                    val state = data.data as WechatTranOrderState
                                    reportPayResult(PayType.WECHAT, state.pay_success)
                                } else {
                                    // 2002: the user is already subscribed
                                    if (data.error_code == 2002) {
                                        reportPayResult(PayType.WECHAT, true)
                                    } else {
                                        reportPayResult(PayType.WECHAT, false)
                                    }
                                }
                            }
                        }

                    }

                    is Result.Error -> {
                        // A failed status request is reported as a failure using the product's pay
                        // type; with no product the payCode falls back to "1" and payValue to an
                        // empty string.
                        reportPayResult(product?.payType, false)
                        logInfo(
                            "SubActivity",
                            "检查订单支付状态" + it.message
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    private fun initPreProductSubState() {
        lifecycleScope.launch {
            viewModel.preSubFlow.collectLatest {
                when (it) {
                    is Result.Success -> {
                        // On error code 0 the order is stored before payment starts, so a later
                        // checkOrderStatus can find its tran_id. Codes other than 0 and 2002 are
                        // ignored without any report.
                        val preOrder = (it.data as PreSubResult).response
                        when (preOrder) {
                            is AliSUBResponse -> {
                                if (preOrder.error_code == 0) {
                                    preTranOrder = preOrder.data as AliPreTranOrder
                                    // Alipay returns through payLauncher, which triggers the
                                    // status check. The WeChat branch below has no such callback
                                    // in this class.
                                    startAlipay(preTranOrder as AliPreTranOrder)
                                } else if (preOrder.error_code == 2002) {
                                    // the user is already subscribed
                                    logInfo(
                                        "订阅失败",
                                        "预订阅接口返回当前用户已经是订阅过的"
                                    )
                                    VipManager.isVip()
                                    listener?.onSubEvent(this@BaseSubStyle, Event.finish)
                                }
                            }

                            is WechatSUBResponse -> {
                                if (preOrder.error_code == 0) {
                                    preTranOrder = preOrder.data as WechatPreTranOrder
                                    WXPayEntryActivity.pay(
                                        requireActivity(),
                                        preTranOrder as WechatPreTranOrder
                                    )
                                } else if (preOrder.error_code == 2002) {
                                    // the user is already subscribed
                                    VipManager.isVip()
                                    listener?.onSubEvent(this@BaseSubStyle, Event.finish)
                                }
                            }
                        }
                    }

                    is Result.Error -> {
                        Toast.makeText(
                            requireActivity(), getString(R.string.sub_pay_trade_fail),
                            Toast.LENGTH_LONG
                        ).show()
                        // The reported code depends on the product class: code for WechatProduct,
                        // product_id for AliSubProduct, empty otherwise. The same value fills both
                        // the product and transaction id fields.
                        product?.let {
                            val code = when (it) {
                                is WechatProduct -> {
                                    it.code
                                }

                                is AliSubProduct -> {
                                    it.product_id
                                }

                                else -> {
                                    ""
                                }
                            }
                            val payCode = if (it.payType == PayType.ALIPAY) "2" else "1"
                            // The source field tells the two failures apart: "2" when a network
                            // connection exists and "3" when none does. This lets a network
                            // failure be separated from a server rejection.
                            if (SystemUtils.isNetworkConnected(requireActivity())) {
                                listener?.reportPayEvent(
                                    StatisticEvent.Payfail,
                                    code,
                                    sceneValue,
                                    "2",
                                    code,
                                    payCode,
                                    it.payType.value,
                                    mStyle.entrance.toString(),
                                    mStyle.moduleId
                                )
                            } else {
                                listener?.reportPayEvent(
                                    StatisticEvent.Payfail,
                                    code,
                                    sceneValue,
                                    "3",
                                    code,
                                    payCode,
                                    it.payType.value,
                                    mStyle.entrance.toString(),
                                    mStyle.moduleId
                                )
                            }
                        }
                    }

                    else -> {}
                }


            }
        }
    }

    private fun initProducListState() {
        lifecycleScope.launch {
            viewModel.productList.collectLatest {
                when (it) {
                    is Result.Success -> {
                        // The unchecked cast assumes the view model emits a list of products on
                        // success.
                        setupProducts(it.data as List<BaseProduct>)
                    }

                    is Result.Error -> {
                        logInfo(
                            "DebugActivity",
                            "获取商品列表失败" + it.message
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Launches an intent with no explicit component, whose data is the server-provided res_params
     * URI and which carries the transaction id as an extra. The payment client's package must be
     * installed, otherwise only a toast is shown and no status check follows.
     */
    fun startAlipay(aliPreTranOrder: AliPreTranOrder) {
        val isApp = aliPreTranOrder.res_params.startsWith("alipays://platformapi/startapp")
        if (SystemUtils.isPackageInstalled(MainApplication.appContext, "com.eg.android.AlipayGphone")) {
            val intent = Intent()
            intent.data = Uri.parse(aliPreTranOrder.res_params)
            intent.putExtra("tran_id", aliPreTranOrder.tran_id)
            payLauncher.launch(intent)
        } else {
            Toast.makeText(requireActivity(), "请先安装支付宝客户端", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * SubStyle1 forwards the requested event only in scene1 and sends finish in every other scene;
     * all other styles forward the event unchanged.
     */
    fun dispatchEvent(event: Event) {
        if (this is SubStyle1) {
            when (mStyle.scene) {
                SUBScene.scene1 -> listener?.onSubEvent(this, event)
                else -> listener?.onSubEvent(this, Event.finish)
            }
        } else {
            listener?.onSubEvent(this, event)
        }
    }

    /**
     * Does nothing until a pre-sub order exists. When one exists, product must not be null.
     */
    fun checkOrderStatus() {
        preTranOrder?.let {
            viewModel.checkOrderStatus(product!!, it.tran_id)
        }
    }

    fun getButtonAlpha2() = mStyle.buttonAlpha

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initEvent() {
        initProducListState()
        initPreProductSubState()
        initCheckTranState()
    }

    /**
     * Configured SKUs take priority; the scene's default SKUs are used only when the style has
     * none.
     */
    val skus2: List<SubscribeUIConfig.SKU>
        get() = mStyle.skus ?: mStyle.scene.defaultSkus

    val moduleId2: String
        get() = mStyle.moduleId

    val sceneValue: String
        get() = mStyle.scene.value

    abstract fun onPayFinished(isSuccess: Boolean)

    abstract fun renderProducts(products: List<BaseProduct>)

    /**
     * Results arrive through the productList flow, so initEvent must already be collecting for
     * them to be rendered.
     */
    fun loadStyle() {
        viewModel.subProductList(mStyle)
    }

    fun isOnline(): Boolean = mStyle.isOnlineStyle


    /**
     * When isVip returns true, no order is created: a toast is attempted and the screen is
     * finished through dispatchEvent. The try/catch keeps a failing toast, for example when the
     * fragment is detached, from stopping that finish.
     */
    fun startPay(product: BaseProduct) {
        val needSub = VipManager.isVip()
        if (needSub) {
            try {
                Toast.makeText(
                    requireActivity(),
                    resources.getString(R.string.sub_text_error_need),
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
            }
            dispatchEvent(Event.finish)
        } else {
            // Click and Pay (source "0") are reported before the pre-sub request, so they are sent
            // whether or not the order is later created.
            val payCode = if (product.payType == PayType.ALIPAY) "2" else "1"
            listener?.reportEvent(
                StatisticEvent.Click,
                product.productId,
                sceneValue,
                sourceType,
                "1"
            )
            listener?.reportPayEvent(
                StatisticEvent.Pay,
                product.productId,
                sceneValue,
                "0",
                "",
                payCode,
                product.payType.value, mStyle.entrance,
                moduleId2
            )
            viewModel.preSub(product)
        }
    }

    /**
     * Delegates to the view model with the given context; nothing in this class reads the result.
     */
    fun initPay(context: Context) {
        viewModel.setFirstStartApp(context)
    }
}
