// Stand-in for AssemblyAdapter (me.xiaopan, not served): a RecyclerView adapter whose rows come
// from item factories; the first factory whose isTarget accepts a data item makes its row.
package me.xiaopan.assemblyadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class AssemblyRecyclerAdapter(private val dataList: List<*>?) : RecyclerView.Adapter<AssemblyRecyclerItem<*>>() {
    private val factories = ArrayList<AssemblyRecyclerItemFactory<*>>()

    fun addItemFactory(factory: AssemblyRecyclerItemFactory<*>) {
        factories.add(factory)
    }

    /**
     * Counts only the data items; unlike AssemblyAdapter, this stub has no header, footer or
     * load-more rows to add to the count.
     */
    override fun getItemCount(): Int = dataList?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val item = dataList!![position]
        return factories.indexOfFirst { item != null && it.isTarget(item) }
            .also { check(it >= 0) { "No item factory takes $item" } }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssemblyRecyclerItem<*> =
        factories[viewType].createAssemblyItem(parent).also { it.onConfigViews(parent.context) }

    override fun onBindViewHolder(holder: AssemblyRecyclerItem<*>, position: Int) {
        holder.bind(position, dataList!![position])
    }
}

abstract class AssemblyRecyclerItemFactory<ITEM : AssemblyRecyclerItem<*>> {
    abstract fun isTarget(o: Any): Boolean
    abstract fun createAssemblyItem(viewGroup: ViewGroup): ITEM
}

abstract class AssemblyRecyclerItem<DATA>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    constructor(itemLayoutId: Int, parent: ViewGroup) :
        this(LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false))

    private var item: Any? = null

    /** The data item this row shows. */
    @Suppress("UNCHECKED_CAST")
    val data: DATA get() = item as DATA

    open fun onConfigViews(context: Context) {}

    abstract fun onSetData(position: Int, data: DATA)

    fun findViewById(id: Int): View? = itemView.findViewById(id)

    @Suppress("UNCHECKED_CAST")
    internal fun bind(position: Int, item: Any?) {
        this.item = item
        onSetData(position, item as DATA)
    }
}
