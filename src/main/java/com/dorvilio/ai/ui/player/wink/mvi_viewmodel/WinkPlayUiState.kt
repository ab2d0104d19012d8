package com.dorvilio.ai.ui.player.wink.mvi_viewmodel

import com.dorvilio.ai.network.bean.AiAssetsData
import com.dorvilio.ai.network.bean.StrategyItemDetail
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem

data class WinkPlayUiState(
    val contentIds: List<String> = emptyList(),
    val groupWinkPlayList: GroupWinkPlayList = GroupWinkPlayList(),
    val isStartLimitedTimeAnimation: Boolean = false,
)

/** The feed as the pager shows it, and the price strategies of its templates. */
data class GroupWinkPlayList(
    val feedList: List<WinkPlayFeedItem> = emptyList(),
    val skuDetailList: List<StrategyItemDetail> = emptyList(),
)

/** The content API's answer. */
data class ContentDetails(val list: List<AiAssetsData>?, val strategies: List<StrategyItemDetail>?)

/** What a template costs in a mode: credits times discount. */
data class SkuInfo(val credits: Double?, val discount: Double?)

/** One-off outcomes the screen shows. */
sealed class WinkPlayEffect {
    object Loading : WinkPlayEffect()
    data class LoadFailed(val message: String) : WinkPlayEffect()
}
