/*
 * Handles Firebase Cloud Messaging callbacks. A new token goes to the ThinkingData push tracker
 * and is saved in AppConfig. It is sent to the server only while the user is logged in.
 */
package com.dorvilio.ai.ui.push

import cn.thinkingdata.analytics.aop.push.TAPushTrackHelper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dorvilio.ai.util.AppConfig

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // 接收到来自Firebase的消息
        // 获取消息的发送方（发件人）
        val from = remoteMessage.from
        // 获取消息的ID
        val messageId = remoteMessage.messageId
        // 获取发送消息的集合键
        val collapseKey = remoteMessage.collapseKey
        // 获取消息发送的时间
        val sentTime = remoteMessage.sentTime
        // 获取消息的生存时间（TTL）
        val timeToLive = remoteMessage.ttl
        // 获取消息的数据部分
        val data = remoteMessage.data.toString()

        // 获取通知消息的标题和内容
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body

        // 判断是否存在数据消息
        val hasData = remoteMessage.data.isNotEmpty()

        // 判断是否存在通知消息
        val hasNotification = remoteMessage.notification != null
    }

    override fun onNewToken(token: String) {
        TAPushTrackHelper.onFcmTokenRegister(token)
        // The token is saved before the upload call, which takes no token argument.
        AppConfig.saveFirebaseToken(token)

        // When no user is logged in, storing the token locally is all this call does.
        if(AppConfig.isLogin()) {
            AppConfig.uploadFirebaseTokenToServer()
        }
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }
}
