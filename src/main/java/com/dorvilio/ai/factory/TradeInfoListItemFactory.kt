/*
 * Supplies the adapter with rows for CreditsInfoData items. isTarget claims those items, and
 * createAssemblyItem inflates item_trade_info for each row. Each MyItem finds its text view once
 * in onConfigViews and fills it in onSetData. A tap on a row goes to the factory's listener, which
 * receives the row's data and its adapter position.
 */
package com.dorvilio.ai.factory

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.dorvilio.ai.R
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.CreditsInfoData
import com.dorvilio.ai.util.clickWithTrigger
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

/** A row of the trade-info sheet: the credits an entry gave and used. */
class TradeInfoListItemFactory(private val onItemClickListener: OnItemClickListener) :
    AssemblyRecyclerItemFactory<TradeInfoListItemFactory.MyItem>() {
    override fun isTarget(o: Any): Boolean = o is CreditsInfoData

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem = MyItem(R.layout.item_trade_info, viewGroup)

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<CreditsInfoData>(itemLayoutId, parent) {
        private var textCredits: AppCompatTextView? = null

        override fun onConfigViews(context: Context) {
            textCredits = findViewById(R.id.text_trade_credits) as AppCompatTextView
            // The click reads the item's data at tap time, so a recycled row reports what it shows
            // now; nothing fires while data is still null.
            itemView.clickWithTrigger { data?.let { onItemClickListener.onClickListener(it, adapterPosition) } }
        }

        override fun onSetData(position: Int, data: CreditsInfoData) {
            textCredits?.text = itemView.context.getString(R.string.trade_info_row, data.inviteCoin, data.usedCoin)
        }
    }
}
