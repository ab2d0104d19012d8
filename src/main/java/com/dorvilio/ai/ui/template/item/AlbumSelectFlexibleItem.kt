package com.dorvilio.ai.ui.template.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ItemAlbumSelectBinding
import com.dorvilio.ai.network.bean.AlbumInfo
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

/** An album in the album menu: its name, marked when it is the one shown; a click picks it. */
class AlbumSelectFlexibleItem(
    val album: AlbumInfo,
    private val onClick: (AlbumInfo) -> Unit,
    private val selected: Boolean,
) : AbstractFlexibleItem<AlbumSelectFlexibleItem.ViewHolder>() {

    override fun equals(other: Any?) = other is AlbumSelectFlexibleItem && other.album == album

    override fun hashCode() = album.hashCode()

    override fun getLayoutRes() = R.layout.item_album_select

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) =
        ViewHolder(ItemAlbumSelectBinding.bind(view))

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        holder.binding.tvAlbumName.text = album.name
        holder.binding.tvAlbumName.isSelected = selected
        holder.binding.root.setOnClickListener { onClick(album) }
    }

    class ViewHolder(val binding: ItemAlbumSelectBinding) : RecyclerView.ViewHolder(binding.root)
}
