/*
 * Stand-in for AgentWeb's WebLifeCycle (com.just.agentweb): the web view's end of life.
 */
package com.just.agentweb;

public interface WebLifeCycle {
    void onDestroy();
}
