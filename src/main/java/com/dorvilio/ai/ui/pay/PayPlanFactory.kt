/*
 * Binds UserPlansDetailData items to plan cards in an assembly-adapter RecyclerView. The factory
 * claims only UserPlansDetailData items and builds MyItem holders. onConfigViews sets up each
 * holder's inner list and click handler, while onSetData fills in the price, description lines,
 * selection state and a discount note on every bind. A click hands the holder's current data and
 * position to the supplied listener.
 */
package com.dorvilio.ai.ui.pay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ItemPayPlanBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.UserPlansDetailData
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.setPartialColoredClickableText
import com.dorvilio.ai.widget.VSpaceItemDecoration

import java.math.BigDecimal
import java.math.RoundingMode

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class PayPlanFactory(val onItemClickListener: OnItemClickListener) : AssemblyRecyclerItemFactory<PayPlanFactory.MyItem>() {

    override fun isTarget(data: Any): Boolean = data is UserPlansDetailData

    override fun createAssemblyItem(parent: ViewGroup): MyItem {
        // attachToParent is false because the RecyclerView adds the item view itself.
        val binding = ItemPayPlanBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MyItem(binding)
    }

    inner class MyItem(private val binding: ItemPayPlanBinding) : AssemblyRecyclerItem<UserPlansDetailData>(binding.root) {

        private var mContext: Context? = null

        /**
         * Holder setup is kept apart from binding, so the spacing decoration is added here and not
         * once more on every rebind.
         */
        override fun onConfigViews(context: Context) {
            mContext = context

            binding.payPlanListInfo.layoutManager = LinearLayoutManager(context)

            mContext?.let {
                binding.payPlanListInfo.addItemDecoration(VSpaceItemDecoration(it.resources.getDimensionPixelSize(R.dimen.dimen_8dp)))
            }

            binding.clickView.clickWithTrigger {
                if (VivaLog.getLogLevel() <= Log.ERROR) {
                    Log.e("VivaLog", "clickView payPlanCard clicked at position $adapterPosition")
                }
                // data and adapterPosition are read when the click happens, so a recycled holder
                // reports the item it currently shows.
                onItemClickListener.onClickListener(data, adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onSetData(position: Int, itemData: UserPlansDetailData) {
            val isSelected = itemData.isSelected
            binding.payPlanCard.setBackgroundResource(if (isSelected) R.drawable.bg_radius_12_1c1c1c_stroke_1 else R.drawable.bg_radius_12_1c1c1c)
            binding.imgCurrentPlan.visibility = if (itemData.isCurrentPLan) View.VISIBLE else View.GONE
            binding.payPlanType.text = itemData.name

            val pricingPhase = itemData.pricingPhases
            // Store pricing wins when its phase list is non-empty: the first phase's formatted
            // price is shown and the description made visible; otherwise the price is built from
            // amount and discount.
            if (pricingPhase != null && !pricingPhase.pricingPhaseList.isNullOrEmpty()) {
                binding.payPlanCost.text = itemData.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
                binding.payPlanDescription.visibility = View.VISIBLE
            } else {
                // Only "CNY" maps to ¥; every other currency code, including unknown ones, shows
                // $.
                val priceText = when (itemData.currency) {
                    "CNY" -> "¥"
                    else -> "$"
                }
                // discount acts as a percentage and the result is rounded half-up to two places,
                // e.g. amount 1000 with discount 80 gives "$800.00".
                binding.payPlanCost.text = priceText + BigDecimal.valueOf(itemData.amount * itemData.discount / 100).setScale(2, RoundingMode.HALF_UP).toString()
                binding.payPlanDescription.visibility = View.GONE
            }
            // split with a String delimiter is not a regex, so lines break at the literal two
            // characters backslash and n, not at newline characters; a desc without them gives a
            // single line.
            val descriptionData = itemData.desc.split("\\n")
            // A new adapter on each bind replaces the lines of whatever item the holder showed
            // before.
            val descriptionListAdapter = AssemblyRecyclerAdapter(descriptionData)
            descriptionListAdapter.addItemFactory(PayPlanDetailFactory())
            binding.payPlanListInfo.adapter = descriptionListAdapter
            //显示折扣
            if (itemData.isMonthCycle && itemData.yearAmount != 0L) {
                val monthAmount = BigDecimal(itemData.amount)
                // Dividing by 100 always terminates, so this unscaled divide cannot fail on a
                // repeating result; the monthly step below fixes ten decimal places.
                val yearlyDiscountedPrice = BigDecimal(itemData.yearAmount * itemData.yearDiscount).divide(BigDecimal(100))
                val monthlyDiscountedPrice = yearlyDiscountedPrice.divide(BigDecimal(12), 10, RoundingMode.HALF_UP)
                // Gives the saving of the yearly plan's monthly equivalent against the monthly
                // price, rounded to a whole percent: amount 1000, yearAmount 12000 and
                // yearDiscount 50 give 6000 a year, 500 a month, so 50.
                val discountRate = monthAmount.subtract(monthlyDiscountedPrice)
                        .divide(monthAmount, 10, RoundingMode.HALF_UP)
                        .multiply(BigDecimal("100"))
                        .setScale(0, RoundingMode.HALF_UP)
                //需要设置不同的颜色
                val description = binding.payPlanDescription.context.getString(R.string.discount_old_page, discountRate.toString())
                binding.payPlanDescription.text = description
                // Passes the rate followed by a percent sign and the colour #B5FF00, with an empty
                // click action.
                binding.payPlanDescription.setPartialColoredClickableText(binding.payPlanDescription.text.toString(), "$discountRate%", Color.parseColor("#B5FF00")
                ) {
                }
                binding.payPlanUnit.text = binding.payPlanUnit.context.getString(R.string.month)
            } else {
                // Setting GONE here overrides the VISIBLE from the store-price branch, so plans
                // without the discount note never show a description.
                binding.payPlanDescription.text = ""
                binding.payPlanDescription.visibility = View.GONE
                binding.payPlanUnit.text = binding.payPlanUnit.context.getString(R.string.year)
            }
        }

    }
}
