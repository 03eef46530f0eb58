/*
 * Receives each decoded text payload that MqttManager gets from its subscribed topic.
 */
package com.belvitro.common.mqtt

interface MessageListener {
    fun onMessageArrived(message: String?)
}
