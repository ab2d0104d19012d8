package com.dorvilio.ai.ui.base

/** What a VisibilityAwareFragment reports as it shows and hides. */
interface OnVisibilityChangeListener {
    fun onHidden()
    fun onFirstVisible()
    fun onVisible()
    fun onResumeFromAppBackground()
    fun onResumeFromActivity()
}
