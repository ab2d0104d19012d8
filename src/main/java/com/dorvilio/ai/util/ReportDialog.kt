/*
 * Builds two bottom sheets on the custom theme and returns each one already shown. In the report
 * sheet, the picked reason lives in a local that the label and submit listeners share: Submit
 * starts disabled, a label click stores the reason and enables Submit, and a submit passes the
 * reason and the typed words to the callback, then closes. The picture menu hides its delete row
 * and answers its report row with a fixed type.
 */
package com.dorvilio.ai.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.ReportBean
import com.dorvilio.ai.view.labels.LabelsView

/** The report sheet: one of the reasons, optional words; Submit hands them on once a reason is picked. */
fun showReportDialog(context: Context, inflater: LayoutInflater, event: (ReportBean) -> Unit): BottomSheetDialog {
    val dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(inflater.inflate(R.layout.dialog_sheet_report, null))
    val reasons = context.resources.getStringArray(R.array.report_reasons).toList()
    var reason: String? = null
    val submit = dialog.findViewById<AppCompatTextView>(R.id.text_submit)
    submit?.isEnabled = false
    dialog.findViewById<LabelsView>(R.id.labels)?.apply {
        // Each label shows its reason text, so the clicked position indexes straight back into
        // reasons.
        setLabels(reasons) { _, _, label -> label }
        setOnLabelClickListener { _, _, position ->
            reason = reasons[position]
            submit?.isEnabled = true
        }
    }
    submit?.clickWithTrigger {
        val picked = reason ?: return@clickWithTrigger
        // A missing text field gives an empty description, not null.
        event(ReportBean(picked, dialog.findViewById<AppCompatEditText>(R.id.edit_content)?.text?.toString() ?: ""))
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}

/** A generated picture's menu; its one entry, Report, hands on TxtToImageActivity.SETTING_TYPE_REPORT_TO_IMAGE. */
fun showPreviewImageSettingDialog(context: Context, event: (String) -> Unit): BottomSheetDialog {
    val dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme)
    dialog.setContentView(R.layout.dialog_sheet_delete)
    // Only the report row of this layout stays in view.
    dialog.findViewById<ConstraintLayout>(R.id.delete_constraintLayout)?.visibility = View.GONE
    dialog.findViewById<ConstraintLayout>(R.id.report_constraintLayout)?.clickWithTrigger {
        event("setting_type_report_to_image")
        dialog.dismiss()
    }
    dialog.show()
    return dialog
}
