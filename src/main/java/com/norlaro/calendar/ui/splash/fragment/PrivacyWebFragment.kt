/*
 * Shows a full-screen dialog that loads a URL in a WebView run by AgentWeb, under a title and with
 * a text button that closes it. newInstance stores the url and title in the arguments bundle and
 * the callback in a field. onCreate reads the bundle back, onStart sizes the window, and
 * onViewCreated builds the web view and starts loading it. onDestroyView tears the web view down.
 * The callback lives only in a field, so a fragment that the system recreates from its arguments
 * has no callback.
 */
package com.norlaro.calendar.ui.splash.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.norlaro.calendar.R
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.xx.wf.ui.splash.BasePrivacyFragment

class PrivacyWebFragment : BasePrivacyFragment() {
    private val webChromeClient = WebChromeClient()
    private val webViewClient = WebViewClient()
    private var titleView: TextView? = null
    private var closeView: TextView? = null
    private var webContainer: FrameLayout? = null
    private var agentWeb: AgentWeb? = null
    private var url:String? =null
    private var title:String? =null
    /**
     * Notified after the close button dismisses the dialog; it stays null unless setCallback runs.
     */
    private var callback:DismissCallback? =null


    interface DismissCallback{
        fun onDismiss()
    }

    fun setCallback(callback: DismissCallback){
        this.callback = callback
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, url and title stay null.
        arguments?.let { bundle ->
            url = bundle.getString("url")
            title = bundle.getString("title")

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privacy_web, container, false)
    }

    override fun onStart() {
        super.onStart()
        (dialog as Dialog).window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Looks up the platform title divider by name and clears its colour; the safe call covers
        // a dialog that has no such divider.
        val dividerId = resources.getIdentifier("android:id/titleDivider", null, null)
        val divider = dialog!!.findViewById<View>(dividerId)
        divider?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        titleView = root.findViewById(R.id.title)
        closeView = root.findViewById(R.id.tv_close)
        closeView?.setOnClickListener {
            dismiss()
            callback?.onDismiss()

        }
        titleView?.text = title


        webContainer = root.findViewById<FrameLayout?>(R.id.container)
      // The WebView is added to webContainer so that it fills it, with AgentWeb's default progress
      // indicator; the settings below apply before createAgentWeb builds the instance.
      val agent =  AgentWeb.with(this).setAgentWebParent(webContainer!!, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)).useDefaultIndicator()
      agent.setWebViewClient(webViewClient)
      agent.setWebChromeClient(webChromeClient)
      // Layout shown when the main frame fails to load.
      agent.setMainFrameErrorView(R.layout.web_loading_page,-1)
      agent.setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
      agent.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
      agent.interceptUnkownUrl()
      val preAgentWeb = agent.createAgentWeb()
      // ready() runs before go(url); go starts loading and returns the AgentWeb that is kept for
      // teardown.
      preAgentWeb.ready()
      agentWeb = preAgentWeb.go(url)
    }

    override fun onDestroyView() {
        // Destroys the WebView through AgentWeb's lifecycle while the view hierarchy still exists,
        // then drops the reference so a later view starts with a new instance.
        agentWeb?.webLifeCycle?.onDestroy()
        agentWeb = null
        super.onDestroyView()
    }

    companion object factory {
        /**
         * Puts url and title into the arguments so they survive recreation; the callback goes into
         * a field only.
         */
        fun newInstance(url:String,title:String,callback: DismissCallback)= PrivacyWebFragment().apply {
            this.arguments = Bundle().apply {
                putString("url",url)
                putString("title",title)
            }
            setCallback(callback)
        }
    }
}
