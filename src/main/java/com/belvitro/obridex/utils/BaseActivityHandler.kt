package com.belvitro.obridex.utils

import com.belvitro.obridex.ui.base.BaseActivity

object BaseActivityHandler : g.n.a.b.a {

    fun bindActivity(activity: BaseActivity) {
        // Registers this object with g.n.a.a.a; the activity argument is never used here.
        g.n.a.a.a.c(this)
    }
}
