package com.dorvilio.ai.network.bean

/** The templates of one tag on the home template tab. */
data class TagTemplateGroup(val tag_id: Int, val tag_name: String?, val templates: List<AiAssetsVo> = emptyList())
