package com.cs.bd.buytracker

import com.cs.bd.buytracker.data.http.model.vrf.UserInfo

/**
 * Told how one update of the user's info ended.
 */
interface UpdateListener {
    fun onUpdated(userInfo: UserInfo?)

    fun onFailed(code: Int, msg: String)
}
