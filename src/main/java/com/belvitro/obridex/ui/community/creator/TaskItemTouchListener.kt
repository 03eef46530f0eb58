/*
 * Passes task-card touches to the `RecyclerView` while keeping ancestors from intercepting them,
 * so a swipe that starts on a card stays with the gallery.
 */
package com.belvitro.obridex.ui.community.creator

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.thaifintech.obridex.R

// Keeps parents from intercepting touches that start on a task item.
class TaskItemTouchListener: RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null) {
            val holder = rv.getChildViewHolder(child)
            // Item view types are compared with the task layout ID, so only task cards are marked.
            if (holder.itemViewType == R.layout.module_recycle_community_task_item_layout) {
                (child as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
            }
        }
        // Always false, so the list never takes the event away from its children here.
        return false
    }
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
