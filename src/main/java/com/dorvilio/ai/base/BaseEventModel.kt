/*
 * Base view model that lazily obtains a ConfigRepository and offers two fire-and-forget calls: a
 * notify request and an event report.
 */
package com.dorvilio.ai.base

import com.aleyn.mvvm.base.BaseViewModel
import com.dorvilio.ai.network.InjectorUtil
import com.dorvilio.ai.data.ConfigRepository
import com.dorvilio.ai.util.trace.EventUploadUtil

open class BaseEventModel : BaseViewModel() {


    val configRepository: ConfigRepository by lazy {
        InjectorUtil.getConfigRepository()
    }

    /**
     * 发送通知
     */
    fun sendNotify(contentId: String, userId: String, relateType: Int) {
        // The success lambda is empty, so the response is ignored, and isShowDialog is passed as
        // false.
        launchGo(
            {
                configRepository.sendNotify(contentId, userId, relateType).requestNotNull()
            },
            {},
            isShowDialog = false
        )
    }

    /** Reports a generation step ([eventStage]) of the feature entered from [entrance]. */
    fun registerEvent(eventName: String, entrance: String, eventStage: String) {
        // The stage is sent as a single-entry property map under the key event_stage.
        EventUploadUtil.registerEvent(eventName, entrance, mapOf("event_stage" to eventStage))
    }
}
