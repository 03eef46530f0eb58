/*
 * Offers a fixed list of three point items in order (transcript, part-time, student) and reports
 * apply type 16, the same as AuthPointOccOtherFragment.
 */
package com.belvitro.auth.ui.point

import com.belvitro.auth.bean.AuthPointBean

class AuthPointOccStudentFragment : AuthPointBaseFragment() {

    override fun getPointList(): ArrayList<AuthPointBean> {
        val pointBaseBeans = ArrayList<AuthPointBean>()

        pointBaseBeans.add(AuthPointBean("transcript"))
        pointBaseBeans.add(AuthPointBean("part-time"))
        pointBaseBeans.add(AuthPointBean("student"))
        return pointBaseBeans
    }

    override fun getApplyType(): Int =
        16
}
