/*
 * A status code and a body; toString leaves the body out.
 */
package com.sdk.ad.http

class HttpResponse(val statusCode: Int, val body: String?) {
    override fun toString(): String = "HttpResponse($statusCode)"
}
