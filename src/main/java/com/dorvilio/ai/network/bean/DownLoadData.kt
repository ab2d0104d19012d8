package com.dorvilio.ai.network.bean

/** How a download for [shareType] (share_menu_*) ended: the saved file or why it failed. */
data class DownLoadData(
    val isSuccess: Boolean,
    val message: String?,
    val type: String,
    val filePath: String,
    val shareType: String,
    val isSelectEditVideo: Boolean,
)
