/*
 * Holds one tracker's attribution state and drives its activation and event reporting. activate
 * gets the tracker's activator from TrackerProvider, copies selected fields of the returned info
 * into this instance, then reports to the given InfoListener and to the listener in
 * TTKManager.initParam. event passes the current isActivated flag along, so it reflects whatever
 * activation has completed by then.
 */
package com.selmeno.v2

import android.content.Context
import com.selmeno.v2.stat.BuyUserNotifier
import com.selmeno.v2.stat.InfoListener
import com.selmeno.v2.tracker.intent.ActivationListener
import com.selmeno.v2.tracker.intent.TrackerProvider
import com.selmeno.v2.util.isBuy
import java.io.Serializable

/**
 * Only tracker is a constructor property, so copy() carries over nothing else, and equals and
 * hashCode compare by tracker alone.
 */
data class TTKInfo(var tracker: Tracker) : Serializable {
    var isCache: Boolean = false
    var accountId = ""
    var aid = ""
    var aidName = ""
    var userFrom = UserFrom.Organic.value
    var channel = ""
    var campaign = ""
    var ad105UseCampaign = ""
    var originData: String = ""
    var isDeeplink: Boolean = false
    var isActivated = false


    fun activate(context: Context, infoListener: InfoListener?) {
        // An already activated instance skips the activator and reports itself at once, but only
        // to infoListener, not to the TTKManager listener.
        if (isActivated) {
            TTKLog.logInfo("已经激活过，不需要重复激活")
            infoListener?.onInfoReceived(this)
            return
        }
        // With no activator for this tracker, nothing happens and neither listener is ever called.
        val activate = TrackerProvider.activator(tracker)
        activate?.activate(context, object : ActivationListener {
            override fun onSuccess(info: TTKInfo) {
                // Notifies only when the incoming info is a buy user (for example userFrom FB) and
                // the context-side isBuy check returns false.
                if (!context.isBuy() && info.isBuy()) {
                    BuyUserNotifier.notifyUser(
                        context,
                        info,
                        ActivationChangedLogger,
                        MessageLogger
                    )
                }
                // Only these six fields are copied; aid, aidName, originData, isDeeplink and
                // isCache keep their old values, and ad105UseCampaign takes the incoming campaign.
                this@TTKInfo.isActivated = info.isActivated
                this@TTKInfo.accountId = info.accountId
                this@TTKInfo.campaign = info.campaign
                this@TTKInfo.ad105UseCampaign = info.campaign
                this@TTKInfo.channel = info.channel
                this@TTKInfo.userFrom = info.userFrom
                // Listeners get the incoming info object, not this instance.
                infoListener?.onInfoReceived(info)
                TTKManager.initParam?.listener?.onInfoChanged(info)
            }

            // On failure both listeners see this instance unchanged.
            override fun onFailure(msg: String, code: Int) {
                infoListener?.onInfoReceived(this@TTKInfo)
                TTKManager.initParam?.listener?.onInfoChanged(this@TTKInfo)
            }
        })
    }

    fun event(context: Context, param: TTKEventParam) {
        val eventTracker = TrackerProvider.eventTracker(tracker)
        eventTracker?.track(
            context,
            param,
            isActivated
        )
    }

    /**
     * True for exactly five UserFrom values; the Organic default and anything else count as not
     * bought.
     */
    fun isBuy(): Boolean {
        return this.userFrom == UserFrom.GABuy.value
                || this.userFrom == UserFrom.FB.value
                || this.userFrom == UserFrom.FBAUTO.value
                || this.userFrom == UserFrom.ADWORDS.value
                || this.userFrom == UserFrom.ADWORDSAUTO.value
    }

    override fun toString(): String {
        return "TTKInfo(tracker=$tracker, isCache=$isCache, accountId='$accountId', aid='$aid', aidName='$aidName', userFrom=$userFrom, channel='$channel', campaign='$campaign', originData='$originData', isActivated=$isActivated)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is TTKInfo && tracker == other.tracker
    }

    override fun hashCode(): Int {
        return tracker.hashCode()
    }


}
