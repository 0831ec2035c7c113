/*
 * Stand-in for AgentWeb (com.just.agentweb): its web view client, the framework's as it is.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
