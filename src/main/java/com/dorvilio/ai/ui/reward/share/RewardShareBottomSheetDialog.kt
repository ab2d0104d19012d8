/*
 * Bottom sheet that shows share options in a horizontal list, where tapping one calls the caller's
 * callback and closes the sheet. newInstance puts a copy of the list in the arguments bundle and
 * keeps the callback in a field. onCreate reads the list back, onCreateDialog styles the sheet and
 * navigation bar once the dialog shows, and onViewCreated builds the adapter and submits the list.
 * The sheet must come from newInstance to get both list and callback, and shareList is filled in
 * onCreate before onViewCreated reads it.
 */
package com.dorvilio.ai.ui.reward.share

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.veltatix.third.selectorhelper.ShapeHelper
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.ShareData
import com.dorvilio.ai.util.dpf

class RewardShareBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Stays empty until onCreate reads the arguments, and remains empty if none were set.
     */
    private var shareList: List<ShareData> = emptyList()
    /**
     * Set only by newInstance and held only in this field, not in the arguments, so it is invoked
     * null-safely.
     */
    private var onShareClick: ((ShareData) -> Unit)? = null

    companion object {
        private const val KEY_SHARE_LIST = "key_share_list"

        fun newInstance(
            shareList: List<ShareData>,
            onShareClick: (ShareData) -> Unit
        ): RewardShareBottomSheetDialog {
            return RewardShareBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    // putParcelableArrayList needs an ArrayList, so the list is copied into one.
                    putParcelableArrayList(KEY_SHARE_LIST, ArrayList(shareList))
                }
                this.onShareClick = onShareClick
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null arguments or a missing key both give an empty list.
        shareList = arguments?.getParcelableArrayList<ShareData>(KEY_SHARE_LIST) ?: emptyList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The sheet container is looked up when the dialog shows. If it is not found, the safe
        // call skips the background.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(
                com.dorvilio.ai.R.id.design_bottom_sheet
            )
            bottomSheet?.background = createSheetBg()

            bottomSheetDialog.window?.let { window ->
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                // White navigation bar
                window.navigationBarColor = "#ffffff".toColorInt()

                // Light navigation bar appearance gives dark icons that stay visible on the white
                // bar.
                val wic = WindowCompat.getInsetsController(window, window.decorView)
                wic.isAppearanceLightNavigationBars = true
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.reward_dialog_share_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if the layout lacks this id, unlike findViewById, which returns
        // null.
        val recyclerView = view.requireViewById<RecyclerView>(R.id.dialog_share_rv)

        val shardHandle = view.requireViewById<View>(R.id.dialog_shard_handle)
        // The drag handle gets a filled rectangle with 2dp rounded corners.
        shardHandle.background = ShapeHelper.getInstance()
            .shape(GradientDrawable.RECTANGLE)
            .solidColor("#42000000")
            .cornerRadius(2f.dpf)
            .create()

        // Each tap forwards the item and then dismisses the sheet. With no callback set, the sheet
        // is only dismissed.
        val adapter = RewardShareAdapter { item ->
            onShareClick?.invoke(item)
            dismiss()
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Submitting after the adapter is attached fills the list from an empty start.
        adapter.submitList(shareList)
    }

    /**
     * Only the top-left and top-right corners are rounded, 20dp each, so the bottom edge stays
     * square.
     */
    private fun createSheetBg(): GradientDrawable =
        ShapeHelper.getInstance().shape(GradientDrawable.RECTANGLE)
            .solidColor("#ffffff")
            .tlRadius(20.dpf)
            .trRadius(20.dpf)
            .create() as GradientDrawable
}
