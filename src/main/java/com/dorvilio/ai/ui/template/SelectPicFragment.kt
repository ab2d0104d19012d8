package com.dorvilio.ai.ui.template

import android.content.ContentUris
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aleyn.mvvm.base.BaseVMFragment
import com.aleyn.mvvm.base.NoViewModel
import com.bumptech.glide.Glide
import com.dorvilio.ai.databinding.FragmentSelectPicBinding

/**
 * The template's photo picker: the device's pictures, newest first, of which up to "select_num"
 * can be picked (arguments also "arg_need_crop", "arg_show_vbar", "arg_credits").
 */
open class SelectPicFragment : BaseVMFragment<NoViewModel, FragmentSelectPicBinding>() {
    private val pictures = mutableListOf<Uri>()
    private val selected = mutableListOf<Uri>()

    override fun initView(savedInstanceState: Bundle?) {
        val maxSelect = arguments?.getInt("select_num", 1) ?: 1
        mBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        mBinding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.width / 3)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setPadding(2, 2, 2, 2)
                }) {}

            override fun getItemCount() = pictures.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val image = holder.itemView as ImageView
                val uri = pictures[position]
                Glide.with(image).load(uri).into(image)
                image.alpha = if (uri in selected) 0.5f else 1f
                image.setOnClickListener {
                    when {
                        uri in selected -> selected.remove(uri)
                        selected.size < maxSelect -> selected.add(uri)
                    }
                    notifyItemChanged(holder.bindingAdapterPosition)
                }
            }
        }
    }

    override fun initData() {
        val columns = arrayOf(MediaStore.Images.Media._ID)
        requireContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                pictures += ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
            }
        }
        mBinding.recyclerView.adapter?.notifyDataSetChanged()
    }
}
