package com.cs.bd.buytracker

/**
 * What the tracker is started with: the client and product ids, the access key, whether the app
 * takes part in the partner retention (days 2 to 7), and what to run once the user is activated.
 */
class TrackerSetting private constructor(
    val cid: Int,
    val packageName: String,
    val productId: Int,
    val inPartner: Boolean,
    val auth: Auth?,
    val onActivated: () -> Unit
) {
    class Auth(val accessKey: String, val accessSecret: String)

    class Builder(private val cid: Int, private val packageName: String, private val onActivated: () -> Unit) {
        private var productId = 0
        private var inPartner = false
        private var auth: Auth? = null

        fun setProductId(productId: Int) {
            this.productId = productId
        }

        fun setInPartner(inPartner: Boolean) {
            this.inPartner = inPartner
        }

        fun setAuth(auth: Auth) {
            this.auth = auth
        }

        fun build() = TrackerSetting(cid, packageName, productId, inPartner, auth, onActivated)
    }

    companion object {
        fun builder(cid: Int, packageName: String, onActivated: () -> Unit) = Builder(cid, packageName, onActivated)

        fun auth(accessKey: String, accessSecret: String) = Auth(accessKey, accessSecret)
    }
}
