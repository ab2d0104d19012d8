/*
 * Applies the same full-screen setup as the bottom-sheet base, but on a plain DialogFragment. The
 * theme, window flags and sheet height depend on isFullScreen, and lifecycle events go to
 * FragmentTrackHelper. The one difference in behavior is that the bottom sheet container is looked
 * up with a null check.
 */
package com.dorvilio.ai.base

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import cn.thinkingdata.analytics.aop.FragmentTrackHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvilio.ai.R
import com.dorvilio.ai.util.DeviceUtils

abstract class BaseFullScreenDialogFragment : DialogFragment() {
    override fun getTheme(): Int {
        // At or below API 30, full-screen dialogs get the v11 style; otherwise they get the
        // default style.
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && isFullScreen()) {
            R.style.EdgeToEdgeBottomDialog_v11
        } else {
            R.style.EdgeToEdgeBottomDialog
        }
    }

    open fun isFullScreen() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            window?.apply {
                if (isFullScreen()) {
                    // Together with the NO_LIMITS and IN_SCREEN flags below, this lets the window
                    // extend past the screen decorations to match the MATCH_PARENT layout.
                    WindowCompat.setDecorFitsSystemWindows(this, false)
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
                }
                // Set in both modes, so even a non-full-screen dialog's window is as tall as the
                // real screen, and 0.3 dims what lies behind it.
                attributes?.height = DeviceUtils.getRealScreenHeight(requireContext())
                attributes?.dimAmount = 0.3f
                setBackgroundDrawableResource(R.color.transparent)
            }
        }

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
        val rootView = dialog!!.findViewById<View>(R.id.design_bottom_sheet)
        // The container may be absent here, so the height change is skipped instead of throwing,
        // though dialog itself is still asserted non-null.
        if (rootView != null) {
            BottomSheetBehavior.from(rootView)
            rootView.layoutParams.height = if (isFullScreen()) DeviceUtils.getRealScreenHeight(requireContext()) else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
