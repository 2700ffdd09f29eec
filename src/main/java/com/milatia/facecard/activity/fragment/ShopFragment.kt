/*
 * Shop tab of Main2Activity: a web page. complete_rl covers the page until it has loaded; the title
 * bar's back arrow hides it (Main2Activity), webGoBack steps back in the page history.
 */
package com.milatia.facecard.activity.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import com.milatia.facecard.R

class ShopFragment : Fragment() {

    private val SHOP_URL = "http://iot.company.example/#/mobile/shop"

    val complete_rl: View?
        get() = view?.findViewById(R.id.complete_rl)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView: WebView = view.findViewById(R.id.shop_web)
        webView.settings.javaScriptEnabled = true
        // keeps links inside this WebView, so webGoBack has a history to go back in
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                complete_rl?.visibility = View.GONE
            }
        }
        webView.loadUrl(SHOP_URL)
    }

    fun webGoBack() {
        val webView = view?.findViewById<WebView>(R.id.shop_web)
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        }
    }
}
