/*
 * Turns login-result events from the app's coroutine event bus into a LiveData that the owner can
 * observe.
 */
package com.dorvilio.ai.ui.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veltatix.base.coroutineeventbus.CoroutineEventBus
import com.veltatix.base.coroutineeventbus.event.login.OnLoginResultEvent
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

/** The logins that finish while its owner lives: each OnLoginResultEvent is a successful one. */
class LoginStatusViewModel : ViewModel() {
    data class LoginStatus(val isLoginSuccess: Boolean)

    private val _loginStatus = MutableLiveData<LoginStatus>()
    val loginStatus: LiveData<LoginStatus> = _loginStatus

    init {
        viewModelScope.launch {
            // Collection stops when the view model is cleared. Every event posts
            // LoginStatus(true), and nothing here ever posts false.
            CoroutineEventBus.eventFlow.filterIsInstance<OnLoginResultEvent>().collect { _loginStatus.value = LoginStatus(true) }
        }
    }
}
