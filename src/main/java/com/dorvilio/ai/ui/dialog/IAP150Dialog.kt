/*
 * Shows a bottom sheet offering a credit pack whose credit count and price string come from the
 * arguments built by newInstance. The host sets the buy and dismiss callbacks after creating it:
 * onViewCreated wires the buy button to the first, and onDismiss calls the second.
 */
package com.dorvilio.ai.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.DialogIap150Binding
import com.dorvilio.ai.ui.base.BaseBottomDialog
import com.dorvilio.ai.util.clickWithTrigger

/** The 150-credit limited pack: its credits and store price, and a buy button. */
class IAP150Dialog : BaseBottomDialog() {
    companion object {
        /**
         * The values go into the arguments bundle rather than into fields, because a recreated
         * fragment gets its arguments back but not its fields.
         */
        fun newInstance(from: String, price: String, credits: Int) = IAP150Dialog().apply {
            arguments = Bundle().apply {
                putString("from", from)
                putString("price", price)
                putInt("credits", credits)
            }
        }
    }

    private lateinit var binding: DialogIap150Binding
    /**
     * These are kept in fields, so a recreated dialog has both callbacks null until the host sets
     * them again. Until then the ?.invoke calls do nothing.
     */
    private var onPayPurchaseClick: (() -> Unit)? = null
    private var onTheDismissListener: (() -> Unit)? = null

    fun setOnPayPurchaseClick(listener: () -> Unit) {
        onPayPurchaseClick = listener
    }

    fun setOnTheDismissListener(listener: () -> Unit) {
        onTheDismissListener = listener
    }

    override fun getParentView(): ViewGroup = binding.root

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogIap150Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        reportFrom = args.getString("from").orEmpty()
        binding.textTitle.text = getString(R.string.iap150_title, args.getInt("credits"))
        binding.btnBuy.text = getString(R.string.iap150_buy, args.getString("price"))
        binding.btnBuy.clickWithTrigger { onPayPurchaseClick?.invoke() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onTheDismissListener?.invoke()
    }
}
