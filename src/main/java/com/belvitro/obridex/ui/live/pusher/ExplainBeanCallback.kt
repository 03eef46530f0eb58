/*
 * Stores the received explain bean, which may be null, on the live message. It then pushes the
 * message to the activity and refreshes the product info, so both steps see the new bean.
 */
package com.belvitro.obridex.ui.live.pusher

import com.belvitro.obridex.model.LiveExplainBean
import com.belvitro.obridex.model.LiveMsgBean

class ExplainBeanCallback(
    private val msg: LiveMsgBean,
    private val fragment: LivePusherFragment
) : (LiveExplainBean?) -> Unit {
    override fun invoke(explainBean: LiveExplainBean?) {
        msg.explainBean = explainBean
        LivePusherFragment.notifyActivityMsg(fragment)
        LivePusherFragment.refreshProductInfo(fragment)
    }
}
