package com.dorvilio.ai.util.ad.splash

/**
 * 统一的配置来源接口：由显示层提供实现。
 * 通过 SplashConfigCenter.updateProvider(newProvider) 注入。
 */
interface SplashConfigProvider {
    /** 是否允许热启/冷启广告链路 */
    fun enableAllAds(): Boolean

    /** 首装后订阅关页是否允许补一条 Inter */
    fun enableFirstInstallInterstitialAfterSubClose(): Boolean

    /** 品牌启屏最短展示时长（毫秒） */
    fun brandDurationMs(): Long

    /** 热启每日上限；≤ 0 表示不限制 */
    fun hotStartDailyCap(): Int

    /** 热启最小间隔时间(单位ms) */
    fun hotStartMinIntervalMs(): Long
}
