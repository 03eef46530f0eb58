package com.belvitro.common.listener

import android.view.View

interface ViewActionListener {
    /**
     * Click callback; the view may be null.
     */
    fun onViewClick(view: View?)

    fun onViewLongClick(view: View?)
}
