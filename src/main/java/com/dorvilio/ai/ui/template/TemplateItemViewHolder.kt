package com.dorvilio.ai.ui.template

import android.graphics.drawable.Animatable
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorvilio.ai.databinding.ItemTemplateListBinding
import com.dorvilio.ai.network.bean.AiAssetsVo

/**
 * A template card of a template list: cover, title and "use template". An animated cover plays
 * only while the card is on screen.
 */
class TemplateItemViewHolder(val binding: ItemTemplateListBinding) : RecyclerView.ViewHolder(binding.root) {
    private val animationCheck = Runnable {
        (binding.imgCover.drawable as? Animatable)?.takeIf { binding.imgCover.isShown }?.start()
    }

    fun bind(item: AiAssetsVo) {
        binding.textTitle.text = item.title.orEmpty()
        Glide.with(binding.imgCover).load(item.cover_url).into(binding.imgCover)
    }

    /** Starts the cover's animation once the card is laid out and shown. */
    fun scheduleAnimationCheck() {
        binding.imgCover.removeCallbacks(animationCheck)
        binding.imgCover.post(animationCheck)
    }

    fun pauseAnimationOnly() {
        (binding.imgCover.drawable as? Animatable)?.stop()
    }

    fun clearAllCallbacks() {
        binding.imgCover.removeCallbacks(animationCheck)
    }
}
