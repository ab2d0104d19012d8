/*
 * A predicate that is true for any VideoData whose id equals the captured data's id.
 */
package com.dorvilio.ai.ui.mine.history

import com.dorvilio.ai.network.bean.VideoData

/**
 * 视频ID匹配器
 */
class VideoIdMatcher(private val data: VideoData) : (VideoData) -> Boolean {
    override fun invoke(it: VideoData) = it.id == data.id
}
