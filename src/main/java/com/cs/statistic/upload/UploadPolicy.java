package com.cs.statistic.upload;

/**
 * How an operation record is uploaded: its switch mode (3 always, 0 only while the statistics
 * switch is on) and whether it goes out at once instead of with the next batch.
 */
public class UploadPolicy {
  public final int mode;
  public final boolean immediately;

  public UploadPolicy(int mode, Boolean immediately) {
    this.mode = mode;
    this.immediately = Boolean.TRUE.equals(immediately);
  }
}
