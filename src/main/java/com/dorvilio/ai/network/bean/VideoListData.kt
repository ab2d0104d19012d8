/*
 * One page of videos, with its page index and the total page count.
 */
package com.dorvilio.ai.network.bean

data class VideoListData(val videoData: List<VideoData>, val page_index: Int, val total_page: Int)
