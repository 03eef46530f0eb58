package com.belvitro.obridex.ui.community.creator

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

// Intercepts every touch so the list cannot be scrolled by hand.
class BlockTouchListener: RecyclerView.SimpleOnItemTouchListener() {

    /**
     * Returning true claims every gesture, so the strip cannot be scrolled by touch. It still
     * moves from code.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return true;
    }
}
