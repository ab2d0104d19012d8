package com.dorvilio.ai.webview.event

/** A web page finished loading in the app's web view. */
data class OnWebViewFinishEvent(val url: String)
