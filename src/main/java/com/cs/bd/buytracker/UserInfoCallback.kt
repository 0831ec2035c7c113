package com.cs.bd.buytracker

import com.cs.bd.buytracker.data.http.model.audit.AuditInfo
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo

/**
 * Told the user's info once the tracker has started and asked the server.
 */
interface UserInfoCallback {
    fun onUserInfo(userInfo: UserInfo)

    fun onAuditInfo(audit: AuditInfo)
}
