/*
 * A width and height pair, Serializable so it can be written with Java serialization.
 */
package com.sdk.ad.config

import java.io.Serializable

data class Size(val width: Int, val height: Int) : Serializable
