/*
 * Gives AuthPointBaseFragment a single "society" AuthPointBean and overrides getApplyType to
 * return 16.
 */
package com.belvitro.auth.ui.point

import com.belvitro.auth.bean.AuthPointBean

class AuthPointDiplomaFragment : AuthPointBaseFragment() {

    override fun getPointList(): ArrayList<AuthPointBean> {
        return ArrayList<AuthPointBean>().apply {
            add(AuthPointBean("society"))
        }
    }

    override fun getApplyType(): Int {
        return 16
    }
}
