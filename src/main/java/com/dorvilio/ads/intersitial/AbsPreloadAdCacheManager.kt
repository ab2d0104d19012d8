/*
 * Keeps at most one loaded ad per AdParam and fills it through a retrying load that runs in a
 * coroutine on the IO dispatcher. Preload and take calls go through loadWithCallback, which starts
 * one coroutine per key. Its result goes to a waiting callback if one is registered; otherwise it
 * goes into the cache, and AdExpiredChecker schedules a reset and reload for it. The cache, job
 * and callback maps are shared by key, and reset clears all three for that key. Subclasses supply
 * loadAd and checkExpired.
 */
package com.dorvilio.ads.intersitial

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class AbsPreloadAdCacheManager<T : Any>(
    val timeInternalForPause: Long = 1000
) {
    var retryTimeInternal: Long = 1000
    /**
     * Attempts run while the counter is at most this value, so the default 3 gives four loadAd
     * calls before the failure path.
     */
    var maxTryTime: Int = 3
    /**
     * Defaults to 55 minutes, which is 3,300,000 ms; AdExpiredChecker reads it as the delay before
     * a cached ad is reset and reloaded.
     */
    var expiredTime: Long = 55 * 60 * 1000L

    val adExpiredChecker = AdExpiredChecker(this)

    private val cache = ConcurrentHashMap<AdParam, BaseAdWrapper<T>>()
    private val loadingJobs = ConcurrentHashMap<AdParam, Job>()
    /**
     * Holds at most one callback per key; a later registration for the same key replaces the
     * earlier one, which then receives nothing.
     */
    private val loadingCallback = ConcurrentHashMap<AdParam, AdLoadCallback<T>>()

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Read only before each load attempt, so an attempt already inside loadAd runs to its end.
     */
    private val isPaused = AtomicBoolean(false)

    open fun onStartRequestAd(param: AdParam) {}
    open fun onLoadFail(param: AdParam) {}
    abstract suspend fun loadAd(param: AdParam): BaseAdWrapper<T>?
    abstract fun checkExpired(adWrapper: BaseAdWrapper<T>): Boolean

    fun takeFromCache(param: AdParam): BaseAdWrapper<T>? {
        // A hit is removed from the cache and its expiry timer cancelled before the expiry check,
        // so an expired entry is dropped rather than left in place.
        val adWrapper = cache[param] ?: return null
        //存在就重置
        reset(param)
        if (checkExpired(adWrapper)) {
            log("Expired: $param , return null")
            return null
        }
        return adWrapper
    }

    fun takeWithCallback(param: AdParam, callback: AdLoadCallback<T>) {
        val adWrapper = cache[param]
        if (adWrapper != null) {
            //存在就重置
            reset(param)
            if (checkExpired(adWrapper)) {
                log("Expired: $param , return null")
            } else {
                // Delivered on the caller's thread, whereas callbacks from a background load run
                // on an IO dispatcher thread.
                callback.onAdLoaded(adWrapper)
                return
            }
        }
        // Reached on a miss or an expired hit; the callback then waits for the background load.
        loadWithCallback(param, callback)
    }

    private fun loadWithCallback(adParam: AdParam, loadCallback: AdLoadCallback<T>? = null) {
        if (loadCallback != null) {
            loadingCallback[adParam] = loadCallback
        }
        // Only one load runs per key; the callback stored above still receives that running load's
        // result.
        if (loadingJobs.containsKey(adParam)) {
            log("isLoading $adParam skipped")
            return
        }

        var tryCnt = 0
        // 执行在主线程或调用线程
        onStartRequestAd(adParam)

        loadingJobs[adParam] = coroutineScope.launch out@{
            if (!isActive) {
                return@out
            }
            while (true) {
                // While paused, the loop only polls every timeInternalForPause ms and counts no
                // attempt.
                if (isPaused.get()) {
                    delay(timeInternalForPause)
                } else {
                    // tryCnt counts failed attempts, so with maxTryTime 3 the failure path runs
                    // after attempts 0 through 3.
                    if (tryCnt > maxTryTime) {
                        log("loadFail $adParam  maxTryTime: $maxTryTime")
                        onLoadFailInternal(adParam)
                        return@out
                    }
                    // 在IO线程中
                    val adWrapper = loadAd(adParam)
                    if (adWrapper != null) {
                        loadingJobs.remove(adParam)
                        //回调
                        val callback = loadingCallback[adParam]
                        // A waiting callback takes the ad directly, so it is never cached; only
                        // loads without a callback fill the cache and start an expiry timer.
                        if (callback != null) {
                            log("loadSuc $adParam callback")
                            callback.onAdLoaded(adWrapper)
                        } else {
                            log("loadSuc $adParam cached")
                            cache[adParam] = adWrapper
                            // 加入过期检查
                            adExpiredChecker.addAdWhenCached(adParam)
                        }
                        loadingCallback.remove(adParam)
                        return@out
                    } else {
                        log("loadFail $adParam tryCount: $tryCnt")
                        // Each failed attempt waits retryTimeInternal ms before the counter
                        // advances.
                        delay(retryTimeInternal)
                    }
                    tryCnt += 1
                    if (!isActive) {
                        return@out
                    }
                }
            }
        }
    }

    private fun onLoadFailInternal(adParam: AdParam) {
        // Runs inside the loading coroutine itself: the job entry is dropped, the registered
        // callback is told of failure and removed, then the subclass hook runs.
        loadingJobs.remove(adParam)?.cancel()
        loadingCallback[adParam]?.onAdFailedToLoad()
        loadingCallback.remove(adParam)
        onLoadFail(adParam)
    }

    fun preload(param: AdParam) {
        log("preload $param")
        // Returns early for any cached entry, whether expired or not, and a load already running
        // for the key is left to finish.
        val cached = cache.containsKey(param)
        if (cached) {
            log("get from cache $param")
            return
        }
        loadWithCallback(param)
    }

    /**
     * Drops a pending callback without notifying it, whereas clearAndCancelAll reports failure to
     * each one.
     */
    fun reset(param: AdParam) {
        cache.remove(param)
        loadingJobs.remove(param)?.cancel()
        loadingCallback.remove(param)
        // 不重新check
        adExpiredChecker.clearAd(param)
    }

    fun clearAndCancelAll() {
        cache.clear()
        for (loadingJob in loadingJobs) {
            loadingJob.value.cancel()
        }
        loadingJobs.clear()
        for (loadingCallback in loadingCallback) {
            loadingCallback.value.onAdFailedToLoad()
        }
        loadingCallback.clear()
        adExpiredChecker.clearAll()
    }

    fun pauseAll() {
        log("pauseAll")
        isPaused.set(true)
    }

    fun resumeAll() {
        log("resumeAll")
        isPaused.set(false)
    }

    fun getCacheCount(): Int {
        return cache.size
    }

    fun getLoadingCount(): Int {
        return loadingJobs.size
    }

    interface AdLoadCallback<T : Any> {
        fun onAdLoaded(adWrapper: BaseAdWrapper<T>)
        fun onAdFailedToLoad()
    }

    companion object {
        private const val TAG = "PreloadAdCacheManager"

        var isDebug: Boolean = false

        fun log(msg: String) {
            // only the debug flag is read; no output is produced
            isDebug
        }

        /**
         * Equality and hash use only id and idPos, so params that differ only in pageName share
         * one cache slot, job and callback.
         */
        class AdParam(
            val id: String,
            val idPos: String,
            var pageName: String? = null,
        ) {
            override fun equals(other: Any?): Boolean {
                val another = (other as? AdParam)
                return another != null && this.id == another.id && this.idPos == another.idPos
            }

            override fun hashCode(): Int = "${id}_${idPos}".hashCode()

            override fun toString(): String = "AdParam(id='$id', idPos='$idPos')"
        }
    }

}
