/*
 * Wraps an Android MQTT client that connects to a broker picked by build type, signs in with an
 * HMAC-SHA1 password, subscribes to one topic and publishes text messages. connect installs the
 * callbacks and options, then subscribes once the connection succeeds. Only a successful
 * subscription marks the manager connected, and publish refuses to send until then. Connect and
 * subscribe failures retry themselves through counters kept on the manager, and incoming payloads
 * are decoded as UTF-8 and handed to the registered MessageListener.
 */
package com.belvitro.common.mqtt

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.util.DebugLog
import com.belvitro.common.StringResourceIds
import com.belvitro.common.config.BuildInfo
import com.belvitro.common.utils.AppPrefs
import com.belvitro.common.utils.DeviceInfo
import info.mqtt.android.service.MqttAndroidClient
import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttManager {
    private var context: Context? = null
    /**
     * Counts connect failures in a row; it resets on success and is capped so that a failing
     * connect gives up after five attempts.
     */
    private var connectRetryCount: Int = 0
    /**
     * Counts subscribe failures in a row and is shared by every SubscribeListener this manager
     * creates.
     */
    private var subscribeRetryCount: Int = 0

    /**
     * Becomes true only after a subscription succeeds and false again when the connection is lost;
     * publish checks it.
     */
    private var connected: Boolean = false

    private var client: MqttAndroidClient? = null

    private var messageListener: MessageListener? = null

    constructor(context: Context) : this(
        context,
        context.getString(StringResourceIds.mqtt_client_id) + DeviceInfo.getInstance().deviceId
    )

    constructor(context: Context, clientId: String) {
        this.context = context

        var serverUri: String? = null
        // Release wins if either the built-in build type or the stored one says so, while beta is
        // read only from the stored prefs. For example, a built-in debug type with a stored beta
        // picks the beta URI, and any other case picks test. connect repeats the same choice for
        // the instance id, so the two must change together.
        if (BuildInfo.buildType == "release" || AppPrefs.getInstance().getBuildType() == "release") {
            serverUri = context.getString(StringResourceIds.mqtt_server_uri_release)
        } else if (AppPrefs.getInstance().getBuildType() == "beta") {
            serverUri = context.getString(StringResourceIds.mqtt_server_uri_beta)
        } else {
            serverUri = context.getString(StringResourceIds.mqtt_server_uri_test)
        }

        client = MqttAndroidClient(context, serverUri, clientId)
    }

    val isConnected: Boolean
        get() = connected

    fun setMessageListener(listener: MessageListener?) {
        messageListener = listener
    }

    /**
     * @param topic     topicName
     * @param payload   payload
     * @param qos       levelOfService
     * @param callback is notified whether the message is successfully transferred.
     */
    fun publish(topic: String?, payload: String?, qos: Int = 0, callback: PublishCallback? = null) {
        // Any failed precondition, including not yet being subscribed, reports failure to the
        // callback at once instead of queuing the message.
        if (null != context && null != client && !TextUtils.isEmpty(topic) && !TextUtils.isEmpty(payload) && isConnected) {
            try {
                val message = MqttMessage()
                message.qos = qos
                // Kotlin's toByteArray encodes the payload as UTF-8, matching how messageArrived
                // decodes incoming messages.
                message.setPayload(payload!!.toByteArray())
                client?.publish(topic!!, message, null, PublishListener(payload, callback))
            } catch (me: Exception) {
                DebugLog.error("MqttManager", "publish exception")
                callback?.onFailure()
            }
        } else {
            if (null != callback) {
                callback.onFailure()
            }
        }
    }

    fun connect(clientId: String?, topic: String?, cleanSession: Boolean = true) {
        // Returning here installs no callback and starts no connection, so no retry follows
        // either.
        if (null == context || null == client || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(topic)
        ) {
            return
        }

        client?.setCallback(object : MqttCallbackExtended {
            override fun connectionLost(throwable: Throwable?) {
                DebugLog.error("MqttManager", "close connectionLost")
                connected = false
            }

            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                // Runs after every completed connection, including automatic reconnects, because
                // the reconnect flag is ignored; with a clean session the broker would otherwise
                // drop the subscription.
                subscribe(topic)
            }

            override fun messageArrived(topicName: String?, mqttMessage: MqttMessage?) {
                if (null != mqttMessage?.payload) {
                    // The topic is not passed on, so listeners get only the decoded text.
                    val message = String(mqttMessage.payload, Charsets.UTF_8)
                    DebugLog.info("MqttManager", "messageArrived: $message")

                    if (null != messageListener) {
                        messageListener!!.onMessageArrived(message)
                    }
                }
            }

            override fun deliveryComplete(token: IMqttDeliveryToken) {
            }
        })

        val mqttConnectOptions = MqttConnectOptions()
        // These options are set before connecting: timeout (in seconds), keep-alive, automatic
        // reconnect, and clean session.
        mqttConnectOptions.connectionTimeout = 3
        mqttConnectOptions.keepAliveInterval = 90
        // Automatic reconnects lead to connectComplete, which resubscribes, without going through
        // the retry counter below.
        mqttConnectOptions.isAutomaticReconnect = true
        mqttConnectOptions.isCleanSession = cleanSession
        try {
            var instanceIdString: String? = null
            if (BuildInfo.buildType == "release" || AppPrefs.getInstance().getBuildType() == "release") {
                instanceIdString = context!!.getString(StringResourceIds.mqtt_instance_id_release)
            } else if (AppPrefs.getInstance().getBuildType() == "beta") {
                instanceIdString = context!!.getString(StringResourceIds.mqtt_instance_id_beta)
            } else {
                instanceIdString = context!!.getString(StringResourceIds.mqtt_instance_id_test)
            }
            // The user name joins the fixed word Signature, the access key and the instance id
            // with bar characters.
            mqttConnectOptions.setUserName(
                ("Signature|" + context!!.getString(StringResourceIds.mqtt_access_key)
                        + "|" + instanceIdString)
            )
            val secretKey = context!!.getString(StringResourceIds.mqtt_secret_key)
            // The password is the Base64 HMAC-SHA1 of the client id, keyed by the secret key; an
            // empty result leaves no password set.
            val bytePass = signHmacSha1(clientId!!, secretKey)
            if (!TextUtils.isEmpty(bytePass)) {
                mqttConnectOptions.setPassword(bytePass!!.toCharArray())
            }
        } catch (e: Exception) {
            DebugLog.error("exception", "setPassword")
        }

        try {
            client?.connect(mqttConnectOptions, null, object : IMqttActionListener {
                override fun onSuccess(iMqttToken: IMqttToken?) {
                    DebugLog.info("MqttManager", "connect onSuccess")
                    connectRetryCount = 0
                    subscribe(topic)
                }

                override fun onFailure(iMqttToken: IMqttToken?, throwable: Throwable?) {
                    DebugLog.error("MqttManager", "connect onFailure")
                    // Five failures in a row stop the retries: each time the counter reaches 1 to
                    // 4 a new attempt starts, and at 5 no call is made.
                    connectRetryCount++
                    if (connectRetryCount < 5) {
                        // Recursing through connect reinstalls the callback and rebuilds the
                        // options before the next attempt.
                        connect(clientId, topic, cleanSession)
                    }
                }
            })
        } catch (me: Exception) {
            DebugLog.error("MqttManager", "connect exception")
        }
    }

    fun connectWithDeviceId(topic: String?, cleanSession: Boolean = true) {
        // If context is null, this string is built from null, but connect then returns at once
        // because context is null.
        connect(
            context?.getString(StringResourceIds.mqtt_client_id) + DeviceInfo.getInstance().deviceId,
            topic,
            cleanSession
        )
    }

    fun subscribe(topic: String?) {
        if (null != context && null != client && !TextUtils.isEmpty(topic)) {
            try {
                val topics: Array<String> = arrayOf(topic!!)
                val qos: IntArray = intArrayOf(0)
                // QoS 0 is requested for the single topic, and SubscribeListener handles the
                // outcome and any retries.
                client?.subscribe(topics, qos, null, SubscribeListener(topic, this))
            } catch (me: Exception) {
                DebugLog.error("subscribe", "topicId:$topic subscribe exception")
            }
        }
    }

    fun unsubscribe(topic: String?) {
        try {
            if (null != topic) {
                client?.unsubscribe(topic)
            }
            // Disconnects even when the topic is null, so this call always ends the connection as
            // well.
            client?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns Base64 without line breaks, or an empty string on any failure, which connect treats
     * as no password.
     */
    private fun signHmacSha1(text: String, key: String): String? {
        try {
            val charset: Charset = Charset.forName("UTF-8")
            val mac = Mac.getInstance("HmacSHA1")
            val skey: SecretKeySpec = SecretKeySpec(key.toByteArray(charset), "HmacSHA1")
            mac.init(skey)
            val bytes = text.toByteArray(charset)
            val signData: ByteArray = mac.doFinal(bytes)
            val encodeBytes: ByteArray = Base64.encode(signData, Base64.NO_WRAP)
            return String(encodeBytes, charset)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    private class SubscribeListener(
        private val topic: String?,
        private val mqttManager: MqttManager
    ) : IMqttActionListener {
        override fun onFailure(iMqttToken: IMqttToken?, throwable: Throwable?) {
            DebugLog.error("MqttManager", "topicId:" + this.topic + " subscribe failed")
            // After five failures in a row the shared count reaches 5 and the retries stop.
            mqttManager.subscribeRetryCount++
            if (mqttManager.subscribeRetryCount < 5) {
                mqttManager.subscribe(this.topic)
            }
        }

        override fun onSuccess(iMqttToken: IMqttToken?) {
            DebugLog.info("MqttManager", "topicId:" + this.topic + " subscribe success")
            mqttManager.subscribeRetryCount = 0

            // The connected flag is raised here rather than on connect success, so publishing
            // waits for the subscription.
            mqttManager.connected = true
        }
    }

    /**
     * Forwards the asynchronous publish result to the optional callback and logs the payload in
     * either case.
     */
    private class PublishListener(
        private val payload: String?,
        private val callback: PublishCallback?
    ) : IMqttActionListener {
        override fun onSuccess(iMqttToken: IMqttToken?) {
            DebugLog.info("MqttManager", "publish success:$payload")
            if (null != callback) {
                callback.onSuccess()
            }
        }

        override fun onFailure(iMqttToken: IMqttToken?, throwable: Throwable?) {
            DebugLog.error("MqttManager", "publish failed:$payload")
            if (null != callback) {
                callback.onFailure()
            }
        }
    }
}
