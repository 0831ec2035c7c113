/*
 * MfClient.request passes this callback to the engine; both methods accept null.
 */
package com.sdk.mf

interface ResponseCallback {

    fun onResponse(response: String?)

    fun onError(message: String?)
}
