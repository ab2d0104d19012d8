/*
 * Binds SubTaskResult items from a RecyclerView adapter into image cards whose layout follows the
 * requested width-height ratio. The factory picks a layout once per created holder, and MyItem
 * finds its views in onConfigViews before onSetData runs for each bound item. onSetData switches
 * on task_status to show the animated progress view, the loaded image with a settings button, a
 * percentage text or a sensitive-content message. Clicks on the card or its settings icon are sent
 * to the shared OnItemClickListener.
 */
package com.dorvilio.ai.ui.hd

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.aleyn.mvvm.view.AnimatedImageView
import com.google.android.material.imageview.ShapeableImageView
import com.dorvilio.ai.R
import com.dorvilio.ai.listener.OnItemClickListener
import com.dorvilio.ai.network.bean.SubTaskResult
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.util.load

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory

class TxtToImageItemFactory(
    internal val onItemClickListener: OnItemClickListener,
    private val whRatioType:String
) : AssemblyRecyclerItemFactory<TxtToImageItemFactory.MyItem>() {

    // The item layout follows the aspect ratio; unknown ratios fall back to 9:16.
    override fun createAssemblyItem(parent: ViewGroup): MyItem =
        when (whRatioType) {
            "1:1" -> MyItem(R.layout.item_txt_to_img_1_1, parent)
            "16:9" -> MyItem(R.layout.item_txt_to_img_16_9, parent)
            "9:16" -> MyItem(R.layout.item_txt_to_img_9_16, parent)
            else -> {
                MyItem(R.layout.item_txt_to_img_9_16, parent)
            }
        }

    /**
     * Inner class, so each holder can reach the factory's onItemClickListener.
     */
    inner class MyItem(itemLayoutId: Int, parent: ViewGroup) :
        AssemblyRecyclerItem<SubTaskResult>(itemLayoutId, parent) {

        private var imgToImage: ShapeableImageView? = null
        private var progressBar: AnimatedImageView? = null
        private var textProgressBar: AppCompatTextView? = null
        private var imgSetting: AppCompatImageView? = null
        /**
         * Saved in onConfigViews for resource lookups in onSetData; it is null until onConfigViews
         * has run.
         */
        private var mContext: Context? = null

        override fun onConfigViews(context: Context) {
            mContext = context
            imgToImage = findViewById(R.id.img_txt_to_image_results) as ShapeableImageView
            progressBar = findViewById(R.id.progress_bar) as AnimatedImageView
            textProgressBar = findViewById(R.id.text_progress_bar) as AppCompatTextView
            imgSetting = findViewById(R.id.img_setting) as AppCompatImageView

            // data and adapterPosition are read when the click happens, so the listener gets the
            // item bound at that moment, not the one bound when the handler was set.
            itemView.clickWithTrigger {
                onItemClickListener.onClickListener(data, adapterPosition)
            }
            imgSetting?.clickWithTrigger {
                // The extra "setting_type_image_preview" argument lets the listener tell a
                // settings tap apart from a tap on the whole card.
                onItemClickListener.onClickListener(data, adapterPosition,"setting_type_image_preview")
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onSetData(position: Int, item: SubTaskResult) {
            // Status values outside -1 to 4 match no branch, so the views keep whatever state they
            // already had.
            when (item.task_status) {
                -1, 0 -> {
                    progressBar?.visibility = View.VISIBLE
                    textProgressBar?.visibility = View.GONE
                    imgSetting?.visibility = View.GONE
                }
                1 -> {
                    val imgUrl = item.url
                    // When url is null, no image is loaded and no visibility is changed.
                    if (imgUrl != null) {
                        imgToImage?.load(imgUrl)
                        imgSetting?.visibility = View.VISIBLE
                        progressBar?.visibility = View.GONE
                        textProgressBar?.visibility = View.GONE
                    }
                }
                2 -> {
                    progressBar?.visibility = View.GONE
                    imgSetting?.visibility = View.GONE
                    // Statuses 2 and 4 share one TextView with different size, colour and weight,
                    // so each branch sets all three again when the holder is rebound.
                    if (mContext != null) {
                        textProgressBar?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                        textProgressBar?.setTextColor(
                            ResourcesCompat.getColor(
                                mContext!!.resources,
                                R.color.white,
                                null
                            )
                        )
                        // Passing the current typeface keeps the font family and changes only the
                        // weight.
                        textProgressBar?.setTypeface(
                            textProgressBar?.typeface,
                            Typeface.BOLD
                        )
                    }
                    textProgressBar?.let {
                        // Completion is scaled to percent and truncated, so 0.457 gives 45.7 and
                        // then "45 %". A null value shows "0 %".
                        it.text = ((item.task_completion ?: 0.0) * 100).toInt()
                            .toString() + " %"
                        it.visibility = View.VISIBLE
                    }
                }
                3 -> {
                    progressBar?.visibility = View.GONE
                    imgSetting?.visibility = View.GONE
                    textProgressBar?.visibility = View.GONE
                }
                4 -> {
                    progressBar?.visibility = View.GONE
                    imgSetting?.visibility = View.GONE
                    // Same text-styling steps as status 2, but smaller, grey and normal weight.
                    if (mContext != null) {
                        textProgressBar?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        textProgressBar?.setTextColor(
                            ResourcesCompat.getColor(
                                mContext!!.resources,
                                R.color.color_656565,
                                null
                            )
                        )
                        textProgressBar?.setTypeface(
                            textProgressBar?.typeface,
                            Typeface.NORMAL
                        )
                    }
                    textProgressBar?.text =
                        mContext?.getString(R.string.content_involves_sensitive_info)
                    textProgressBar?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The adapter uses this factory only for SubTaskResult items.
     */
    override fun isTarget(data: Any): Boolean {
        return data is SubTaskResult
    }
}
