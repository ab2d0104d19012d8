package com.dorvilio.ai.network.bean

/** A template in a template list. */
data class AiAssetsVo(val uuid: String?, val title: String? = null, val cover_url: String? = null, val media_type: String? = null)
