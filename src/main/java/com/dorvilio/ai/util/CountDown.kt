package com.dorvilio.ai.util

import androidx.lifecycle.viewModelScope
import com.aleyn.mvvm.base.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs [block] once [seconds] have passed, unless the returned job is cancelled or the view model cleared first. */
fun BaseViewModel.startCountDown(seconds: Int, block: () -> Unit): Job = viewModelScope.launch {
    delay(seconds * 1000L)
    block()
}

@JvmName("startCountDownIn")
fun startCountDown(viewModel: BaseViewModel, seconds: Int, block: () -> Unit): Job = viewModel.startCountDown(seconds, block)
