package com.dorvilio.ai.ui.splash

import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorvilio.ai.bean.LocalMediaItem

/**
 * The welcome pages: each shows its first frame, and the current page plays its animation from
 * the app's assets when the asset is there.
 */
class LocalMediaPagerAdapter(private val items: List<LocalMediaItem.Video>) : RecyclerView.Adapter<LocalMediaPagerAdapter.Holder>() {
    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private var currentPage = -1

    fun setCurrentPage(position: Int) {
        val previous = currentPage
        currentPage = position
        if (previous >= 0) notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_CROP
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.image.setImageResource(item.firstFrame)
        if (position != currentPage || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val assets = holder.image.context.assets
        if (assets.list("")?.contains(item.assetName) != true) return
        val drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(assets, item.assetName))
        holder.image.setImageDrawable(drawable)
        (drawable as? AnimatedImageDrawable)?.start()
    }
}
