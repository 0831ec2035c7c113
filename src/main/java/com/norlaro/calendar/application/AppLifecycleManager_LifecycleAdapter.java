/*
 * Routes lifecycle events from a LifecycleOwner to AppLifecycleManager: ON_START calls its onStart
 * and ON_STOP calls its onStop, each passing the owner along, while other events do nothing.
 */
package com.norlaro.calendar.application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppLifecycleManager_LifecycleAdapter implements GeneratedAdapter {
  final AppLifecycleManager manager;

  AppLifecycleManager_LifecycleAdapter(AppLifecycleManager manager) {
    this.manager = manager;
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
        manager.onStart(owner);
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onStop", 2)) {
        manager.onStop(owner);
      }
    }
  }
}
