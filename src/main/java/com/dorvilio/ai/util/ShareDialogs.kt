package com.dorvilio.ai.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.view.SaveLoadingView

private val SHARE_MENU_TYPES = listOf(
    "share_menu_download", "share_menu_edit_video", "share_menu_copy_link", "share_menu_copy_prompt", "share_menu_remix",
    "share_menu_report", "share_menu_system", "share_menu_ins", "share_menu_tiktok", "share_menu_facebook",
    "share_menu_youtube", "share_menu_twitter", "share_menu_publish", "share_menu_delete",
)

/**
 * A video's share sheet: each row answers its share_menu_* type; a video of the user's own
 * history ([launchType] launch_history) may also be published or deleted. Once shown, the sheet
 * gives its height (as a number), and "dialog_dismiss" when it closes.
 */
fun showShareSheetDialog(activity: Activity, launchType: String?, videoData: VideoData, event: (String) -> Unit): BottomSheetDialog {
    val dialog = BottomSheetDialog(activity)
    val titles = activity.resources.getStringArray(R.array.share_menu_titles)
    val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    val own = launchType == "launch_history"
    SHARE_MENU_TYPES.forEachIndexed { i, type ->
        if (!own && (type == "share_menu_publish" || type == "share_menu_delete")) return@forEachIndexed
        rows.addView(AppCompatTextView(activity).apply {
            text = titles[i]
            setPadding(48, 32, 48, 32)
            clickWithTrigger {
                dialog.dismiss()
                event(type)
            }
        })
    }
    dialog.setContentView(rows)
    dialog.setOnDismissListener { event("dialog_dismiss") }
    dialog.setOnShowListener { rows.post { event(rows.height.toString()) } }
    dialog.show()
    return dialog
}

/** The save dialog: [onViews] gets its progress view, its hint and the group that shows progress. */
fun showSaveVideoLoadingDialog(activity: Activity, onViews: (SaveLoadingView?, AppCompatTextView?, Group?) -> Unit): BottomSheetDialog {
    val dialog = BottomSheetDialog(activity)
    dialog.setContentView(R.layout.dialog_save_video_loading)
    dialog.show()
    onViews(
        dialog.findViewById<SaveLoadingView>(R.id.save_loading_view),
        dialog.findViewById(R.id.hint_save_video),
        dialog.findViewById(R.id.group_save_video_loading),
    )
    return dialog
}

@JvmName("showSaveVideoLoadingDialogOf")
fun Activity.showSaveVideoLoadingDialog(onViews: (SaveLoadingView?, AppCompatTextView?, Group?) -> Unit) = showSaveVideoLoadingDialog(this, onViews)

/** Asks before the account goes; a member ([isMember]) is told the subscription is the store's. Confirming answers "dialog_delete_my_account". */
fun showDeleteAccountDialog(context: Context, inflater: LayoutInflater, isMember: Boolean, event: (String) -> Unit) {
    AlertDialog.Builder(context)
        .setTitle(R.string.delete_account_title)
        .setMessage(if (isMember) R.string.delete_account_member_message else R.string.delete_account_message)
        .setPositiveButton(R.string.delete_account_confirm) { _, _ -> event("dialog_delete_my_account") }
        .setNegativeButton(R.string.delete_account_cancel, null)
        .show()
}

private val TEXT_TO_VIDEO_RATIOS = listOf("16:9", "9:16", "1:1", "4:3", "3:4")

/**
 * The text-to-video settings: the ratio ([whRatioType] chosen) and, with [showMotion], the motion
 * strength (0 to 30, at [motion]). Closing the sheet answers a SheetTextToVideoData.
 */
fun showTextToVideoSettingSheetDialog(context: Context, motion: Float, whRatioType: String, showMotion: Boolean, event: (Any) -> Unit): BottomSheetDialog {
    val dialog = BottomSheetDialog(context)
    var ratio = whRatioType
    val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 32, 48, 32) }
    val ratios = android.widget.RadioGroup(context).apply { orientation = LinearLayout.HORIZONTAL }
    TEXT_TO_VIDEO_RATIOS.forEach { value ->
        ratios.addView(android.widget.RadioButton(context).apply {
            text = value
            isChecked = value == whRatioType
            setOnClickListener { ratio = value }
        })
    }
    val seekBar = android.widget.SeekBar(context).apply {
        max = 30
        progress = motion.toInt()
        visibility = if (showMotion) android.view.View.VISIBLE else android.view.View.GONE
    }
    content.addView(ratios)
    content.addView(seekBar)
    dialog.setContentView(content)
    dialog.setOnDismissListener { event(com.dorvilio.ai.network.bean.SheetTextToVideoData(ratio, seekBar.progress)) }
    dialog.show()
    return dialog
}
