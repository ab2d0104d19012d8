package com.dorvilio.ai.base

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.base.BaseViewModel

/**
 * A list screen with a page status view ([initPageStatusView]): an empty list shows a message
 * there ([pageStatusEmpty]), tapping it asks again ([requestData]); content hides it.
 */
abstract class BasePageStatusFragment<VM : BaseViewModel, VB : ViewBinding> : BaseVMFragment<VM, VB>() {
    private var statusText: TextView? = null

    abstract fun initPageStatusView(): View

    abstract fun requestData()

    fun pageStatusContent() {
        statusText?.visibility = View.GONE
    }

    fun pageStatusEmpty(message: String) {
        val text = statusText ?: TextView(requireContext()).also { text ->
            text.gravity = Gravity.CENTER
            text.setTextColor(Color.WHITE)
            text.setOnClickListener { requestData() }
            (initPageStatusView() as ViewGroup).addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            statusText = text
        }
        text.text = message
        text.visibility = View.VISIBLE
    }

    /** A request of the screen timed out: its loading stops. */
    open fun requestTimeout() {
        dismissLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        statusText = null
    }
}
