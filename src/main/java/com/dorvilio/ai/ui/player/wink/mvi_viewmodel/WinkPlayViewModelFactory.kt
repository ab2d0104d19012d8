/*
 * Builds a WinkPlayViewModel with the given repository and ad config whatever class is requested;
 * the cast is unchecked, so it only fits WinkPlayViewModel.
 */
package com.dorvilio.ai.ui.player.wink.mvi_viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dorvilio.ai.ui.player.wink.model.AdConfig

class WinkPlayViewModelFactory(
    private val repository: WinkPlayRepository,
    private val adConfig: AdConfig,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = WinkPlayViewModel(repository, adConfig) as T
}
