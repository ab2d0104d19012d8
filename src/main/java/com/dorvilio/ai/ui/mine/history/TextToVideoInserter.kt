/*
 * Builds a new history row from a text-to-video reply and puts it at the top of the fragment's
 * list. It logs each reply first. A null reply is ignored.
 */
package com.dorvilio.ai.ui.mine.history

import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.network.bean.TextToVideoData
import com.dorvilio.ai.network.bean.VideoData

/**
 * 文本到视频插入器
 */
class TextToVideoInserter(
    private val target: Any,
    private val fragment: HistoryFragment
) : (TextToVideoData?) -> Unit {
    override fun invoke(data: TextToVideoData?) {
        LogUtils.e("requestTextToVideo======$data")
        data?.let {
            // The new row is the deepCopy of target with main_task_id replaced by the reply's
            // taskId.
            val videoData = (target as VideoData).deepCopy()
            videoData.main_task_id = it.taskId
            // Status changes are made only when result has at least one entry.
            if (!videoData.result.isNullOrEmpty()) {
                videoData.result?.getOrNull(0)?.task_status = -1
                videoData.status = -1
            }
            val videoList = fragment.videoList
            // The check is on main_task_id. For example, if a row with the same taskId is already
            // in the list, nothing is inserted and the adapter is not refreshed.
            if (videoList.isNullOrEmpty() || videoList.none { videoData1 ->
                    videoData1.main_task_id == videoData.main_task_id
                }) {
                fragment.videoList.add(0, videoData)
                fragment.assemblyAdapter?.notifyDataSetChanged()
            }
        }
    }
}
