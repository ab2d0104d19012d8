package com.dorvilio.ai.java

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.veltatix.base.utils.LogUtils
import com.dorvilio.ai.R
import com.dorvilio.ai.ui.MainActivity

/**
 * DESC：这个类是用于处理远程消息的.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

    /**
     * Called when a new token is generated or the existing token is changed.
     */
    override fun onNewToken(token: String) {
        LogUtils.d("$TAG msg_token_fmt Refreshed token: $token")
        // The refreshed token goes through sendRegistrationToServer, which only logs it.
        sendRegistrationToServer(token);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        LogUtils.d("$TAG From: " + remoteMessage.from)
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            LogUtils.d("$TAG Message data payload: " + remoteMessage.data)
            // A data payload only enqueues MyWorker, whose doWork returns success without other
            // work.
            scheduleJob()
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            LogUtils.d("$TAG Message Notification Body: ${remoteMessage.notification?.body}")
        }
    }

    /**
     * Schedule async work using WorkManager.
     */
    private fun scheduleJob() {
        val work = OneTimeWorkRequest.Builder(MyWorker::class.java).build()
        WorkManager.getInstance(this).beginWith(work).enqueue()
    }

    private fun handleNow() {
        LogUtils.d("$TAG Short lived task is done.")
    }

    /**
     * 任何时间点令牌已更新都将调用此方法
     */
    private fun sendRegistrationToServer(token: String?) {
        LogUtils.e("$TAG msg_token_fmt: $token")
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP reuses a running MainActivity and closes the activities above it, so no second
        // copy is stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Android 12 and later require an explicit mutability flag. Request code 0 means every
        // call targets the same PendingIntent.
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        val channelId = "fcm_default_channel"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = Notification.Builder(this, channelId)
            .setSmallIcon(R.mipmap.app_logo)
            .setContentTitle("FCM Message")
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        // Since android Oreo notification channel is needed.
        val channel = NotificationChannel(channelId,
            "Channel human readable title",
            NotificationManager.IMPORTANCE_DEFAULT)
        // Creating a channel whose id already exists does not change its importance, so calling
        // this on every notification is harmless.
        notificationManager?.createNotificationChannel(channel)

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager?.notify(0, notificationBuilder.build())
    }

    /**
     * Declare the worker class which allows you to process the work you want to perform in the background
     */
    class MyWorker(context: Context?, workerParams: WorkerParameters?) :
        Worker(context!!, workerParams!!) {
        override fun doWork(): Result {
            return Result.success()
        }
    }
}
