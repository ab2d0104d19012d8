// Stand-in for the com.aleyn.mvvm library (not served): view model base with launchGo and the UI events it posts;
// a screen may observe it on its lifecycle.
package com.aleyn.mvvm.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.aleyn.mvvm.network.ExceptionHandle
import com.aleyn.mvvm.network.ResponseThrowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), DefaultLifecycleObserver {

    val defUI: UIChange by lazy { UIChange() }

    /** Errors for the screen to show once. */
    protected val _singleErrorEvent = MutableLiveData<com.aleyn.mvvm.event.Message>()
    val singleErrorEvent: androidx.lifecycle.LiveData<com.aleyn.mvvm.event.Message> = _singleErrorEvent

    /** Asks the screen to show its loading dialog (dismissed by a launchGo that shows one). */
    fun showLoading() {
        defUI.showDialog.value = true
    }

    /** Runs [block] in this view model's scope. */
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch { block() }

    fun launchGo(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit = { defUI.toastEvent.value = it.errMsg },
        complete: suspend CoroutineScope.() -> Unit = {},
        isShowDialog: Boolean = true
    ) {
        if (isShowDialog) defUI.showDialog.value = true
        viewModelScope.launchGo(block, error) {
            if (isShowDialog) defUI.dismissDialog.value = true
            complete()
        }
    }

    class UIChange {
        val showDialog = MutableLiveData<Boolean>()
        val dismissDialog = MutableLiveData<Boolean>()
        val toastEvent = MutableLiveData<String>()
    }
}

/** Runs [block]; any failure but cancellation reaches [error] as a ResponseThrowable; [complete] runs last. */
fun CoroutineScope.launchGo(
    block: suspend CoroutineScope.() -> Unit,
    error: suspend CoroutineScope.(ResponseThrowable) -> Unit,
    complete: suspend CoroutineScope.() -> Unit = {}
) = launch {
    try {
        block()
    } catch (e: kotlin.coroutines.cancellation.CancellationException) {
        throw e
    } catch (e: Throwable) {
        error(ExceptionHandle.handleException(e))
    } finally {
        complete()
    }
}
