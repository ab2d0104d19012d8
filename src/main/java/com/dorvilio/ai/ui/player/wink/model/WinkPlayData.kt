package com.dorvilio.ai.ui.player.wink.model

import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.util.trace.AiGenerationChainTracker

/** A "use template" click: the mode ("pro", "free" or ""), the template and where it sits. */
data class WinkPlayData(
    val mode: String,
    val data: AiAssetsData,
    val position: Int,
    val clickType: Int,
    val traceSession: AiGenerationChainTracker.Session?,
)
