/*
 * Pools AdMob native ads per AdPoolKey in two stores: a FIFO ready queue and a per-slot LRU map.
 * Ads leave through acquire and come back through release. preload counts queued ads plus loads
 * already in flight, reserves the shortfall in the inFlight counter, and starts that many loads on
 * the main dispatcher through a two-permit semaphore; each load's callback decrements the counter
 * and appends its ad to the ready queue. Every access to the four maps happens inside
 * synchronized(this). acquire, hasAvailable and preload first drop entries older than ten minutes,
 * and ads removed by expiry, trimming, slot replacement or clear are destroyed.
 */
package com.dorvilio.ads.widget.custom.pool

import android.Manifest
import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.RequiresPermission
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class NativeAdPoolManagerImpl(
    private val context: Context
) : NativeAdPoolManager {

    /**
     * ts is when the ad entered the pool: load time for fresh ads, and release time for returned
     * ones, so each release restarts the TTL.
     */
    data class Entry(val ad: NativeAd, val ts: Long)

    /**
     * Per-key queue with the oldest entry first, capped at maxReadySize.
     */
    private val readyMap = ConcurrentHashMap<AdPoolKey, ArrayDeque<Entry>>()
    /**
     * Ads handed out by acquire and not yet released.
     */
    private val inUseMap = ConcurrentHashMap<AdPoolKey, MutableSet<NativeAd>>()
    /**
     * Per-key map of slotId to the ad last released for that slot, capped at maxSlotSize.
     */
    private val slotMap = ConcurrentHashMap<AdPoolKey, LinkedHashMap<String, Entry>>()
    /**
     * Loads reserved by preload whose success or failure callback has not yet fired.
     */
    private val inFlight = ConcurrentHashMap<AdPoolKey, AtomicInteger>()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val preloadSemaphore = Semaphore(2)

    private val maxReadySize = 20
    private val maxSlotSize = 15
    /**
     * 600,000 ms, or ten minutes.
     */
    private val ttlMs = 10 * 60 * 1000L

    /**
     * Destroys ads in all three stores, in-use ones included. Dropping the inFlight entry does not
     * cancel running loads, and their ads are still appended to a fresh ready queue for this key.
     */
    private fun clearKeyLocked(key: AdPoolKey) {
        readyMap[key]?.forEach { it.ad.destroy() }
        readyMap.remove(key)
        slotMap[key]?.values?.forEach { it.ad.destroy() }
        slotMap.remove(key)
        inUseMap[key]?.forEach { it.destroy() }
        inUseMap.remove(key)
        inFlight.remove(key)
    }

    /**
     * Expiry runs before trimming, so the size caps only evict entries that are still live.
     */
    private fun evictExpiredLocked(key: AdPoolKey) {
        readyMap[key]?.let {
            val iter = it.iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                if (isExpiredLocked(entry)) {
                    entry.ad.destroy()
                    iter.remove()
                }
            }
        }
        slotMap[key]?.let {
            val iter = it.entries.iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                if (isExpiredLocked(entry.value)) {
                    entry.value.ad.destroy()
                    iter.remove()
                }
            }
        }
        trimReadyLocked(key)
        trimSlotLocked(key)
    }

    private fun isExpiredLocked(e: Entry): Boolean {
        // Strictly greater: with ts = 0, an entry is still valid at 600,000 ms and expired at
        // 600,001 ms.
        return (System.currentTimeMillis() - e.ts) > ttlMs
    }

    private fun isInUseLocked(key: AdPoolKey, ad: NativeAd): Boolean {
        return inUseMap[key]?.contains(ad) == true
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    @MainThread
    private fun loadOne(key: AdPoolKey, request: (() -> Unit)?) {
        // The counter reserved for this load; a later clear replaces the map entry, not this one.
        val counter = synchronized(this) { inFlight[key] }
        val loader = AdLoader.Builder(context, key.adUnitId)
            .forNativeAd { ad ->
                synchronized(this) {
                    // counter is null when the key was cleared before this load read it, and then
                    // nothing is decremented.
                    counter?.decrementAndGet()
                    readyMap.getOrPut(key) { ArrayDeque() }
                        .addLast(Entry(ad, System.currentTimeMillis()))
                    // If this append pushes the queue past 20 entries, the oldest ads are
                    // destroyed.
                    trimReadyLocked(key)
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    synchronized(this) {
                        // A failed load only frees its reservation and is not retried.
                        counter?.decrementAndGet()
                    }
                }
            })
            .build()
        loader.loadAd(AdRequest.Builder().build())
        // Runs right after the request is started, not when it completes.
        request?.invoke()
    }

    // Access-ordered so the least recently used slot is evicted first.
    private fun lruMap(): LinkedHashMap<String, Entry> {
        return LinkedHashMap(16, 0.75f, true)
    }

    private fun markInUseLocked(key: AdPoolKey, ad: NativeAd) {
        inUseMap.getOrPut(key) { mutableSetOf() }.add(ad)
    }

    private fun trimReadyLocked(key: AdPoolKey) {
        readyMap[key]?.let {
            while (it.size > maxReadySize) {
                it.removeFirst().ad.destroy()
            }
        }
    }

    private fun trimSlotLocked(key: AdPoolKey) {
        slotMap[key]?.let {
            while (it.size > maxSlotSize) {
                // In access order the first entry is the least recently used, and both acquire's
                // lookup and release's put count as access.
                val first = it.entries.first()
                first.value.ad.destroy()
                it.remove(first.key)
            }
        }
    }

    private fun unmarkInUseLocked(key: AdPoolKey, ad: NativeAd) {
        inUseMap[key]?.remove(ad)
    }

    /**
     * Tries the caller's slot first, then the ready queue, and marks whichever ad it returns as in
     * use.
     */
    override fun acquire(key: AdPoolKey, slotId: String?): NativeAd? {
        synchronized(this) {
            evictExpiredLocked(key)

            if (slotId != null) {
                val map = slotMap.getOrPut(key) { lruMap() }
                val e = map[slotId]
                if (e != null) {
                    if (isExpiredLocked(e)) {
                        e.ad.destroy()
                        map.remove(slotId)
                    } else if (!isInUseLocked(key, e.ad)) {
                        map.remove(slotId)
                        markInUseLocked(key, e.ad)
                        return e.ad
                    }
                }
            }

            val queue = readyMap.getOrPut(key) { ArrayDeque() }
            while (queue.isNotEmpty()) {
                val e = queue.removeFirst()
                // Expired or in-use entries are destroyed and discarded while the queue is
                // scanned.
                if (isExpiredLocked(e) || isInUseLocked(key, e.ad)) {
                    e.ad.destroy()
                    continue
                }
                markInUseLocked(key, e.ad)
                return e.ad
            }
            // Reached when the queue is empty, or holds only entries discarded above.
            return null
        }
    }

    /**
     * A null key clears every key.
     */
    override fun clear(key: AdPoolKey?) {
        synchronized(this) {
            if (key == null) {
                // Collects the keys from all three stores so each one's ads are destroyed; keys
                // present only in inFlight are dropped by inFlight.clear().
                val keys = HashSet<AdPoolKey>()
                keys.addAll(readyMap.keys)
                keys.addAll(slotMap.keys)
                keys.addAll(inUseMap.keys)
                keys.forEach { clearKeyLocked(it) }
                readyMap.clear()
                slotMap.clear()
                inUseMap.clear()
                inFlight.clear()
            } else {
                clearKeyLocked(key)
            }
        }
    }

    /**
     * Unlike acquire, this only checks and never removes or marks entries, although it does evict
     * expired ones.
     */
    override fun hasAvailable(
        key: AdPoolKey,
        slotId: String?,
        slotOnly: Boolean,
        includeLoading: Boolean
    ): Boolean {
        synchronized(this) {
            evictExpiredLocked(key)

            if (includeLoading) {
                val inFlightCount = inFlight[key]?.get() ?: 0
                // Pending loads count as available even though no ad exists yet.
                if (inFlightCount > 0) return true
            }

            if (slotId != null) {
                val map = slotMap[key]
                val e = map?.get(slotId)
                if (e != null && !isExpiredLocked(e) && !isInUseLocked(key, e.ad)) return true
                // slotOnly stops the fallback to the shared ready queue.
                if (slotOnly) return false
            }

            val queue = readyMap[key] ?: return false
            if (queue.isEmpty()) return false

            for (e in queue) {
                if (!isExpiredLocked(e) && !isInUseLocked(key, e.ad)) return true
            }
            return false
        }
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    override fun preload(key: AdPoolKey, count: Int, request: (() -> Unit)?) {
        val toLoad = synchronized(this) {
            evictExpiredLocked(key)
            val queue = readyMap.getOrPut(key) { ArrayDeque() }
            val inFlightCount = inFlight.getOrPut(key) { AtomicInteger(0) }
            // Slot entries are not counted. Example: count 5, queue 2, in flight 1 gives need 2;
            // count 3 gives need 0.
            val need = (count - (queue.size + inFlightCount.get())).coerceAtLeast(0)
            if (need > 0) {
                // Reserving the loads before leaving the lock stops concurrent preloads from
                // requesting the same shortfall twice.
                inFlight.getOrPut(key) { AtomicInteger(0) }.addAndGet(need)
            }
            need
        }

        // Launches happen outside the lock, one coroutine per reserved load.
        repeat(toLoad) {
            scope.launch {
                preloadSemaphore.withPermit {
                    loadOne(key, request)
                }
            }
        }
    }

    /**
     * Without a slotId the ad goes to the back of the ready queue with a fresh timestamp.
     */
    override fun release(key: AdPoolKey, ad: NativeAd, slotId: String?) {
        synchronized(this) {
            unmarkInUseLocked(key, ad)
            val entry = Entry(ad, System.currentTimeMillis())
            if (slotId != null) {
                val map = slotMap.getOrPut(key) { lruMap() }
                val old = map.put(slotId, entry)
                // The ad previously stored under this slotId is destroyed.
                old?.ad?.destroy()
                trimSlotLocked(key)
            } else {
                readyMap.getOrPut(key) { ArrayDeque() }.addLast(entry)
                trimReadyLocked(key)
            }
        }
    }
}
