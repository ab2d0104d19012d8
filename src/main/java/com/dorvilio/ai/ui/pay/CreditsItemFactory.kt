/*
 * Supplies the recycler rows for refuel packs. isTarget claims RefuelPackData items,
 * createAssemblyItem inflates an ItemCreditsBinding row, and each MyItem binds the credit amount,
 * the price and the selection styling. The constructor's isRedeem flag switches every row between
 * coin pricing with redeem styling and money pricing with purchase styling. A row tap goes
 * straight to the supplied listener with the bound data and the adapter position. Selection is
 * read from each RefuelPackData's isSelect flag and never changed here.
 */
package com.dorvilio.ai.ui.pay

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.veltatix.base.utils.VivaLog
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ItemCreditsBinding
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.RefuelPackData
import com.dorvilio.ai.util.clickWithTrigger
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

/**
 * 说明：Credits 列表项的工厂类
 */
class CreditsItemFactory(private val isRedeem: Boolean,private val onItemClickListener: OnItemClickListener
) :
    AssemblyRecyclerItemFactory<CreditsItemFactory.MyItem>() {

    override fun createAssemblyItem(viewGroup: ViewGroup): CreditsItemFactory.MyItem {
        return MyItem(ItemCreditsBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
    }

    /**
     * Only RefuelPackData entries are built by this factory, so any other object in the list must
     * be matched by a different factory.
     */
    override fun isTarget(o: Any): Boolean {
        return o is RefuelPackData
    }


    inner class MyItem(private val binding: ItemCreditsBinding) :
        AssemblyRecyclerItem<RefuelPackData>(binding.root) {

        private var mContext:Context? = null

        /**
         * Runs when the row view is set up, before any onSetData call. The stored context is what
         * onSetData uses to resolve text colours. While it is null, the text colour is simply left
         * unchanged.
         */
        override fun onConfigViews(context: Context) {
            mContext = context
            //Purchase Now
            itemView.clickWithTrigger {
                if (VivaLog.logLevel <= Log.ERROR) {
                    Log.e("VivaLog", "Purchase Now adapterPosition: $adapterPosition")
                }
                // Sends whatever pack was most recently bound to this reused view, together with
                // its current position, so the listener decides what a tap means.
                onItemClickListener.onClickListener(data,adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onSetData(i: Int, bean: RefuelPackData) {
            binding.textCreditsAmount.text = bean.credits.toString()
            // In redeem mode the price slot shows the pack's coin cost. Otherwise the
            // store-formatted price is preferred, and a dollar figure derived from amount is used
            // only when formattedPrice is null or empty.
            binding.textCreditsPrice.text =  if(isRedeem){
                bean.coins.toString()
            }else {
                if (bean.formattedPrice.isNullOrEmpty())
                    "$${bean.amount / 100}" //12000/100 = $120
                else bean.formattedPrice
            }
            // 根据是否选中改变样式
            if (bean.isSelect) {
                // A selected row gets a background and a highlight colour for "Purchase Now" that
                // depend on the mode.
                if(isRedeem){
                    binding.containerGetCreditsCard.setBackgroundResource(R.drawable.bg_item_redeem_select)
                }else {
                    binding.containerGetCreditsCard.setBackgroundResource(R.drawable.bg_item_purchase_select)
                }
                mContext?.resources?.let {
                    val color = if (isRedeem) R.color.color_00a6ff else R.color.color_b5ff00
                    binding.textPurchaseNow.setTextColor(
                        ResourcesCompat.getColor(it, color, null)
                    )
                }
            } else {
                // Both branches set the background and the text colour, so a recycled view never
                // keeps the styling of the pack previously bound to it.
                binding.containerGetCreditsCard.setBackgroundResource(R.drawable.bg_r_16_c_212225)
                mContext?.resources?.let {
                    binding.textPurchaseNow.setTextColor(
                        ResourcesCompat.getColor(
                            it, R.color.white, null
                        )
                    )
                }
            }
        }

    }
}
