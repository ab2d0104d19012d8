/*
 * Outcomes a rewarded-ad flow reports: loading toggles, a failure message, a granted count, and
 * whether viewing finished.
 */
package com.dorvilio.ai.util.ad

sealed class WatchAdResult {
    object ShowLoading : WatchAdResult()
    object HideLoading : WatchAdResult()
    data class Failed(val errorMessage: String) : WatchAdResult()
    data class Rewarded(val count: Int) : WatchAdResult()
    data class Closed(val watchedComplete: Boolean) : WatchAdResult()
}
