package com.dorvilio.ads.widget.custom.pool

import com.google.android.gms.ads.nativead.NativeAd

/**
 * 原生广告池管理器接口
 *
 * 定义广告池的核心操作，包括：
 * - 广告获取（acquire）
 * - 广告预加载（preload）
 * - 广告释放（release）
 * - 广告池清理（clear）
 */
interface NativeAdPoolManager {

    /**
     * 从池中获取一个广告
     *
     * @param key 广告池键
     * @return 广告实例，若无可用广告则返回 null
     */
    fun acquire(key: AdPoolKey, slotId: String? = null): NativeAd?

    fun hasAvailable(
        key: AdPoolKey,
        slotId: String? = null,
        slotOnly: Boolean = true,
        includeLoading: Boolean = false
    ): Boolean

    /**
     * 释放广告回池
     *
     * @param key 广告池键
     * @param ad 要释放的广告实例
     */
    fun release(key: AdPoolKey, ad: NativeAd, slotId: String? = null)

    /**
     * 预加载广告到池中
     *
     * @param key 广告池键
     * @param count 目标数量
     * @param request 可选回调
     */
    fun preload(key: AdPoolKey, count: Int, request: (() -> Unit)? = null)

    /**
     * Clears pooled ads for the given key. The key is nullable and defaults to null, so callers
     * may call clear() without naming any AdPoolKey.
     */
    fun clear(key: AdPoolKey? = null)
}
