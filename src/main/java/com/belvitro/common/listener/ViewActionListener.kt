package com.belvitro.common.listener

import android.view.View

interface ViewActionListener {
    /**
     * Click callback with the view that was clicked.
     */
    fun onViewClick(view: View)

    fun onViewLongClick(view: View)
}
