/*
 * Unchecked exception that always requires a wrapped cause.
 */
package com.sdk.statistic.exception

class DatabaseException(t: Throwable) : RuntimeException(t) {
}
