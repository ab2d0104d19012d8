package com.dorvilio.ads.intersitial

/**
 *    AdWrapper 包装可能存在的有过期时间的 AD
 */
open class BaseAdWrapper<T : Any>(
    val adParam: AbsPreloadAdCacheManager.Companion.AdParam,
    val ad: T,
    val createTime: Long = System.currentTimeMillis()
)
