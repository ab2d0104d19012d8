/*
 * Keeps the feed screen's state in a StateFlow and its one-off outcomes in a SharedFlow. dispatch
 * only records the content ids and the animation flag. loadContentDetails must be called
 * afterwards to fetch the recorded ids. It emits Loading, then either LoadFailed or a new feed in
 * which withAds has placed ad slots between the templates.
 */
package com.dorvilio.ai.ui.player.wink.mvi_viewmodel

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvilio.ai.ui.player.wink.model.AdConfig
import com.dorvilio.ai.ui.player.wink.model.WinkPlayFeedItem
import com.dorvilio.ai.util.trace.EventUploadUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The template feed: loads the templates of the given ids and places native ads between them. */
class WinkPlayViewModel(
    private val repository: WinkPlayRepository,
    private val adConfig: AdConfig,
) : ViewModel() {
    private val _uiState = MutableStateFlow(WinkPlayUiState())
    val uiState: StateFlow<WinkPlayUiState> = _uiState

    /**
     * There is no replay, so an effect emitted while nothing is collecting is lost; the screen
     * must be collecting before loadContentDetails runs.
     */
    private val _effect = MutableSharedFlow<WinkPlayEffect>(extraBufferCapacity = 1)
    val effect: SharedFlow<WinkPlayEffect> = _effect

    fun dispatch(intent: WinkPlayIntent) {
        when (intent) {
            is WinkPlayIntent.LoadContentDetails -> _uiState.update { it.copy(contentIds = intent.contentIds) }
            is WinkPlayIntent.SetStartLimitedTimeAnimation ->
                _uiState.update { it.copy(isStartLimitedTimeAnimation = intent.started) }
        }
    }

    /** The ids the screen was given, else the comma-separated ones. */
    fun resolveContentIds(contentIds: List<String>?, intent: Intent, contentIdsStr: String?): List<String> =
        contentIds?.takeIf { it.isNotEmpty() }
            ?: contentIdsStr.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun loadContentDetails() {
        // The ids are read before launching, so the request uses the ids present at call time.
        val ids = _uiState.value.contentIds
        viewModelScope.launch {
            _effect.emit(WinkPlayEffect.Loading)
            try {
                val result = repository.getContentDetails(ids)
                val details = result.result
                // A failure flag or a missing result both become LoadFailed, carrying the server's
                // message or an empty one.
                if (!result.isSuccess || details == null) {
                    _effect.emit(WinkPlayEffect.LoadFailed(result.message.orEmpty()))
                    return@launch
                }
                val contents = details.list.orEmpty()
                // An empty template list is also reported as a failure, so the feed is never
                // replaced by an empty one.
                if (contents.isEmpty()) {
                    _effect.emit(WinkPlayEffect.LoadFailed(result.message.orEmpty()))
                    return@launch
                }
                _uiState.update {
                    // Missing strategies become an empty list.
                    it.copy(groupWinkPlayList = GroupWinkPlayList(withAds(contents.map { c -> WinkPlayFeedItem.Content(c) }), details.strategies.orEmpty()))
                }
            } catch (e: Exception) {
                // Network and parsing exceptions become LoadFailed with the exception's message.
                _effect.emit(WinkPlayEffect.LoadFailed(e.message.orEmpty()))
            }
        }
    }

    /** The first ad after [AdConfig.firstShowDelay] templates, then one every [AdConfig.adInterval]. */
    private fun withAds(contents: List<WinkPlayFeedItem>): List<WinkPlayFeedItem> {
        // With ads disabled, the templates are returned unchanged. Example with firstShowDelay 5
        // and adInterval 10 over 30 templates: ads go in front of indices 5, 15 and 25. If
        // firstEnabled is false, index 5 gets no ad, because the second branch needs index greater
        // than 5, but 15 and 25 still get theirs. With fewer than 6 templates there are no ads at
        // all.
        if (!adConfig.enabled) return contents
        val feed = mutableListOf<WinkPlayFeedItem>()
        contents.forEachIndexed { index, item ->
            if (index == adConfig.firstShowDelay && adConfig.firstEnabled) {
                // Each ad is added just before the template at that index, and the index goes into
                // the slot id.
                feed.add(WinkPlayFeedItem.Ad("slot_$index", adConfig.firstAdUnitId, "PLANNED_FIRST"))
            } else if (index > adConfig.firstShowDelay && (index - adConfig.firstShowDelay) % adConfig.adInterval == 0 && adConfig.intervalEnabled) {
                feed.add(WinkPlayFeedItem.Ad("slot_$index", adConfig.adUnitId, "PLANNED"))
            }
            feed.add(item)
        }
        return feed
    }

    fun trackClickEvent(name: String, params: Map<String, Any?>) {
        EventUploadUtil.reportEvent(name, params)
    }
}
