package com.dorvilio.ai.ui.main.viewholder

import android.app.Activity
import com.dorvilio.ai.databinding.ItemWinkVideoBinding
import com.dorvilio.ai.ui.MainViewModel
import com.dorvilio.ai.ui.main.manager.VideoPlayerManager

/** A cell of the Wink feed. */
class WinkVideoViewHolder(
    binding: ItemWinkVideoBinding,
    videoPlayerManager: VideoPlayerManager?,
    activity: Activity,
    viewModel: MainViewModel,
) : FeedVideoViewHolder(binding.root, binding.thumb, binding.playerView, videoPlayerManager)
