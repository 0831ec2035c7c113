/*
 * Logs each received TTKInfo after a fixed message through TTKLog.logInfo.
 */
package com.selmeno.v2

internal object ActivationChangedLogger : (TTKInfo) -> Unit {
  override fun invoke(info: TTKInfo) {
    log(info)
  }

  private fun log(info: TTKInfo) {
    TTKLog.logInfo("因预识别和激活用户身份发生改变 重新上报45成功$info")
  }
}
