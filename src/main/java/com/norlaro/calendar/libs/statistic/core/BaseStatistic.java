/*
 * Provides statistics helpers: appendNonNull builds record text null-safely, and uploadStatistic
 * logs each record when logging is on, then hands it to StatisticUploader. The first upload-policy
 * argument picks the path: immediately_always and immediately_care_switch each send with their own
 * UploadPolicy. Anything else, or no argument, uses the plain uploadData call.
 */
package com.norlaro.calendar.libs.statistic.core;

import android.app.Application;

import com.norlaro.calendar.log.AppLog;
import com.cs.bd.commerce.util.io.BufferUtils;
import com.cs.statistic.upload.UploadPolicy;

public abstract class BaseStatistic {

  public enum SatisticsUploadPolicy {
    /**
     * 默认
     */
    default_policy,
    /**
     * 立刻上传
     */
    immediately_always,
    /**
     * 立刻上传，总开关开启时有效
     */
    immediately_care_switch
  }

  /**
   * A null slot appends an empty string, so no literal "null" text enters the record; for example,
   * "a" plus null stays "a".
   */
  public static StringBuffer appendNonNull(StringBuffer sb, String slot) {
    return sb.append(slot == null ? "" : slot);
  }

  /**
   * 上传数据
   *
   * @param context Application
   * @param logId 日志id
   * @param funId 用于区分数据的fun_id
   * @param sb 数据内容
   * @param policys 上传策略
   */
  protected static void uploadStatistic(
      Application context, int logId, int funId, StringBuffer sb, SatisticsUploadPolicy... policys) {
    // The buffer is converted to text for the log only when logging is enabled.
    if (AppLog.isLoggable()) {
      AppLog.d("LoopArtStatistic",
          "logId:" + logId + ", funId:" + funId + "-->" + BufferUtils.asString(sb));
    }
    // Only policys[0] is read; extra policies are ignored, and an empty array falls through to the
    // default upload.
    if (policys.length > 0 && policys[0] == SatisticsUploadPolicy.immediately_always) {
      StatisticUploader.Companion
          .uploadDataWithPolicy(context, logId, funId, BufferUtils.asString(sb), null,
              new UploadPolicy(3, Boolean.TRUE));
    } else if (policys.length > 0 && policys[0] == SatisticsUploadPolicy.immediately_care_switch) {
      StatisticUploader.Companion
          .uploadDataWithPolicy(context, logId, funId, BufferUtils.asString(sb), null,
              new UploadPolicy(0, Boolean.TRUE));
    } else {
      StatisticUploader.Companion.uploadData(context, logId, funId, BufferUtils.asString(sb), null);
    }
  }
}
