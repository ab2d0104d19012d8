package com.dorvilio.ai.ui.template.dialog.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.veltatix.base.bean.CropMediaData

/** The selected pictures, one page each, shown whole. */
class PreviewImagePagerAdapter(private val list: ArrayList<CropMediaData>) :
    RecyclerView.Adapter<PreviewImagePagerAdapter.PageHolder>() {

    class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageHolder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.FIT_CENTER
    })

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        Glide.with(holder.image).load(list[position].path).into(holder.image)
    }
}
