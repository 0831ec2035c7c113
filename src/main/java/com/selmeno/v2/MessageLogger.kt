/*
 * Forwards each message unchanged to TTKLog.logInfo, for use wherever a String-to-Unit function is
 * expected.
 */
package com.selmeno.v2

internal object MessageLogger : (String) -> Unit {
  override fun invoke(message: String) {
    log(message)
  }

  private fun log(message: String) {
    TTKLog.logInfo(message)
  }
}
