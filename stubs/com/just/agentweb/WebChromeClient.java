/*
 * Stand-in for AgentWeb (com.just.agentweb): its chrome client, the framework's as it is.
 */
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
