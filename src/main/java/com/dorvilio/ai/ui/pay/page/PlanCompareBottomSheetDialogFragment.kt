/*
 * A bottom sheet that puts the price passed to newInstance into the premium column's text.
 */
package com.dorvilio.ai.ui.pay.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvilio.ai.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Compares the free use with the premium plan at its weekly price. */
class PlanCompareBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_plan_compare, container, false)
        // A missing price argument becomes an empty string. requireArguments throws if the sheet
        // was built without newInstance.
        view.findViewById<TextView>(R.id.text_premium_price)?.text =
            getString(R.string.plan_compare_premium_price, requireArguments().getString(KEY_PRICE).orEmpty())
        return view
    }

    companion object {
        private const val KEY_PRICE = "price"

        /**
         * The price is carried in the arguments Bundle so it survives the fragment manager
         * recreating the sheet.
         */
        fun newInstance(priceStr: String) = PlanCompareBottomSheetDialogFragment().apply {
            arguments = Bundle().apply { putString(KEY_PRICE, priceStr) }
        }
    }
}
