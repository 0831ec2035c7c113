/*
 * Unchecked exception, thrown either bare or wrapping a cause.
 */
package com.sdk.statistic.exception

class DatabaseCorruptException : RuntimeException {
    constructor()
    constructor (t:Throwable): super(t)
}
