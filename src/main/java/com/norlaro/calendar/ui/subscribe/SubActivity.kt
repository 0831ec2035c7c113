/*
 * Hosts a subscription screen picked by a serialized style passed in the launching intent, and
 * returns the caller's request tag as an OK result. start() packs the tag and style into an intent
 * and launches it through a result launcher, and initView then reads them back and swaps in the
 * fragment that matches the style. The hosted fragment reports analytics and finish requests back
 * through the SubFragmentInterface callbacks. EventBus is registered in initEvent and unregistered
 * in onDestroy, so that debug refreshes can rebuild the fragment and WeChat pay responses can
 * trigger the fragment's order check.
 */
package com.norlaro.calendar.ui.subscribe

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import com.norlaro.calendar.R
import com.norlaro.calendar.base.activity.BaseActivity
import com.norlaro.calendar.base.fragment.BaseFragment
import com.norlaro.calendar.libs.EventTracker
import com.norlaro.calendar.libs.subscribe.bean.SubscribeUIConfig
import com.norlaro.calendar.libs.subscribe.enums.SUBScene
import com.norlaro.calendar.libs.subscribe.enums.SUBStyle
import com.norlaro.calendar.log.AppLog as Logger
import com.norlaro.calendar.ui.debug.DebugViewModel
import com.norlaro.calendar.ui.subscribe.fragment.BaseSubStyle
import com.tencent.mm.opensdk.modelbase.BaseResp
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubActivity : BaseActivity(), BaseSubStyle.SubFragmentInterface {
    private var style: SubscribeUIConfig.Style? = null
    /**
     * Falls back to "tag_sub" when the intent has no tag, and is echoed back to the caller in
     * finish().
     */
    private var requestTag = "tag_sub"
    /**
     * Holds the last fragment passed to replaceFragment, so the pay callback can reach it as a
     * BaseSubStyle.
     */
    private var fragment: BaseFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_sub

    override fun initData() {
        when (style?.scene) {
            SUBScene.scene1 -> lifecycleScope.launch{
            }

            else -> {}
        }
    }

    override fun initEvent() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initEvent call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun initView() {
        style = intent?.getSerializableExtra("style") as SubscribeUIConfig.Style?
        requestTag = intent?.getStringExtra("request_tag") ?: "tag_sub"
        // finish() does not return early, so the lines below still run; with a null style,
        // showStyleFragment matches nothing and no fragment is added.
        if (style == null) {
            finish()
        }
        val ivBack: ImageView = findViewById(R.id.container_mask)!!
        val statusBar: FrameLayout = findViewById(R.id.container_keep)!!

        showStyleFragment()
    }

    /**
     * Maps fragment callbacks to tracker events, and any value other than Show, Click or Pay is
     * ignored. Show sends an empty statistic_obj instead of statisticObj.
     */
    override fun reportEvent(optCode: BaseSubStyle.StatisticEvent, productid: String, entrance: String, tab: String, statisticObj: String) {
        when (optCode){
            BaseSubStyle.StatisticEvent.Show -> EventTracker.logEvent("vip_show", statistic_obj = "", entrance = entrance, tab = tab)
            BaseSubStyle.StatisticEvent.Click ->EventTracker.logEvent("vip_click", entrance = entrance, tab = tab, statistic_obj = statisticObj)
            BaseSubStyle.StatisticEvent.Pay ->EventTracker.logProductEvent("payment_success", productid = productid, entrance = entrance, tab = tab)
            else -> {}
        }
    }

    /**
     * Show logs without resultCode or tran_id, Pay logs both, and Payfail logs resultCode but no
     * tran_id. Other event values are ignored.
     */
    override fun reportPayEvent(optCode: BaseSubStyle.StatisticEvent, productid: String, entrance: String, resultCode: String, tran_id: String, orderType: String, tab: String, remark: String, remark2: String) {
        when (optCode){
            BaseSubStyle.StatisticEvent.Show -> EventTracker.logPayEvent(obj = "", productid = productid, entrance = entrance, orderType = orderType,tab = tab,  remark = remark, remark2 = remark2)
            BaseSubStyle.StatisticEvent.Pay -> EventTracker.logPayEvent(obj = "", productid = productid, entrance = entrance, resultCode = resultCode, orderType = orderType,tab = tab, tran_id= tran_id,  remark = remark, remark2 = remark2)
            BaseSubStyle.StatisticEvent.Payfail -> EventTracker.logPayEvent(obj = "", productid = productid, entrance = entrance, resultCode = resultCode, orderType = orderType,tab = tab,  remark = remark, remark2 = remark2)
            else -> {}
        }
    }

    private fun showStyleFragment() {
        // Only style1 and style2 build a fragment; any other style leaves the container as it is.
        when (style?.style) {
            SUBStyle.style1 ,
            SUBStyle.style2   -> {
                replaceFragment(
                    R.id.container,
                    BaseSubStyle.create(style!!)
                )
            }
            else -> {

            }
        }
    }

    private fun replaceFragment(id: Int, fragment: BaseFragment) {
        this.fragment = fragment
        // commitAllowingStateLoss lets the swap go through even after state has been saved, for
        // example when an EventBus refresh arrives in the background. The cost is that the
        // transaction may not survive a state restore.
        supportFragmentManager.beginTransaction().replace(id, this.fragment!!)
            .commitAllowingStateLoss()
    }

    override fun onSubEvent(fragment: BaseFragment, event: BaseSubStyle.SubFragmentInterface.Event) {
        when (event) {
            BaseSubStyle.SubFragmentInterface.Event.finish -> finish()
            else -> {}
        }
    }

    /**
     * Every exit sets RESULT_OK with the request tag, so the launcher can tell which request came
     * back. This covers a fragment finish event, a missing style and back navigation.
     */
    override fun finish() {
        val intent = Intent().apply {
            putExtra("request_tag", requestTag)
        }
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    companion object {
        fun start(context: Context, activityResultLauncher: ActivityResultLauncher<Intent>, target: String, style: SubscribeUIConfig.Style) {
            val intent = Intent(context, SubActivity::class.java)
            intent.putExtra("request_tag", target)
            intent.putExtra("style", style)
            // A context that is not an Activity has no task to start into, so the activity is
            // given a new one.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            activityResultLauncher.launch(intent)
        }
    }

    /**
     * Rebuilds the fragment from the same stored style, replacing the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubAbDataRefresh(event: DebugViewModel) {
        Logger.logInfo("","")
        showStyleFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatPayCallback(event: BaseResp) {
        // Both branches call checkOrderStatus, so the fragment checks the order whether WeChat
        // reports success (errCode 0) or not.
        if (event.errCode == 0) {
            if (fragment != null && fragment is BaseSubStyle) {
                (fragment as BaseSubStyle).checkOrderStatus()
            }
        } else {
            if (fragment != null && fragment is BaseSubStyle) {
                (fragment as BaseSubStyle).checkOrderStatus()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
