/*
 * Tells whether an Intent was opened by tapping a push notification, judged only by its extras.
 */
package com.dorvilio.ai.ui.push

import android.content.Intent

/**
 * 判断 Intent 是否来自推送点击。
 */
object PushIntentHelper {

    const val KEY_TO_MESSAGE_PAGE = "toMessagePage"
    const val PUSH_ROUTE = "jump_router"

    /**
     * True if the extras hold the toMessagePage key with any value, or a non-blank jump_router
     * string. A null intent or missing extras gives false.
     */
    fun isFromPush(intent: Intent?): Boolean {
        val extras = intent?.extras ?: return false
        val hasToMessagePage = extras.containsKey(KEY_TO_MESSAGE_PAGE)
        val jumpRouter = extras.getString(PUSH_ROUTE)
        val hasJumpRouter = !jumpRouter.isNullOrBlank()
        return hasToMessagePage || hasJumpRouter
    }
}
