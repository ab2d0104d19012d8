/*
 * Shows a bottom-sheet dialog after an ad fails to load, with a retry button and a close icon.
 * Each control runs a callback the caller supplied, then dismisses the sheet. onCreateDialog
 * styles the sheet and the navigation bar once the dialog appears. onCreateView inflates the
 * binding that onViewCreated wires up, and onDestroyView releases it. Each lifecycle override
 * calls super and then forwards the event to an analytics tracking helper.
 */
package com.dorvilio.ai.ui.reward.viewholders.ad

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat
import cn.thinkingdata.analytics.aop.FragmentTrackHelper
import cn.thinkingdata.analytics.aop.ThinkingDataAutoTrackHelper
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.RewardFragmentAdFailBottomSheetBinding

/**
 * Bottom sheet shown when ad loading fails.
 * Offers Retry and Close actions.
 */
class AdLoadFailedBottomSheet : BottomSheetDialogFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: RewardFragmentAdFailBottomSheetBinding? = null
    private val binding get() = _binding!!

    /**
     * Plain properties, so a fragment recreated by the system starts with both callbacks null, and
     * a click then only dismisses.
     */
    var onRetry: (() -> Unit)? = null
    var onClose: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Styling is deferred to the show listener so the sheet container can be looked up; if
        // that lookup returns null, neither the sheet nor the window is changed.
        dialog.setOnShowListener { dialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return@setOnShowListener
            // 设置背景透明
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            
            // 设置底部导航栏颜色
            val window = d.window
            if (window != null) {
                // The window needs this flag for navigationBarColor to take effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                val colorList = Color.parseColor("#1A1A1A")
                window.navigationBarColor = colorList
                
                // False keeps the navigation bar icons light so they stay readable on the dark
                // bar.
                val navInsets = WindowCompat.getInsetsController(window, window.decorView)
                //背景色为深色
                navInsets.isAppearanceLightNavigationBars = false
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RewardFragmentAdFailBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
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
        // The callback runs before dismissal; dismissAllowingStateLoss still dismisses if state
        // was already saved, but that dismissal is not kept in saved state.
        binding.btnRetry.setOnClickListener {
            onRetry?.invoke()
            dismissAllowingStateLoss()
            ThinkingDataAutoTrackHelper.trackViewOnClick(it)
        }

        binding.iconContainer.setOnClickListener {
            onClose?.invoke()
            dismissAllowingStateLoss()
            ThinkingDataAutoTrackHelper.trackViewOnClick(it)
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
