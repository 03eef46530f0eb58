package com.belvitro.obridex.interfaces

import com.belvitro.obridex.model.OrderDetailBean2

interface CheckListener {
    fun onChecked(order: OrderDetailBean2, isChecked: Boolean)
}
