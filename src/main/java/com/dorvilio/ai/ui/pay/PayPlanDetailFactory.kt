/*
 * Lets an AssemblyRecyclerAdapter show every String item as one text line of a plan's details.
 */
package com.dorvilio.ai.ui.pay

import android.view.ViewGroup
import android.widget.TextView
import com.dorvilio.ai.R
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

/** A line of a plan card's description. */
class PayPlanDetailFactory : AssemblyRecyclerItemFactory<PayPlanDetailFactory.MyItem>() {
    override fun isTarget(o: Any): Boolean = o is String

    override fun createAssemblyItem(viewGroup: ViewGroup): MyItem = MyItem(viewGroup)

    class MyItem(parent: ViewGroup) : AssemblyRecyclerItem<String>(R.layout.item_pay_plan_detail, parent) {
        // The item layout's root must be a TextView, since itemView is cast to one.
        override fun onSetData(position: Int, data: String) {
            (itemView as TextView).text = data
        }
    }
}
