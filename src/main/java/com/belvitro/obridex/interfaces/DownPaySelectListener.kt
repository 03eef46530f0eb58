/*
 * Reports a chosen CashierDownPayBean with an install entry that may be null.
 */
package com.belvitro.obridex.interfaces

import com.belvitro.obridex.bean.CashierDownPayBean

interface DownPaySelectListener {
    fun onDownPaySelected(downPayBean: CashierDownPayBean, installBean: CashierDownPayBean.DownPayInstallBean?)
}
