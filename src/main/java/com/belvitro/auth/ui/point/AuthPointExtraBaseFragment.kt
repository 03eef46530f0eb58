/*
 * Base for contact fragments holding an optional AuthPointExtraMsgBean that subclasses fill in
 * onExtraMsgLoaded and can mark as enabled or hidden.
 */
package com.belvitro.auth.ui.point

import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.common.ui.BaseContactFragment

abstract class AuthPointExtraBaseFragment : BaseContactFragment() {

    // Holds extra message state.
    private var extraMsg: AuthPointExtraMsgBean? = null
    open fun isExtraEnabled(): Boolean = true
    open fun isExtraHidden(): Boolean = false
    abstract fun onExtraMsgLoaded(info: AuthPointExtraMsgBean)

    /**
     * With request true, a missing bean is created empty and passed to onExtraMsgLoaded before it
     * is returned. Otherwise the current value, possibly null, is returned unchanged.
     */
    fun getExtraMsg(request: Boolean = false): AuthPointExtraMsgBean? {
        if (request) {
            if (extraMsg == null) {
                extraMsg = AuthPointExtraMsgBean()
            }
            onExtraMsgLoaded(extraMsg!!)
        }
        return extraMsg
    }

    fun setExtraMsg(extraMsg: AuthPointExtraMsgBean?) {
        this.extraMsg = extraMsg
    }
}
