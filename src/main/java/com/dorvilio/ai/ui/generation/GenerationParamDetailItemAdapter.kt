/*
 * Builds a vertical list of generation-parameter sections: a model row first, then optional
 * resolution and ratio rows, then an image-count row in image mode or a duration row otherwise.
 * Each section row holds a horizontal nested RecyclerView, and its adapter is chosen from the
 * row's view type at bind time. Selection lives on the model objects as isSelected flags, which
 * the nested adapters flip and the outer adapter reads back. The selected model is the first
 * flagged one, or else the first in the list. getItemCount and getItemViewType each apply the same
 * section order on their own, so any change to that order must be made in both.
 */
package com.dorvilio.ai.ui.generation

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvilio.ai.R
import com.dorvilio.ai.databinding.ItemGenerationParamDetailModuleBinding
import com.dorvilio.ai.databinding.ItemGenerationParamDetailTextBinding
import com.dorvilio.ai.databinding.ItemGenerationParamSectionBinding
import com.dorvilio.ai.network.bean.DorvilioGenerationModel
import com.dorvilio.ai.util.clickWithTrigger
import com.dorvilio.ai.widget.HSpaceRightItemDecoration

class GenerationParamDetailItemAdapter(
    val isImage: Boolean,
    val modules: List<DorvilioGenerationModel>,
    val clickListener: (Int) -> Unit
) : RecyclerView.Adapter<GenerationParamDetailItemAdapter.DetailViewHolder>() {

    /**
     * These values serve as outer view types, as the type that tells DetailTextAdapter which list
     * to show, and as the argument passed to clickListener, so one value names the same section in
     * all three places.
     */
    companion object {
        const val TYPE_MODULE = 0
        const val TYPE_RESOLUTION = 1
        const val TYPE_RATIO = 2
        const val TYPE_DURATION = 3
        const val TYPE_IMAGE_OUTPUT = 4
    }

    /**
     * These flags hide a section even when the selected model has values for it. They are read on
     * every count and type lookup, and setting them does not notify the adapter. showDuration only
     * matters when isImage is false, and the image-count row has no flag.
     */
    var showResolution = true
    var showRatio = true
    var showDuration = true

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DetailViewHolder {
        val binding: ItemGenerationParamSectionBinding =
            ItemGenerationParamSectionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        // The layout manager and spacing decoration are set once, when the holder is created;
        // adding the decoration in onBindViewHolder would stack another spacing on every reuse of
        // the holder.
        binding.rvSectionList.layoutManager =
            LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSectionList.addItemDecoration(
            HSpaceRightItemDecoration(
                parent.context.resources.getDimensionPixelSize(
                    R.dimen.dp4
                )
            )
        )
        return DetailViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        // Returning 0 for an empty list means onBindViewHolder is never reached without a model to
        // read.
        if (modules.isEmpty()) {
            return 0
        } else {
            val selectedModel: DorvilioGenerationModel =
                modules.firstOrNull { it.isSelected } ?: modules.first()
            // Example: a video model with resolutions and durations but an empty ratio list, with
            // all flags on, gives 1 + 1 + 1 = 3 rows.
            var count = 1 // 模型
            if (selectedModel.resolutions?.isNotEmpty() == true && showResolution) {
                count++
            }
            if (selectedModel.ratios?.isNotEmpty() == true && showRatio) {
                count++
            }
            if (isImage) {
                if (selectedModel.imageOutput?.isNotEmpty() == true) {
                    count++
                }
            } else {
                if (selectedModel.durations?.isNotEmpty() == true && showDuration) {
                    count++
                }
            }
            return count
        }
    }

    override fun getItemViewType(position: Int): Int {
        when (position) {
            0 -> return TYPE_MODULE

            else -> {
                if (modules.isEmpty()) {
                    return super.getItemViewType(position)
                } else {
                    // Positions are handed out in the same order getItemCount counts them.
                    // Resolution, when present, is always position 1, and each later section takes
                    // the next free slot.
                    val selectedModel: DorvilioGenerationModel =
                        modules.firstOrNull { it.isSelected } ?: modules.first()
                    var resolutionPos = -1
                    var ratioPos = -1
                    var durationPos = -1
                    // Trace: with no resolutions, ratios present, and durations present in video
                    // mode, ratioPos = 1 and durationPos = 2; with all three present they are 1, 2
                    // and 3.
                    var count = 1
                    if (selectedModel.resolutions?.isNotEmpty() == true && showResolution) {
                        count++
                        resolutionPos = 1
                    }
                    if (selectedModel.ratios?.isNotEmpty() == true && showRatio) {
                        count++
                        ratioPos = count - 1
                    }
                    // durationPos is shared by the image-count and duration rows because only one
                    // of them is ever counted for a given isImage.
                    if (isImage) {
                        if (selectedModel.imageOutput?.isNotEmpty() == true) {
                            count++
                            durationPos = count - 1
                        }
                    } else {
                        if (selectedModel.durations?.isNotEmpty() == true && showDuration) {
                            count++
                            durationPos = count - 1
                        }
                    }
                    return when (position) {
                        resolutionPos -> {
                            TYPE_RESOLUTION
                        }
                        ratioPos -> {
                            TYPE_RATIO
                        }
                        durationPos -> if (isImage) {
                            TYPE_IMAGE_OUTPUT
                        } else {
                            TYPE_DURATION
                        }
                        else -> super.getItemViewType(position)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: DetailViewHolder,
        position: Int
    ) {
        // The selected model is looked up again on every bind, so each section shows the options
        // of the model chosen at that moment.
        val selectedModel: DorvilioGenerationModel =
            modules.firstOrNull { it.isSelected } ?: modules.firstOrNull() ?: return
        when (getItemViewType(position)) {
            TYPE_MODULE -> {
                holder.tvTitle.text = holder.tvTitle.context.getString(R.string.model)
                // A new nested adapter is built on each bind, so the nested lists are rebuilt from
                // the current flags rather than kept from the last bind.
                holder.rvList.adapter = DetailModuleAdapter(modules) {
                    // Every row after the model row depends on the selected model, and the number
                    // of rows may change with it, so the whole list is refreshed.
                    notifyDataSetChanged()
                    clickListener(TYPE_MODULE)
                }
            }

            TYPE_RESOLUTION -> {
                holder.tvTitle.text = holder.tvTitle.context.getString(R.string.resolution)
                // The text adapter is given only the selected model, so its options and their
                // selection flags come from that model's own lists.
                holder.rvList.adapter = DetailTextAdapter(
                    selectedModel,
                    TYPE_RESOLUTION
                ) {
                    clickListener(TYPE_RESOLUTION)
                }
            }

            TYPE_RATIO -> {
                holder.tvTitle.text = holder.tvTitle.context.getString(R.string.ratio)
                holder.rvList.adapter = DetailTextAdapter(selectedModel, TYPE_RATIO) {
                    clickListener(TYPE_RATIO)
                }
            }

            TYPE_DURATION -> {
                holder.tvTitle.text = holder.tvTitle.context.getString(R.string.duration_)
                holder.rvList.adapter = DetailTextAdapter(selectedModel, TYPE_DURATION) {
                    clickListener(TYPE_DURATION)
                }
            }

            TYPE_IMAGE_OUTPUT -> {
                holder.tvTitle.text = holder.tvTitle.context.getString(R.string.count_)
                holder.rvList.adapter = DetailTextAdapter(selectedModel, TYPE_IMAGE_OUTPUT) {
                    clickListener(TYPE_IMAGE_OUTPUT)
                }
            }
        }
    }

    /**
     * Both views are looked up by id in the section layout created in onCreateViewHolder.
     */
    class DetailViewHolder(view: View) : RecyclerView.ViewHolder(

            view
        ) {
        val tvTitle: TextView = view.findViewById(R.id.tv_section_title)
        val rvList: RecyclerView = view.findViewById(R.id.rv_section_list)
    }

    /**
     * Shows every model as an icon, marks the flagged one as selected, and makes a tap a single
     * choice across the whole list. It passes the tapped model to its callback, which the outer
     * adapter ignores in favour of rereading the flags.
     */
    class DetailModuleAdapter(
        val modules: List<DorvilioGenerationModel>,
        val clickListener: (DorvilioGenerationModel) -> Unit
    ) : RecyclerView.Adapter<DetailModuleAdapter.DetailModuleViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DetailModuleViewHolder {
            val binding: ItemGenerationParamDetailModuleBinding =
                ItemGenerationParamDetailModuleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return DetailModuleViewHolder(binding.root)
        }

        override fun getItemCount(): Int {
            return modules.size
        }

        override fun onBindViewHolder(
            holder: DetailModuleViewHolder,
            position: Int
        ) {
            val model: DorvilioGenerationModel = modules[position]
            // override(200, 200) asks Glide to decode the icon at that fixed size instead of the
            // full source size.
            Glide.with(holder.ivCover).load(model.icon).override(200, 200).into(
                holder.ivCover
            )
            holder.itemView.isSelected = model.isSelected
            holder.ivVip.isVisible = model.isVip
            // Clearing every flag before setting the tapped one keeps at most one model selected.
            // notifyDataSetChanged redraws this strip's highlight before the haptic feedback and
            // the outer callback run.
            holder.itemView.clickWithTrigger {
                modules.forEach {
                    it.isSelected = false
                }
                model.isSelected = true
                notifyDataSetChanged()
                holder.itemView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                clickListener(model)
            }
        }


        class DetailModuleViewHolder(view: View) : RecyclerView.ViewHolder(
                view
            ) {
            val ivCover: ImageView = view.findViewById(R.id.iv_module_cover)
            val ivVip: ImageView = view.findViewById(R.id.iv_vip)
        }
    }

    /**
     * Shows one option list of a single model, picked by type. A type outside the four section
     * types gives an empty list.
     */
    class DetailTextAdapter(
        val module: DorvilioGenerationModel,
        val type: Int,
        val clickListener: () -> Unit
    ) : RecyclerView.Adapter<DetailTextAdapter.DetailTextViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DetailTextViewHolder {
            val binding: ItemGenerationParamDetailTextBinding =
                ItemGenerationParamDetailTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return DetailTextViewHolder(binding.root)
        }

        override fun getItemCount(): Int {
            return when (type) {
                TYPE_RESOLUTION -> module.resolutions?.size ?: 0
                TYPE_RATIO -> module.ratios?.size ?: 0
                TYPE_DURATION -> module.durations?.size ?: 0
                TYPE_IMAGE_OUTPUT -> module.imageOutput?.size ?: 0
                else -> 0
            }
        }

        override fun onBindViewHolder(
            holder: DetailTextViewHolder,
            position: Int
        ) {
            when (type) {
                TYPE_RESOLUTION -> {
                    // The elvis return skips binding when the list is null or the entry at this
                    // position is null.
                    val resolution =
                        module.resolutions?.get(position) ?: return
                    // Resolution, duration and image-count rows hide the shape icon; only the
                    // ratio row shows it.
                    holder.ivIcon.isVisible = false
                    holder.tvValue.text = resolution.value
                    holder.ivVip.isVisible = resolution.isVip
                    holder.bg.isSelected = resolution.isSelected
                    holder.itemView.clickWithTrigger {
                        // Clearing the whole list and then flagging the tapped entry keeps the
                        // choice single. Because the flags sit on the shared model, the choice
                        // survives when the outer adapter later rebuilds this adapter.
                        module.resolutions?.forEach {
                            it?.isSelected = false
                        }
                        resolution.isSelected = true
                        notifyDataSetChanged()
                        clickListener()
                    }
                }

                TYPE_RATIO -> {
                    val ratio = module.ratios?.get(position) ?: return
                    holder.ivIcon.isVisible = true
                    holder.tvValue.text = ratio.value
                    // Ratio rows never show the VIP badge, unlike the other option types.
                    holder.ivVip.isVisible = false
                    holder.ivIcon.setBackgroundResource(R.drawable.bg_r_2_stroke_1_c_transparent)
                    holder.bg.isSelected = ratio.isSelected
                    // The value is split on ':' into two numbers. The icon's longer side gets
                    // maxWidth, and the shorter side is scaled by the ratio.
                    ratio.value?.let {
                        val maxWidth =
                            holder.ivIcon.context.resources.getDimensionPixelSize(R.dimen.dp14)
                        val split = it.split(":")
                        val first = split[0].toFloat()
                        val second = split[1].toFloat()
                        val layoutParams = holder.ivIcon.layoutParams
                        // Scale the icon to the ratio, keeping its longer side at maxWidth
                        with(layoutParams) {
                            // With maxWidth M: "16:9" gives width M and height M * 9/16; "9:16"
                            // gives width M * 9/16 and height M; "1:1" gives M by M, because the
                            // height factor is then 1.
                            width = if (first >= second) maxWidth else {
                                val factor = first / second
                                (maxWidth * factor).toInt()
                            }
                            height = if (second > first) maxWidth else {
                                val factor = second / first
                                (maxWidth * factor).toInt()
                            }

                        }
                        // The changed params are assigned back so the view applies the new size.
                        holder.ivIcon.layoutParams = layoutParams
                        // The tap handler is set inside the let block, so it is only attached when
                        // the ratio value is non-null.
                        holder.itemView.clickWithTrigger {
                            module.ratios?.forEach {
                                it?.isSelected = false
                            }
                            ratio.isSelected = true
                            notifyDataSetChanged()
                            clickListener()
                        }
                    }
                }

                TYPE_DURATION -> {
                    val duration =
                        module.durations?.get(position) ?: return
                    holder.ivIcon.isVisible = false
                    holder.tvValue.text = duration.value
                    holder.ivVip.isVisible = duration.isVip
                    holder.bg.isSelected = duration.isSelected
                    holder.itemView.clickWithTrigger {
                        module.durations?.forEach {
                            it?.isSelected = false
                        }
                        duration.isSelected = true
                        notifyDataSetChanged()
                        clickListener()
                    }
                }

                TYPE_IMAGE_OUTPUT -> {
                    val output =
                        module.imageOutput?.get(position) ?: return
                    holder.ivIcon.isVisible = false
                    // Image-count options show their numeric count as text, not a value string.
                    holder.tvValue.text = output.count.toString()
                    holder.ivVip.isVisible = output.isVip
                    holder.bg.isSelected = output.isSelected
                    holder.itemView.clickWithTrigger {
                        module.imageOutput?.forEach {
                            it?.isSelected = false
                        }
                        output.isSelected = true
                        notifyDataSetChanged()
                        clickListener()
                    }
                }

            }
        }


        class DetailTextViewHolder(view: View) : RecyclerView.ViewHolder(
                view
            ) {
            /**
             * Selection is shown on the bg view, not on the item view itself.
             */
            val bg: View = view.findViewById(R.id.bg)
            val ivIcon: ImageView = view.findViewById(R.id.iv_icon)
            val tvValue: TextView = view.findViewById(R.id.tv_value)
            val ivVip: ImageView = view.findViewById(R.id.iv_vip)
        }
    }


}
