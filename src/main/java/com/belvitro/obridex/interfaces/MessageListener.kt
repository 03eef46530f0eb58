/*
 * Receives a V2TIMMessage that may be null.
 */
package com.belvitro.obridex.interfaces

import com.tencent.imsdk.v2.V2TIMMessage

interface MessageListener {
    fun onMessage(message: V2TIMMessage?)
}
