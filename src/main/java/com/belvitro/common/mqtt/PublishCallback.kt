/*
 * Tells a publisher whether an MqttManager publish succeeded or failed.
 */
package com.belvitro.common.mqtt

interface PublishCallback {
    fun onSuccess()

    fun onFailure()
}
