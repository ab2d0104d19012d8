/*
 * Renders one refuel credit pack as a FlexibleAdapter list item in the double-credits layout. It
 * shows the pack's credits, description, price, discount badge and selected state from the
 * RefuelPackData it holds. createViewHolder binds the inflated view, and bindViewHolder fills it.
 * A tap on the card reports the position and pack to the optional listener and records the click
 * for analytics.
 */
package com.dorvilio.ai.ui.pay.item

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.thinkingdata.analytics.aop.ThinkingDataAutoTrackHelper
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ItemCreditsDoubleBinding
import com.dorvilio.ai.network.bean.RefuelPackData
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

//双倍积分
class DoubleCreditsFlexibleItem(
    var bean: RefuelPackData,
    var mContext: Context?, listener: OnItemListener?
) : AbstractFlexibleItem<DoubleCreditsFlexibleItem.DoubleCreditsFlexibleItemViewHolder>() {

    val listener: OnItemListener? = listener
    /**
     * Always false, even for the same instance, while every instance shares one class-wide hash
     * code, so equality lookups never match this item.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }

    override fun hashCode(): Int {
        return DoubleCreditsFlexibleItem::class.java.hashCode()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_credits_double
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): DoubleCreditsFlexibleItemViewHolder {
        val binding = ItemCreditsDoubleBinding.bind(view)
        return DoubleCreditsFlexibleItemViewHolder(binding)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: DoubleCreditsFlexibleItemViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        holder.binding.apply {
            // discount is the fraction of full price paid, truncated toward zero after scaling.
            // For example, 0.75 gives (1 - 0.75) * 100 = 25 and the label "25%". A value of 1 or
            // more gives 0 or less and hides the whole badge container.
            val discount = ((1 - bean.discount) * 100).toInt()
            if (discount > 0) {
                tvDiscount.text = "$discount%"
                llyDiscount.visibility = View.VISIBLE
            } else {
                llyDiscount.visibility = View.GONE
            }
            textCreditsAmount.text = bean.credits.toString()
            tvDesc.text = bean.desc
            // A non-empty formattedPrice is used as is; otherwise amount is divided by 100 and
            // prefixed with "$".
            textCreditsPrice.text =
                if (!bean.formattedPrice.isNullOrEmpty()) bean.formattedPrice else "$" + bean.amount / 100
            // The highlight follows bean.isSelect alone. This item never changes that flag, so the
            // selection only moves when the owner updates it and the item is bound again.
            if (bean.isSelect) {
                rly.setBackgroundResource(R.drawable.bg_r_12_c_black_stroke_1_d4ff00)
                textCreditsPrice.setBackgroundResource(R.drawable.bg_r_10_c_d4ff00_20)
            } else {
                rly.setBackgroundResource(R.drawable.bg_r_12_c_ffffff1a_10_stroke_0_4_3a3a3a)
                textCreditsPrice.setBackgroundResource(R.drawable.bg_r_10_c_ffffff_8)
            }
            // Reports the position passed to this bind call together with the bound pack, then
            // records the click for analytics.
            rly.setOnClickListener {
                listener?.onItemClick(position, bean)
                ThinkingDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    inner class DoubleCreditsFlexibleItemViewHolder(var binding: ItemCreditsDoubleBinding) :
        RecyclerView.ViewHolder(binding.root)

    interface OnItemListener {
        fun onItemClick(pos: Int, bean: RefuelPackData)
    }


}
