package com.dorvilio.ai.network.bean

/** A price strategy: the discount of each generation mode ("pro", "free"). */
data class StrategyItemDetail(val strategy_id: String?, val strategy_info: List<StrategyInfo>?) {
    data class StrategyInfo(val value: String?, val discount: Double?)
}
