/*
 * Has the same body as VideoResultsBatchRequest2. It sends the one task_id as a single-item
 * TaskIdListRequest body, along with magic_prompt_type or "", to the view model's
 * requestVideoDiffusionResultsBatch.
 */
package com.dorvilio.ai.ui.mine.history

import com.dorvilio.ai.network.bean.TaskIdListRequest
import com.dorvilio.ai.network.bean.TxtToImgResultData
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toRequestBody

/**
 * 视频结果批量请求3
 */
class VideoResultsBatchRequest3(
    private val txtToImgResultData: TxtToImgResultData,
    private val fragment: HistoryFragment
) : () -> Unit {
    override fun invoke() {
        val taskId = txtToImgResultData.task_id
        fragment.viewModel.requestVideoDiffusionResultsBatch(
            txtToImgResultData.magic_prompt_type ?: "",
            gsonSerializeNulls.toJson(TaskIdListRequest(listOf(taskId)))!!.toRequestBody()
        )
    }
}
