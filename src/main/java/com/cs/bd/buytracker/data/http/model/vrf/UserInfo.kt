package com.cs.bd.buytracker.data.http.model.vrf

import com.google.gson.Gson

/**
 * Where the user came from, as the attribution server answers it. buyStatus is the answer's status
 * (1: a click claims the user, 0: nobody does, -1: not asked yet); userFrom 1 is organic.
 */
class UserInfo(
    private val channel: String = "",
    private val campaign: String = "",
    private val source: String = "",
    private val buyStatus: Int = -1,
    private val userFrom: Int = 0
) {
    fun getChannel(): String = channel

    fun getCampaign(): String = campaign

    fun getSource(): String = source

    fun getBuyStatus(): Int = buyStatus

    fun isNatural(): Boolean = buyStatus != 1 || userFrom == 1

    fun toJson(): String = Gson().toJson(this)

    override fun toString(): String = toJson()
}
