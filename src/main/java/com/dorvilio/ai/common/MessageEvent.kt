package com.dorvilio.ai.common

import org.greenrobot.eventbus.EventBus

/**
 * An app-wide event on EventBus: [eventType] says what happened (1127 attribution arrived, 1132
 * a push to route, 1109 credits changed, …), [obj] carries its data.
 */
class MessageEvent<T>(val eventType: Int, val obj: T? = null) {
    val strValue: String? get() = obj as? String

    companion object {
        @JvmStatic
        fun sendEvent(eventType: Int) {
            EventBus.getDefault().post(MessageEvent<Any>(eventType))
        }

        @JvmStatic
        fun <T> sendEvent(obj: T, eventType: Int) {
            EventBus.getDefault().post(MessageEvent(eventType, obj))
        }
    }
}
