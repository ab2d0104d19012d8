/*
 * Keeps the process-wide ad settings in a singleton and decides whether a given ad position may be
 * shown. It draws on three sources: a JSON config string read through an AppStatusProvider set
 * from outside, a parsed DorvilioAdConfig cache filled by updateConfig, and per-user data from a
 * UserInfoProvider. A position lookup reads the cache, picks the matching position entry and runs
 * checkAdConfigFilters. That method checks the global and position switches first, then the user
 * filters in a fixed order, and reports only the first failing reason through the optional
 * callback. The fields are @Volatile with no locking, so each read sees the latest value that was
 * set.
 */
package com.dorvilio.ads

import com.dorvilio.ads.bean.DorvilioAdConfig
import com.dorvilio.ads.bean.DorvilioAdPositionConfig
import com.dorvilio.ads.enum_.AdPositionType
import com.dorvilio.ads.interface_.AppStatusProvider
import com.dorvilio.ads.interface_.UserInfoProvider

/**
 * 广告配置管理器
 * 统一管理广告配置的缓存和获取逻辑
 */
object AdConfigManager {

    /**
     * 应用状态适配器 - 需要由外部设置
     * 
     * 接入方需要实现 AppStatusProvider 接口来获取 adConfig
     * 示例实现：
     * ```
     * class MyAppStatusProvider(private val appStatus: AppStatus) : AppStatusProvider {
     *     override fun getStringStatus(key: String): String? = appStatus.getStringStatus(key)
     * }
     * 
     * AdConfigManager.setAppStatusProvider(MyAppStatusProvider(AppStatus.getInstance()))
     * ```
     */
    @Volatile
    private var _appStatusProvider: AppStatusProvider? = null

    private const val TAG = "AdConfigManager"
    
    // 动态配置的 SharedPreferences key 前缀
    private const val SP_KEY_DYNAMIC_CONFIG_PREFIX = "com.dorvilio.ai.DYNAMIC_CONFIG_"

    fun getAppStatusProvider(): AppStatusProvider? {
        return _appStatusProvider
    }

    // userInfoProvider
    @Volatile
    private var userInfoProvider: UserInfoProvider? = null

    /**
     * Stays null until updateConfig receives a config, and updateConfig(null) resets it to null.
     * While it is null, every position lookup fails with the "cachedConfig" error.
     */
    @Volatile
    private var _cachedConfig: DorvilioAdConfig? = null
    internal val cachedConfig get() = _cachedConfig

    /**
     * 设置应用状态提供者
     * 
     * @param provider 实现 AppStatusProvider 接口的适配器
     */
    fun setAppStatusProvider(provider: AppStatusProvider) {
        _appStatusProvider = provider
    }

    fun setUserInfoProvider(provider: UserInfoProvider) {
        userInfoProvider = provider
    }

    /**
     * Asks the provider again on every read. The result is null when no provider is set or when
     * the provider itself returns null.
     */
    val userInfo: Map<String, Any?>? get() {
        return userInfoProvider?.getUserInfo()
    }


    /**
     * 获取配置的 JSON 字符串
     * 优先级：adConfig > default
     *
     * @param default
     * @return String
     */
    fun getDorvilioAdConfig(default: String = ""): String {
        // Falls back to default only when no provider is set or the provider returns null for
        // "adConfig". An empty string from the provider is returned unchanged.
        return _appStatusProvider?.getStringStatus("adConfig")
            ?: return default
    }

    /**
     * 更新配置缓存
     */
    fun updateConfig(config: DorvilioAdConfig?) {
        // The cache is assigned before tryInitAdManagers runs, so re-initialisation sees the new
        // config. Managers are re-initialised only for a non-null config and only after ADUtil is
        // already initialised. A null config just clears the cache.
        _cachedConfig = config
        if (config != null && ADUtil.isInitialized()) {
            ADUtil.tryInitAdManagers()
        }
    }

    /**
     * 是否开启广告
     */
    fun isAdGlobalEnabled(): Boolean {
        // Returns false when nothing is cached, so ads count as disabled until a config arrives.
        return _cachedConfig?.ad_global_enabled == true
    }


    /**
     * 获取指定广告位的配置
     * 同时检查位级开关和应用级开关
     * 
     * @param positionType 广告位类型
     * @return 广告位配置，如果不存在则返回 null
     */
    fun getPositionConfig(positionType: AdPositionType, onErrorCallback:((String)->Unit)? = null): DorvilioAdPositionConfig? {
        return getPositionConfigByType(positionType.type, onErrorCallback)
    }

    /**
     * 根据广告位类型字符串获取广告位配置
     * 同时检查位级开关和应用级开关
     * 
     * @param type 广告位类型字符串
     * @return 广告位配置，如果不存在则返回 null
     */
    fun getPositionConfigByType(type: String, onErrorCallback:((String)->Unit)? = null): DorvilioAdPositionConfig? {
        // Copies the volatile cache into a local, so a concurrent updateConfig cannot swap the
        // config between the lookup and the filter checks.
        val config = _cachedConfig
        if (config == null) {
            onErrorCallback?.invoke("cachedConfig 为空，可能还未从服务端拉取配置")
            return null
        }
        // Takes the first entry with a matching type and ignores any later duplicates. A null
        // position list is treated the same as no match.
        val posConfig = config.ad_positions_config?.find { it.ad_position_type == type }
        if (posConfig == null) {
            // Lists the types that do exist for the error message, for example ["banner",
            // "native"]. Entries with a null type are dropped from the list.
            val availableTypes = config.ad_positions_config?.mapNotNull { it.ad_position_type } ?: emptyList()
            onErrorCallback?.invoke("未找到对应的广告位配置, 可用配置列表=$availableTypes")
            return null
        }

        // 检查应用级开关和位级开关
        return if (checkAdConfigFilters(config, posConfig, onErrorCallback)) posConfig else null
    }

    /**
     * 检查广告的开关和过滤条件：
     * 1. 全局开关（ad_global_enabled）
     * 2. 广告位开关（ad_enable）
     * 3. 国家过滤 - ad_country
     * 4. 用户分段过滤 - ad_user_segment_filter
     * 5. 延迟展示天数 - ad_delay_days
     * 6. 订阅状态 - subscribeNoAd
     */
    private fun checkAdConfigFilters(
        config: DorvilioAdConfig,
        positionConfig: DorvilioAdPositionConfig,
        onErrorCallback: ((String) -> Unit)? = null
    ): Boolean {
        val positionType = positionConfig.ad_position_type ?: "unknown"

        // 1. 全局开关
        if (!config.ad_global_enabled) {
            onErrorCallback?.invoke("全局开关 ad_global_enabled=false")
            return false
        }

        // 2. 广告位开关
        if (!positionConfig.ad_enable) {
            onErrorCallback?.invoke("广告位开关 ad_enable=false")
            return false
        }

        // 3-6. 用户相关过滤条件（需要用户信息提供者）
        val userInfo = userInfoProvider?.getUserInfo() ?: return true

        // 3. 国家过滤
        if (!checkCountryFilter(positionConfig, userInfo, positionType)) {
            onErrorCallback?.invoke("国家过滤不匹配")
            return false
        }

        // 4. 用户分段过滤
        if (!checkUserSegmentFilter(config, userInfo, positionType)) {
            onErrorCallback?.invoke("用户分段过滤不匹配")
            return false
        }

        // 5. 延迟展示天数
        if (!checkDelayDaysFilter(positionConfig, userInfo, positionType)) {
            onErrorCallback?.invoke("延迟展示天数过滤不匹配")
            return false
        }

        // 6. 订阅状态检查（订阅用户可能不展示广告）
        if (!checkUserSubscribeNoAd(config, userInfo, positionType)) {
            onErrorCallback?.invoke("用户已订阅无广告")
            return false
        }

        return true
    }

    /**
     * 国家过滤条件
     * 当广告位配置了 ad_country 时，仅对指定国家展示
     * 当用户国家为空时，仍允许展示
     */
    private fun checkCountryFilter(
        positionConfig: DorvilioAdPositionConfig,
        userInfo: Map<String, Any?>,
        positionType: String
    ): Boolean {
        val adCountryList = positionConfig.ad_country
        if (adCountryList.isNullOrEmpty()) {
            return true // 未配置过滤，不拦截
        }

        // A missing or non-String country_code becomes "" and lets the ad through. Both sides are
        // uppercased, so user "us" matches configured ["US"].
        val userCountryRaw = userInfo["country_code"] as? String ?: ""
        val userCountry = userCountryRaw.uppercase()

        if (userCountry.isEmpty()) {
            return true // 用户国家为空时，不拦截
        }

        val upperList = adCountryList.map { it.uppercase() }
        if (!upperList.contains(userCountry)) {
            return false
        }
        return true
    }

    /**
     * 延迟展示天数过滤条件
     * ad_delay_days 用字符串表示天数（如 "3" 表示 3 天）
     * 距安装时间不足指定天数时不展示
     */
    private fun checkDelayDaysFilter(
        positionConfig: DorvilioAdPositionConfig,
        userInfo: Map<String, Any?>,
        positionType: String
    ): Boolean {
        val delayDaysStr = positionConfig.ad_delay_days
        if (delayDaysStr.isNullOrEmpty()) {
            return true // 未配置延迟展示天数，不拦截
        }

        try {
            // A non-numeric, zero or negative value such as "abc", "0" or "-2" means no delay.
            val delayDays = delayDaysStr.toIntOrNull()
            if (delayDays == null || delayDays <= 0) {
                return true // 配置无效，不过滤
            }

            // 从用户信息获取安装时间
            val installTime = userInfo["first_install_time"] as? Long ?: 0L
            if (installTime <= 0L) {
                return true // 无安装时间，不过滤
            }

            val currentTime = System.currentTimeMillis()
            // Integer division rounds down. For example, an install 2.9 days ago gives 2, which is
            // below a delay of "3", so the ad stays hidden until 3 full days have passed.
            val daysSinceInstall = (currentTime - installTime) / (24 * 60 * 60 * 1000)

            if (daysSinceInstall < delayDays) {
                return false
            }
        } catch (e: Exception) {
            // 检查失败时不拦截
        }
        return true
    }

    /**
     * 用户分段过滤条件
     * 当配置了应用级 ad_user_segment_filter 时，仅对 vip_status 在列表中的用户展示广告
     * 当用户 vip_status 为空时，不过滤
     */
    private fun checkUserSegmentFilter(
        config: DorvilioAdConfig,
        userInfo: Map<String, Any?>,
        positionType: String
    ): Boolean {
        val segmentFilter = config.ad_user_segment_filter
        if (segmentFilter.isNullOrEmpty()) {
            return true // 未配置用户分段过滤，不拦截
        }

        // Unlike the country check, this match is exact and case-sensitive, so "VIP" does not
        // match "vip".
        val userVipStatus = userInfo["vip_status"] as? String ?: ""
        if (userVipStatus.isEmpty()) {
            return true // 用户未配置 vip_status 时，不过滤
        }

        if (!segmentFilter.contains(userVipStatus)) {
            return false
        }
        return true
    }

    /**
     * 订阅状态检查
     * 当用户 subscribeNoAd 为 true 时，不展示广告（订阅用户无广告）
     * 其他情况不拦截
     */
    private fun checkUserSubscribeNoAd(
        config: DorvilioAdConfig,
        userInfo: Map<String, Any?>,
        positionType: String
    ): Boolean {
        // A missing key or a non-Boolean value counts as not subscribed, so the ad is allowed.
        val isSubscribe = userInfo["subscribeNoAd"] as? Boolean ?: false
        if (isSubscribe) {
            return false
        }

        return true
    }

}
