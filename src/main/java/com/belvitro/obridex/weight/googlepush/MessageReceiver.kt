/*
 * Turns a push broadcast into an activity launch. The businessType extra picks the target through
 * PushRouter in router mode, and the same intent, extras included, is redirected to that class.
 */
package com.belvitro.obridex.weight.googlepush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Google Push 消息接收，跳转到对应页面
 */
class MessageReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.getStringExtra("businessType")

        val dstClz = PushRouter.resolveActivity(extras, true)
        if (dstClz != null) {
            intent.setClass(context, dstClz)

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent)
        }
    }
}
