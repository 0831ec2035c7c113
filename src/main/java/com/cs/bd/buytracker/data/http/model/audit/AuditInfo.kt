/*
 * Gson model for a response's audit state, where state 1 counts as auditing.
 */
package com.cs.bd.buytracker.data.http.model.audit

import com.google.gson.annotations.SerializedName

class AuditInfo {

    @SerializedName("state")
    var auditState: Int = 0

    /**
     * Only the value 1 counts; any other value, including 0, is not auditing.
     */
    val isAuditing: Boolean
        get() = auditState == AUDITING

    companion object {
        const val AUDITING = 1

        const val NOT_AUDITING = 0
    }

}
