/*
 * Runs one delayed coroutine per cached AdParam. After the manager's expiredTime, that coroutine
 * resets its key and preloads it again. The manager starts a timer when a loaded ad is cached and
 * cancels it through clearAd whenever reset runs, so taking an ad stops its reload. Timers are
 * kept in a key-to-job map and run on the IO dispatcher.
 */
package com.dorvilio.ads.intersitial

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdExpiredChecker<T : Any>(
    val cacheManager: AbsPreloadAdCacheManager<T>
) {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Holds one pending reload per key, removed when it fires or is cleared.
     */
    private val idToJob = ConcurrentHashMap<AbsPreloadAdCacheManager.Companion.AdParam, Job>()

    fun addAdWhenCached(adParam: AbsPreloadAdCacheManager.Companion.AdParam) {
        val job = coroutineScope.launch {
            delay(cacheManager.expiredTime)
            AbsPreloadAdCacheManager.log("AdExpiredChecker reload $adParam ")
            // 重置
            cacheManager.reset(adParam)
            idToJob.remove(adParam)
            // 重新缓存
            cacheManager.preload(adParam)
        }
        idToJob[adParam] = job
    }

    fun clearAd(param: AbsPreloadAdCacheManager.Companion.AdParam) {
        // 移除重新请求的
        idToJob.remove(param)?.cancel()
    }

    fun clearAll() {
        for (it in idToJob) {
            it.value.cancel()
        }
        idToJob.clear()
    }

}
