package com.dorvilio.ai.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Loads a feed thumbnail at [targetSizePx] (width, height; 0 keeps the source size), showing
 * [placeholderData] while [data] loads, and hands the loaded drawable to [listener].
 */
fun ImageView.fLoadThumbExt(data: String, placeholderData: String, listener: (Drawable) -> Unit, targetSizePx: IntArray) {
    var request = Glide.with(this).load(data).thumbnail(Glide.with(this).load(placeholderData))
    if (targetSizePx.all { it > 0 }) request = request.override(targetSizePx[0], targetSizePx[1])
    request.into(object : CustomViewTarget<ImageView, Drawable>(this) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.setImageDrawable(resource)
            listener(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            view.setImageDrawable(errorDrawable)
        }

        override fun onResourceCleared(placeholder: Drawable?) {
            view.setImageDrawable(placeholder)
        }
    })
}

/** Shows [data] (an address, a uuid's address or a file) in this view. */
fun ImageView.load(data: Any?) {
    Glide.with(this).load(if (data is String && data.isNotEmpty()) data.toImageUrl() else data).into(this)
}

@JvmName("loadInto")
fun load(imageView: ImageView, data: Any?) = imageView.load(data)

/** Shows [url] in [thumb], and behind it in [bg] the same picture shrunk to a few pixels and stretched, as a blur. */
fun loadThumbWithBlurBg(activity: Activity, url: String, thumb: ImageView, bg: ImageView) {
    thumb.load(url)
    Glide.with(activity).load(url.toImageUrl()).override(16, 16).into(bg)
}

/** Glide may load for [context] only while its activity (if any) is alive. */
fun checkGlideContext(context: Context): Boolean {
    var c: Context? = context
    while (c is ContextWrapper && c !is Activity) c = c.baseContext
    return c !is Activity || !c.isDead()
}

/** Shows the picture at [url] (none for null) through Fresco. */
fun SimpleDraweeView.fLoad(url: String?) = setImageURI(url)
