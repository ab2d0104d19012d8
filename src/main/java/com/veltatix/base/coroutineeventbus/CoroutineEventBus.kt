package com.veltatix.base.coroutineeventbus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** App-wide events as a flow: collectors filter the event types they handle. */
object CoroutineEventBus {
    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    val eventFlow: SharedFlow<Any> = events.asSharedFlow()

    fun post(event: Any) {
        events.tryEmit(event)
    }
}
