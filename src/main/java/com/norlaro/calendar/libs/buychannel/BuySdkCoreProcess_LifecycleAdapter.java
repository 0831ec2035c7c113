/*
 * Routes lifecycle events from a LifecycleOwner to BuySdkCoreProcess: ON_START calls its onStart
 * and ON_STOP calls its onStop, each passing the owner along, while other events do nothing.
 */
package com.norlaro.calendar.libs.buychannel;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BuySdkCoreProcess_LifecycleAdapter implements GeneratedAdapter {
  final BuySdkCoreProcess process;

  BuySdkCoreProcess_LifecycleAdapter(BuySdkCoreProcess process) {
    this.process = process;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No handler listens to ON_ANY, so the any-event pass returns at once.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger, the handler runs only if the logger approves the call, which lets it
      // suppress a repeat. Without a logger it always runs.
      if (!hasLogger || logger.approveCall("onStart", 2)) {
        process.onStart(owner);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onStop", 2)) {
        process.onStop(owner);
      }
    }
  }
}
