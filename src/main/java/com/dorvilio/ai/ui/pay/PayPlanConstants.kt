/*
 * Holds string constants for the pay screens: names for purchase, order and billing outcomes and
 * steps, plus page-type values, with a marker annotation for page-type parameters.
 */
package com.dorvilio.ai.ui.pay

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object PayPlanConstants {
    const val PLAY_TRANSACTION_SUCCESS_PERFORMANCE = "play_transaction_success_performance"

    /**
     * 用户取消支付
     */
    const val PLAY_TRANSACTION_USER_CANCELED = "play_transaction_user_canceled"

    /**
     * 支付其他异常
     */
    const val PLAY_TRANSACTION_RESULT_OTHER = "play_transaction_result_other"

    const val PLAY_ORDER_GOOGLE_PERFORMANCE_REMEDY = "play_order_google_performance_remedy"

    const val PLAY_ORDER_GOOGLE_PERFORMANCE = "play_order_google_performance"

    const val PLAY_BILLING_CLIENT_READY = "play_billing_client_ready"

    const val CREATE_ORDER_SUBSCRIPTION_ERROR = "create_order_subscription_error"

    const val PLAY_TRANSACTION_ACKNOWLEDGE_PURCHASE = "acknowledge_purchase"

    const val PAGE_TYPE_FIRST_WEEK = "firstweek"

    const val USER_PLAN_PAGE_TYPE_HOME = "home_br"
    const val USER_PLAN_PAGE_TYPE_LIST = "list"
    const val USER_PLAN_PAGE_TYPE_DISCOUNT = "discount"

    /**
     * SOURCE retention keeps UserPlanPageType out of compiled classes, so it is only seen when
     * reading or checking source and never at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class UserPlanPageType
}
