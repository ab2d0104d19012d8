/*
 * Supplies bottom-sheet menu rows to an assembly-style RecyclerView adapter. Every Int item is
 * taken as a drawable resource id and bound into item_list_bottom_sheet as an icon plus a label.
 * onConfigViews caches the image view and attaches a click handler that forwards the row's data
 * and adapter position to the listener given to the factory. onSetData then fills in the icon and
 * text on each bind.
 */
package com.dorvilio.ai.factory

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.dorvilio.ai.R
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.util.clickWithTrigger
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class BottomSheetListItemFactory(private val onItemClickListener: OnItemClickListener) :
    AssemblyRecyclerItemFactory<BottomSheetListItemFactory.MyItem>() {
    /**
     * Claims every Int item whatever its value, including Ints that are not drawable ids.
     */
    override fun isTarget(o: Any): Boolean {
        return o is Int
    }

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem {
        return MyItem(R.layout.item_list_bottom_sheet, viewGroup)
    }

    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<Int>(itemLayoutId, parent) {
        private var imgSheetMenu: AppCompatImageView? = null
        private var mContext: Context? = null
        override fun onConfigViews(context: Context) {
            mContext = context
            imgSheetMenu = findViewById(R.id.img_sheet_menu) as AppCompatImageView
            itemView.clickWithTrigger {
                // data and adapterPosition are read when the click happens, so a recycled row
                // reports its current binding.
                onItemClickListener.onClickListener(data, adapterPosition)
            }
        }

        override fun onSetData(position: Int, @DrawableRes data: Int) {
            imgSheetMenu?.setImageResource(data)
            // The placeholder pictures carry no word: the entry's word is the sheet's word at its position.
            (findViewById(R.id.tv_sheet_menu) as TextView).text = itemView.resources.getStringArray(R.array.main_sheet_menu).getOrNull(position)
        }
    }
}
