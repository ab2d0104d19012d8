/*
 * Requests batch video diffusion results for one task. The task_id is wrapped in a single-item
 * TaskIdListRequest, serialized with gsonSerializeNulls into a request body, and sent with
 * magic_prompt_type, using "" when that type is null.
 */
package com.dorvilio.ai.ui.mine.history

import com.dorvilio.ai.network.bean.TaskIdListRequest
import com.dorvilio.ai.network.bean.TxtToImgResultData
import com.dorvilio.ai.util.gsonSerializeNulls
import com.dorvilio.ai.util.toRequestBody

/**
 * 视频结果批量请求2
 */
class VideoResultsBatchRequest2(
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
