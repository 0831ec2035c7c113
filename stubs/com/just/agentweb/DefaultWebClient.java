/*
 * Stand-in for AgentWeb (com.just.agentweb): only the page-opening choices the app names.
 */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {DERECT, ASK, DISALLOW}
}
