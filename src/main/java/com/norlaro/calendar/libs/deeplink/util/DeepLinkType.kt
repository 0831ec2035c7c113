/*
 * Lists the deep link kinds: NONE and Kwai.
 */
package com.norlaro.calendar.libs.deeplink.util

enum class DeepLinkType {
    NONE,
    Kwai,
}
