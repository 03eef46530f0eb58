/*
 * Supplies AuthPointBaseFragment with six AuthPointBean entries, keyed "driver_licence",
 * "auto_licence", "passport", "life", "house" and "family" in that order, building a new list on
 * each call.
 */
package com.belvitro.auth.ui.point

import com.belvitro.auth.bean.AuthPointBean

class AuthPointAssetFragment : AuthPointBaseFragment() {

    override fun getPointList(): ArrayList<AuthPointBean> {
        return ArrayList<AuthPointBean>().apply {
            add(AuthPointBean("driver_licence"))
            add(AuthPointBean("auto_licence"))
            add(AuthPointBean("passport"))
            add(AuthPointBean("life"))
            add(AuthPointBean("house"))
            add(AuthPointBean("family"))
        }
    }
}
