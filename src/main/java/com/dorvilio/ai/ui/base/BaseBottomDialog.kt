/*
 * Base for bottom-sheet dialogs. The dialog opens fully expanded at the bottom of the window with
 * a light dim, padded above the navigation bar. When a page name is set, it reports show, click
 * and close events. Subclasses supply the content container through getParentView. Window settings
 * are applied in onCreateDialog and sheet behaviour in onStart, and getReportMap builds the event
 * parameters for show, reportClick and onDismiss.
 */
package com.dorvilio.ai.ui.base

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import cn.thinkingdata.analytics.aop.FragmentTrackHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorvilio.ai.R
import com.dorvilio.ai.util.DeviceUtils
import com.dorvilio.ai.util.trace.EventUploadUtil

abstract class BaseBottomDialog : BottomSheetDialogFragment() {
    companion object {
        const val CLICK_REPORT_BUTTON = "button"
        const val CLICK_REPORT_CONTENT = "content"
    }

    /**
     * When empty, no show_popup, click_popup or close_popup event is sent.
     */
    var reportPageName: String = ""
    var reportFrom: String = ""

    /**
     * This is read only in onCreateDialog, so any other animation style must be assigned before
     * the dialog is created.
     */
    var inAnim = R.style.CreditsRewardDialogAnimation

    abstract fun getParentView(): ViewGroup
    override fun dismiss() {
        // Dismissing while allowing state loss avoids the exception that plain dismiss throws
        // after the host has saved its state.
        super.dismissAllowingStateLoss()
    }

    override fun getTheme() = R.style.EdgeToEdgeBottomDialog

    fun isShowing() = (dialog?.isShowing == true && !isRemoving)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        if (null != window) {
            val wl = window.attributes
            wl?.dimAmount = 0.3f
            wl?.windowAnimations = inAnim
            window.setBackgroundDrawableResource(R.color.transparent)
            window.setGravity(Gravity.BOTTOM)
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (reportPageName.isEmpty()) return
        EventUploadUtil.reportEvent("close_popup", getReportMap())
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

    override fun onStart() {
        super.onStart()
        // The bottom padding equals the navigation bar height held by DeviceUtils, which keeps
        // content above that bar.
        getParentView().setPadding(0,0,0, DeviceUtils.mNavBarHeight)
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior: BottomSheetBehavior<out View?> =
                BottomSheetBehavior.from(bottomSheet)
                // The sheet opens fully expanded, and because of skipCollapsed, dragging it down
                // hides it instead of stopping at a peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                behavior.isHideable = true
                behavior.isFitToContents = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isCancelable = true
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * With reportPageName "home" and an empty reportFrom, this gives {page_name=home}. Adding
     * reportFrom "banner" also puts from=banner. Each call returns a new map, so callers can add
     * keys to it.
     */
    private fun getReportMap() = mutableMapOf("page_name" to reportPageName).also {
        if (!TextUtils.isEmpty(reportFrom)){
            it["from"] = reportFrom
        }
    }

    /**
     * For example, reportClick(CLICK_REPORT_BUTTON) sends click_popup with click_content=button
     * alongside the page fields.
     */
    fun reportClick(clickContent: String) {
        if (reportPageName.isEmpty()) return
        EventUploadUtil.reportEvent(
            "click_popup", getReportMap().also {
                it["click_content"] = clickContent
            }
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * An already added fragment is left alone. Otherwise the transaction is committed at once, so
     * the dialog exists when show returns. Any Throwable is printed and swallowed.
     */
    override fun show(manager: FragmentManager, tag: String?) = try {
        if (isAdded) {
        } else {
            if (reportPageName.isNotEmpty()){
                EventUploadUtil.reportEvent("show_popup", getReportMap())
            }
            super.show(manager, tag)
            manager.executePendingTransactions()
            Unit
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
