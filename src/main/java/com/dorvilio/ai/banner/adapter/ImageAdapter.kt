/*
 * Binds each BannerData to a full-size, centre-cropped Fresco SimpleDraweeView inside a youth
 * banner, and loads a still image whose URL is built from the item's image uuid and type.
 * onCreateHolder builds the view in code without a layout file. onBindView then gives that view a
 * new controller for the URL, and shows a dark colour while the image loads and if loading fails.
 */
package com.dorvilio.ai.banner.adapter

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.network.bean.BannerData
import com.dorvilio.ai.util.toImageUrl
import com.dorvilio.ai.util.toVideoUrl
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(imageUrls: List<BannerData>) :
    BannerAdapter<BannerData, ImageAdapter.ImageHolder>(imageUrls) {

    override fun onBindView(holder: ImageHolder, data: BannerData, position: Int, size: Int) {
        // Items missing either field are skipped, so a recycled holder keeps whatever controller
        // it had from an earlier bind.
        if(data.image_type==null||data.image_uuid==null)
            return
        val uuid = data.image_uuid
        val type = data.image_type
        // A video item shows a still cover, so its extension is forced to jpg: type "png" stays
        // "png", while type "video" becomes "jpg".
        val extension = if(type == "video")"jpg" else type
        val imageUrl = toImageUrl(uuid, extension)
        LogUtils.e("videoUrl:${Uri.parse(imageUrl)}")
        LogUtils.e("videoUrl:${Uri.parse(toVideoUrl(data.video_uuid))}")
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(Uri.parse(imageUrl))
            .setAutoPlayAnimations(true)
            .build()

        holder.imageView.hierarchy.setPlaceholderImage(R.color.color_1b1b1b)
        holder.imageView.hierarchy.setFailureImage(R.color.color_1b1b1b)
        holder.imageView.setController(controller)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val context = parent!!.context
        val imageView = SimpleDraweeView(context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast holds because onCreateHolder always passes a SimpleDraweeView as the item view.
         */
        var imageView: SimpleDraweeView = view as SimpleDraweeView
    }
}
