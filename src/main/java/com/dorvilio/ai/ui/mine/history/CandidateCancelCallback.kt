/*
 * Handles the reply to a cancel request for one history item. It acts only when the reply's first
 * entry is keyed by the target's main_task_id. It then either toasts that entry's value or sets
 * the first result's task_status to 10000 and redraws the list.
 */
package com.dorvilio.ai.ui.mine.history

import com.dorvilio.ai.network.bean.CandidateCancelResponse
import com.dorvilio.ai.network.bean.VideoData
import com.dorvilio.ai.util.toast

/**
 * 候选取消回调
 */
class CandidateCancelCallback(
    private val target: Any,
    private val fragment: HistoryFragment
) : (CandidateCancelResponse?) -> Unit {
    override fun invoke(response: CandidateCancelResponse?) {
        // The target must be a VideoData, or the cast throws. A null reply, an empty map or a
        // different key ends the call quietly.
        if (response == null || response.result.isEmpty() || (target as VideoData).main_task_id != response.result.entries.first().key) {
            return
        }
        // Any value other than "success", in any letter case, is shown as the toast text. So is
        // any value when the target has no results.
        if (target.result.isNullOrEmpty() || response.result.entries.first().value.lowercase() != "success") {
            response.result.entries.first().value.toast()
        } else {
            target.result?.get(0)?.let {
                it.task_status = 10000
                fragment.assemblyAdapter?.notifyDataSetChanged()
            }
        }
    }
}
