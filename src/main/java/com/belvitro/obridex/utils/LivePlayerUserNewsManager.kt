/*
 * Queues up to five PageState items and shows them one after another in an optional TextView:
 * keyword as text, page as background resource, and a cart icon only when total is 1. Append and
 * prepend calls go through the synchronized updateNewsList, which trims the queue and calls
 * scheduleDisplay to post handler message 0. The handler shows and removes the head item, then
 * posts the next message from the animation's end callback, guarded by the displaying and paused
 * flags.
 */
package com.belvitro.obridex.utils

import android.os.Handler
import android.view.View
import android.widget.TextView
import com.belvitro.obridex.model.PageState
import com.thaifintech.obridex.R

class LivePlayerUserNewsManager (textView: TextView?){
    private val textView: TextView? = textView
    private var paused: Boolean = false
    /**
     * True from the moment the handler starts an item until its animation ends; while set,
     * scheduleDisplay posts nothing, and items added meanwhile are picked up by the end callback.
     */
    private var displaying: Boolean = false
    private val MAX_NEWS_SIZE = 5
    // Shows the first queued item and schedules the next one once the animation has finished
    private val handler = Handler(Handler.Callback { msg ->
        this.displaying = true
        showCurrentNews()

        ViewAnimator.slideInAndHide(textView) {
            displaying = false

            if (!paused) {
                scheduleDisplay()
            }
        }
        false
    })
    private var newsList: ArrayList<PageState>? = null

    init {
        textView?.visibility = View.GONE
        newsList = ArrayList(MAX_NEWS_SIZE)
    }

    @Synchronized
    private fun updateNewsList(beans: List<PageState>?, operation: Int) {
        when (operation) {
            OPERATION_INSERT -> {
                if (beans != null) {
                    newsList?.addAll(beans)
                    // Keeps only the newest five by dropping from the head: 4 queued plus 3
                    // appended gives 7, and the two oldest are discarded.
                    if (newsList!!.size > MAX_NEWS_SIZE) {
                        val sublist = newsList?.toList()?.takeLast(MAX_NEWS_SIZE)
                        newsList?.clear()
                        newsList?.addAll(sublist!!)
                    }
                    scheduleDisplay()
                }
            }

            OPERATION_PREPEND -> {
                if (beans != null) {
                    // Trimming runs before the new items go in and leaves room for one, so a
                    // single prepended item keeps the queue at five at most.
                    if (newsList!!.size >= MAX_NEWS_SIZE) {
                        val sublist = newsList?.toList()?.takeLast(MAX_NEWS_SIZE - 1)
                        newsList?.clear()
                        newsList?.addAll(sublist!!)
                    }
                    newsList?.addAll(0,beans)
                    scheduleDisplay()
                }
            }

            OPERATION_REFRESH -> {
                // Drops the head item that showCurrentNews has just put on screen; an empty queue
                // is left as it is.
                if (newsList!!.size > 0){
                    newsList?.removeAt(0)
                }
            }
        }
    }

    private fun showCurrentNews() {
        newsList?.firstOrNull()?.let {
            textView?.text = it.keyword
            textView?.setBackgroundResource(it.page)
            if (it.total == 1){
                textView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_player_cart, 0,0,0)
            } else {
                textView?.setCompoundDrawablesWithIntrinsicBounds(0, 0,0,0)
            }
            updateNewsList(null, OPERATION_REFRESH)
        }
    }

    private fun scheduleDisplay() {
        if (newsList!!.size > 0 && !displaying) {
            // Removing any pending message first keeps at most one message 0 queued.
            handler.removeMessages(0)
            handler.sendEmptyMessage(0)
        }
    }

    fun prependNews(liveUserNewsBean: PageState) {
        val beans: ArrayList<PageState> = ArrayList()
        beans.add(liveUserNewsBean)
        updateNewsList(beans, OPERATION_PREPEND)
    }

    fun appendNews(liveUserNewsBean: PageState) {
        val beans: ArrayList<PageState> = ArrayList()
        beans.add(liveUserNewsBean)
        updateNewsList(beans, OPERATION_INSERT)
    }

    fun appendNewsList(liveUserNewsBean: List<PageState>) {
        updateNewsList(liveUserNewsBean, OPERATION_INSERT)
    }

    fun pause() {
        // An animation already running still finishes, but its end callback sees paused and does
        // not schedule the next item.
        handler.removeMessages(0)
        paused = true
    }

    fun resume() {
        paused = false
        scheduleDisplay()
    }

    companion object {
        const val OPERATION_INSERT = 0
        const val OPERATION_REFRESH = 1
        const val OPERATION_PREPEND = 2
    }

}
