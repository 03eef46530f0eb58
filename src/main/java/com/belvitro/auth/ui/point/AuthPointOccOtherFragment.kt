/*
 * Builds this screen's point list from two flags: "month" is offered only when getAvgIncomeFlag()
 * is false and "society" only when getDiplomaFlag() is false, and the apply type is 16.
 */
package com.belvitro.auth.ui.point

import com.belvitro.auth.bean.AuthPointBean

class AuthPointOccOtherFragment : AuthPointBaseFragment() {

    override fun getPointList(): ArrayList<AuthPointBean> {
        val pointBaseBeans = ArrayList<AuthPointBean>()
        if (!getAvgIncomeFlag()) {
            pointBaseBeans.add(AuthPointBean("month"))
        }
        if (!getDiplomaFlag()) {
            pointBaseBeans.add(AuthPointBean("society"))
        }
        return pointBaseBeans
    }

    override fun getApplyType(): Int =
        16
}
