/*
 * Works the same way as TextToVideoInserter but logs nothing. It copies the target and gives the
 * copy the reply's taskId. It marks the first result with -1 when results exist, and inserts the
 * copy at index 0 unless a row with that main_task_id is already listed.
 */
package com.dorvilio.ai.ui.mine.history

import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.network.bean.VideoData

/**
 * 文本到视频静默插入器
 */
class TextToVideoInserterQuiet(
    private val target: Any,
    private val fragment: HistoryFragment
) : (TextToVideoData?) -> Unit {
    override fun invoke(data: TextToVideoData?) {
        data?.let {
            val videoData = (target as VideoData).deepCopy()
            videoData.main_task_id = it.taskId
            if (!videoData.result.isNullOrEmpty()) {
                videoData.result?.getOrNull(0)?.task_status = -1
                videoData.status = -1
            }
            val videoList = fragment.videoList
            // Rows are matched by main_task_id only, so repeated replies with the same taskId add
            // a single row.
            if (videoList.isNullOrEmpty() || videoList.none { videoData1 ->
                    videoData1.main_task_id == videoData.main_task_id
                }) {
                fragment.videoList.add(0, videoData)
                fragment.assemblyAdapter?.notifyDataSetChanged()
            }
        }
    }
}
