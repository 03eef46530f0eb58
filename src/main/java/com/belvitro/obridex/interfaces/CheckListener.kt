/*
 * Reports a LiveNoticeBean and whether it is now checked.
 */
package com.belvitro.obridex.interfaces

import com.belvitro.obridex.model.LiveNoticeBean

interface CheckListener {
    fun onChecked(order: LiveNoticeBean, isChecked: Boolean)
}
