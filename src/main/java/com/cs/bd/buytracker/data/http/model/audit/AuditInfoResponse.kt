/*
 * Response whose "data" object is parsed into AuditInfo, or null if absent.
 */
package com.cs.bd.buytracker.data.http.model.audit

import com.google.gson.annotations.SerializedName

class AuditInfoResponse : ComResponse() {

    @SerializedName("data")
    val auditInfo: AuditInfo? = null

}
