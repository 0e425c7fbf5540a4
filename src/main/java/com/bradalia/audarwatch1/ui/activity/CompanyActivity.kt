/*
 * Shows a website in the layout's WebView with JavaScript on, choosing the page by system
 * language; only initView and layoutId do any work.
 */
package com.bradalia.audarwatch1.ui.activity

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bradalia.audarwatch1.R
import com.bradalia.audarwatch1.base.BaseActivity

class CompanyActivity :BaseActivity(){


    override fun initData() {

    }

    override fun start() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {

        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        // A plain WebViewClient keeps clicked links loading inside this WebView rather than in an
        // outside browser.
        findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
        // Chinese-language systems get the Chinese site, all others the English one
        val systemLanguage = resources.configuration.locale.language
        // The locale's language code decides: "zh" loads the Chinese page, while "en" or "fr"
        // loads the English one.
        if (systemLanguage.contains("zh"))
        findViewById<WebView>(R.id.web_view).loadUrl("https://www.vendor.example/cn/")
        else
            findViewById<WebView>(R.id.web_view).loadUrl("https://www.vendor.example/en/")
    }

    override fun layoutId(): Int {
        return R.layout.activity_company
    }
}
