package com.dorvilio.ai.ui.main.viewholder

import android.app.Activity
import com.dorvilio.ai.databinding.ItemMainVideoBinding
import com.dorvilio.ai.ui.MainViewModel
import com.dorvilio.ai.ui.main.manager.VideoPlayerManager

/** A cell of the Discover feed. */
class DiscoverVideoViewHolder(
    binding: ItemMainVideoBinding,
    videoPlayerManager: VideoPlayerManager?,
    activity: Activity,
    viewModel: MainViewModel,
) : FeedVideoViewHolder(binding.root, binding.thumb, binding.playerView, videoPlayerManager)
