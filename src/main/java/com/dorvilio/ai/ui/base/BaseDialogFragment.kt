/*
 * Base for centered dialogs with a transparent window background. Two fields, read when the dialog
 * is created, control outside-touch cancelling and dimming. Repeat show calls are ignored and show
 * failures are swallowed, and lifecycle callbacks are forwarded to the analytics fragment tracker.
 */
package com.dorvilio.ai.ui.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import cn.thinkingdata.analytics.aop.FragmentTrackHelper
import com.dorvilio.ai.R

open class BaseDialogFragment : DialogFragment(){

    var canceledOnTouchOutside = true
    /**
     * Zero means nothing behind the dialog is dimmed. Both fields take effect only if they are set
     * before onCreateDialog runs.
     */
    var dimAmount = 0f

    /**
     * This is true only while the dialog is on screen and the fragment is not being removed.
     */
    fun isShowing() = (dialog?.isShowing == true && !isRemoving)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        val window = dialog.window
        if (null != window) {
            val wl = window.attributes
            wl?.dimAmount = dimAmount
            window.setBackgroundDrawableResource(R.color.transparent)
            window.setGravity(Gravity.CENTER)
        }
        return dialog
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * An already added fragment is skipped. Otherwise the transaction commits immediately, and any
     * Throwable is printed and swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) = try {
        if (isAdded) {
        } else {
            super.show(manager, tag)
            manager.executePendingTransactions()
            Unit
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
