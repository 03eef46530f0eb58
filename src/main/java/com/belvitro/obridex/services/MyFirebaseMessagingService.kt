/*
 * Receives Firebase Cloud Messaging pushes, turns them into system notifications that open
 * SplashActivity, and saves and uploads new push tokens. onMessageReceived gathers data entries
 * with non-blank keys, sets the new-message flag, posts event 1050 and picks a target URL.
 * prepareAndShowNotification then builds the notification manager, the channel and the
 * notification in that order. The notificationManager field and the messageNum counter in
 * SettingsStore are the shared state.
 */
package com.belvitro.obridex.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.obridex.ui.SplashActivity
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.googlepush.PushRouter
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.RequestParams

import api.request.CustomerRequestFactory
import app.util.DebugLog

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Stays null until prepareAndShowNotification assigns it, and the safe calls on it skip
     * channel creation and posting until then.
     */
    private var notificationManager: NotificationManagerCompat? = null

    //创建通知渠道
    private fun createNotificationChannel() {
        // Channels exist only from API 26, and the id "channel_shop" must match the one given to
        // NotificationCompat.Builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("channel_shop", getString(R.string.app_names), NotificationManager.IMPORTANCE_HIGH)
            channel.description = getString(R.string.app_names)
            notificationManager?.createNotificationChannel(channel)
        }
    }


    //显示通知
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun showNotification(notification: RemoteMessage.Notification, url: String?) {
        // Persistent counter is reset at Int.MAX_VALUE so the increment cannot overflow; a stored
        // 4 gives requestCode 5, which is saved, while setNumber shows 4.
        var messageNum = SettingsStore.getInstance().messageNum
        if (messageNum >= Int.MAX_VALUE) {
            messageNum = 0
        }
        val requestCode = messageNum + 1
        SettingsStore.getInstance().messageNum = requestCode
        val intent = Intent(this, SplashActivity::class.java)

        // May be null or empty; SplashActivity reads the target from this extra.
        intent.putExtra("jumpUrl", url)
        // Android 12 and later require a mutability flag; earlier versions use FLAG_ONE_SHOT so
        // the intent can fire only once.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //S 系统的手机
            PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_ONE_SHOT)
        }

        val builder = NotificationCompat.Builder(this, "channel_shop")
        builder.setSmallIcon(R.mipmap.thaipaymall_logo_notice)
        builder.setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.thaipaymall_logo_notice))
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        builder.setColor(Color.WHITE) //设置状态栏颜色
        builder.setLights(Color.GREEN, 3000, 3000) //三秒钟闪烁一次绿灯
        builder.setContentTitle(notification.title)
        builder.setContentText(notification.body)
        builder.setDefaults(Notification.DEFAULT_SOUND)
        builder.setNumber(messageNum)

        //通知点击后自动消失
        builder.setAutoCancel(true)

        builder.setContentIntent(pendingIntent)
        val buildNotification = builder.build()
        //通过通知管理器来发起通知
        notificationManager?.notify(
            if (url == null) {
                // Notifications with the same url share an id and replace each other, while a null
                // url always uses id 0.
                0
            } else {
                url.hashCode()
            }, buildNotification
        )
    }

    // 将token上传到服务端
    private fun uploadToken(token: String) {
        // The request result is not inspected here.
        CustomerRequestFactory.uploadTokenRequest(token = token).request<Any?>()
    }

    //初始化NotificationManagerCompat、创建通知渠道、显示通知
    private fun prepareAndShowNotification(notification: RemoteMessage.Notification, url: String?) {
        // Must be assigned before the next two calls, which use it through safe calls.
        notificationManager = NotificationManagerCompat.from(this)
        createNotificationChannel()
        showNotification(notification, url)
    }

    //接受消息数据并显示通知
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val parmsList = mutableListOf<Pair<String?, String?>>()
        if (data.isNotEmpty()) {
            data.forEach {
                if (!it.key.isNullOrBlank()) {
                    parmsList.add(Pair(it.key, it.value))
                }
            }
        } else {
            // With no data, a notification-only message uses its notification object's hash string
            // as both url and id source.
            remoteMessage.notification?.let { prepareAndShowNotification(it, it.hashCode().toString()) }
            return
        }
        // If every key was blank, nothing is flagged or shown.
        if (parmsList.isEmpty()) {
            return
        }
        //触发消息提示
        SettingsStore.getInstance().setIsNewMessage(true)
        EventPoster.postWhat(1050)

        // jumpUrl wins and is trimmed. Otherwise the businessType value is resolved by PushRouter,
        // and with neither key the url is an empty string.
        val first = parmsList.firstOrNull { it.first == "jumpUrl" }
        var url = if (first == null) {
            val str = parmsList.firstOrNull { it.first == "businessType" }
            if (str == null) ""
            else PushRouter.resolveUrl(str.second)
        } else {
            first.second?.trim()
        }
        remoteMessage.notification?.let { prepareAndShowNotification(it, url) }
    }

    //当token值发生变化时，保存最新的token，用户已登录时上传至服务端进行更新
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        DebugLog.log("MyFirebaseMessagingService", "onNewToken: firebase token received")
        // Always saved, but uploaded only when non-empty and a user token exists.
        SettingsStore.getInstance().googleToken = token
        if (!TextUtils.isEmpty(token) && SettingsStore.getInstance().hasUserToken()) {
            uploadToken(token)
        }
    }
}
