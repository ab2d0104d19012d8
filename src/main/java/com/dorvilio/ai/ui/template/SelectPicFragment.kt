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
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.FragmentSelectPicBinding
import com.dorvilio.ai.network.bean.AlbumInfo
import com.dorvilio.ai.ui.template.dialog.DialogSelectMenuFragment

/**
 * The template's photo picker: the device's pictures, newest first, by album, of which up to
 * "select_num" can be picked (arguments also "arg_need_crop", "arg_show_vbar", "arg_credits").
 * [onSelectionChanged] gets the picked files' paths in the order they were picked.
 */
open class SelectPicFragment : BaseVMFragment<NoViewModel, FragmentSelectPicBinding>() {
    private class Picture(val uri: Uri, val path: String, val album: String)

    private val allPictures = mutableListOf<Picture>()
    private val pictures = mutableListOf<Picture>()
    private val selected = mutableListOf<Picture>()
    var onSelectionChanged: ((List<String>) -> Unit)? = null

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
                val picture = pictures[position]
                Glide.with(image).load(picture.uri).into(image)
                image.alpha = if (picture in selected) 0.5f else 1f
                image.setOnClickListener {
                    when {
                        picture in selected -> selected.remove(picture)
                        selected.size < maxSelect -> selected.add(picture)
                        else -> return@setOnClickListener
                    }
                    notifyItemChanged(holder.bindingAdapterPosition)
                    onSelectionChanged?.invoke(selected.map { it.path })
                }
            }
        }
        mBinding.layoutAlbum.setOnClickListener { showAlbums() }
    }

    private fun showAlbums() {
        val all = getString(R.string.album_all)
        val albums = listOf(AlbumInfo(all)) + allPictures.map { it.album }.distinct().map(::AlbumInfo)
        DialogSelectMenuFragment().apply {
            setAlbums(albums, mBinding.tvAlbum.text.toString())
            setOnAlbumSelectedListener { album ->
                mBinding.tvAlbum.text = album.name
                pictures.clear()
                pictures += if (album.name == all) allPictures else allPictures.filter { it.album == album.name }
                mBinding.recyclerView.adapter?.notifyDataSetChanged()
            }
        }.show(childFragmentManager, "albums")
    }

    override fun initData() {
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        requireContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
                allPictures += Picture(uri, cursor.getString(1), cursor.getString(2).orEmpty())
            }
        }
        pictures += allPictures
        mBinding.recyclerView.adapter?.notifyDataSetChanged()
    }
}
