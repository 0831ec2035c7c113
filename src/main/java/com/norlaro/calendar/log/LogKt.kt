package com.norlaro.calendar.log

// These log functions do nothing; their bodies are empty.
fun logDebug(msg: String?) {
}

/**
 * A null msg is accepted and never read.
 */
fun logInfo(
    tag: String,
    msg: String?
) {
}

fun logWarn(
    tag: String,
    msg: String?
) {
}


fun logError(
    tag: String,
    msg: String?
) {
}
