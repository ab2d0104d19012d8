/*
 * Passes a chosen share-menu key and the target to the fragment's shareMenuManage. The target must
 * be a VideoData, or the cast throws.
 */
package com.dorvilio.ai.ui.mine.history

import com.dorvilio.ai.network.bean.VideoData

/**
 * 分享菜单点击处理器
 */
class ShareMenuClickHandler(
    private val fragment: HistoryFragment,
    private val target: Any
) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.shareMenuManage(it, target as VideoData)
    }
}
