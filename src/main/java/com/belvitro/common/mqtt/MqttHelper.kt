package com.belvitro.common.mqtt

import android.text.TextUtils
import com.belvitro.common.StringResourceIds
import com.belvitro.common.ThisCommonApp
import com.belvitro.common.config.NetConfig
import com.belvitro.common.utils.DeviceInfo
import java.util.UUID

/**
 * Owns one MqttManager whose client id is the configured prefix, "@@@", then the device id or a
 * random id.
 */
class MqttHelper {
    private var clientId: String? = ""
    private var mqttManager: MqttManager? = null

    fun isConnected(): Boolean {
        return if (null != mqttManager) mqttManager!!.isConnected else false
    }

    /**
     * Publish a payload to the peer topic of a server.
     *
     * @param serverId serverID
     * @param payload  payload
     * @param qos      levelOfService
     * @param callback is notified whether the message is successfully transferred.
     */
    fun publishToPeer(
        serverId: String,
        payload: String?, qos: Int = 0,
        callback: PublishCallback? = null
    ) {
        // Does nothing if no manager exists; the callback is not called in that case.
        if (null != mqttManager) {
            mqttManager?.publish(
                NetConfig.rmsTopic + "/p2p/"
                        + ThisCommonApp.app.getString(StringResourceIds.mqtt_analysis_client_id) + "@@@" + serverId,
                payload, qos, callback
            )
        }
    }

    init {
        // Fall back to a random id when the device id is not available
        clientId = DeviceInfo.getInstance().deviceId
        if (TextUtils.isEmpty(clientId)) {
            // Random id with dashes removed, for example 32 hex characters; it changes on each
            // process start.
            clientId = UUID.randomUUID().toString().replace("-", "")
        }
        mqttManager = MqttManager(
            ThisCommonApp.app,
            ThisCommonApp.app.getString(StringResourceIds.mqtt_analysis_client_id) + "@@@" + clientId
        )
        // Connects as soon as the singleton is first created.
        connect()
    }

    fun connect() {
        if (null != mqttManager) {
            // Must use the same client id as the MqttManager, because the connect password is
            // signed over this id.
            mqttManager?.connect(
                ThisCommonApp.app.getString(StringResourceIds.mqtt_analysis_client_id) + "@@@"
                        + clientId, NetConfig.rmsTopic
            )
        }
    }

    fun disconnect() {
        if (null != mqttManager) {
            // Unsubscribes and then disconnects the client.
            mqttManager?.unsubscribe(NetConfig.rmsTopic)
        }
    }

    companion object {
        private var helper: MqttHelper? = null

        val instance: MqttHelper
            /**
             * Get instance of MqttHelper.
             *
             * @return MqttHelper instance.
             */
            get() {
                // Double-checked locking: creating the helper also connects, so it should happen
                // once.
                if (helper == null) {
                    synchronized(MqttHelper::class.java) {
                        if (helper == null) {
                            helper = MqttHelper()
                        }
                    }
                }

                return helper!!
            }
    }
}
