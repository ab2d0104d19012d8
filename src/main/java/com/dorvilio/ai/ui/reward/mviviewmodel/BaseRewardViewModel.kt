package com.dorvilio.ai.ui.reward.mviviewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvilio.ai.ui.reward.model.AdData
import com.dorvilio.ai.util.trace.EventUploadUtil
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The reward centre's state: the day's rewarded-ad task and whether an ad is loading. A failed
 * load asks the screen (through [adRetry]) for the retry sheet, with the task and its credits.
 */
abstract class BaseRewardViewModel(val repository: RewardRepository) : ViewModel() {
    data class UiState(val task: AdData? = null, val isADLoadingDialogVisible: Boolean = false)

    protected val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState

    private val _adRetry = MutableSharedFlow<Pair<String, String>>(extraBufferCapacity = 1)
    val adRetry: SharedFlow<Pair<String, String>> = _adRetry

    /** Where the centre was opened from, sent with the events that ask for it. */
    var from: String = ""

    abstract fun watchAD(activity: Activity, taskId: String, credits: String)

    fun processIntent(intent: RewardIntent) {
        when (intent) {
            RewardIntent.SilentRefreshing -> viewModelScope.launch {
                val task = repository.fetchAdData()
                _uiState.update { it.copy(task = task) }
            }
        }
    }

    fun openADRetryDialog(taskId: String, credits: String) {
        _adRetry.tryEmit(taskId to credits)
    }

    open fun trackClickEvent2(eventId: String, customParams: Map<String, Any>, withFrom: Boolean) {
        EventUploadUtil.reportEvent(eventId, if (withFrom) customParams + ("from" to from) else customParams)
    }
}
