/*
 * Empty serializable base type for transaction order states, declaring no fields.
 */
package com.norlaro.calendar.libs.subscribe.bean

import java.io.Serializable

open class BaseTranOrderState : Serializable
