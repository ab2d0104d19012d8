// Stand-in for the com.aleyn.mvvm library (not served): view model base with launchGo and the UI events it posts.
package com.aleyn.mvvm.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.aleyn.mvvm.network.ExceptionHandle
import com.aleyn.mvvm.network.ResponseThrowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel(application: Application = currentApplication()) : AndroidViewModel(application) {

    val defUI: UIChange by lazy { UIChange() }

    fun launchGo(
        block: suspend CoroutineScope.() -> Unit,
        error: suspend CoroutineScope.(ResponseThrowable) -> Unit = { defUI.toastEvent.value = it.errMsg },
        complete: suspend CoroutineScope.() -> Unit = {},
        isShowDialog: Boolean = true
    ) {
        if (isShowDialog) defUI.showDialog.value = true
        viewModelScope.launch {
            try {
                block()
            } catch (e: kotlin.coroutines.cancellation.CancellationException) {
                throw e
            } catch (e: Throwable) {
                error(ExceptionHandle.handleException(e))
            } finally {
                if (isShowDialog) defUI.dismissDialog.value = true
                complete()
            }
        }
    }

    class UIChange {
        val showDialog = MutableLiveData<Boolean>()
        val dismissDialog = MutableLiveData<Boolean>()
        val toastEvent = MutableLiveData<String>()
    }

    companion object {
        private fun currentApplication(): Application =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
    }
}
