package com.dorvilio.ai.ui.base

/** An OnVisibilityChangeListener that overrides only what it needs. */
open class SimpleOnVisibilityChangeListener : OnVisibilityChangeListener {
    override fun onHidden() {}
    override fun onFirstVisible() {}
    override fun onVisible() {}
    override fun onResumeFromAppBackground() {}
    override fun onResumeFromActivity() {}
}
