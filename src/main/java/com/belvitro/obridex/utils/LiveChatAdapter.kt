/*
 * Feeds chat messages into a RecyclerView at most one per second. Callers add to the messages
 * queue, and scheduleNextDisplay posts a delayed tick to the Handler. Each tick moves the head of
 * the queue into LivePlayerMessageAdapter through appendMessage, which schedules the next tick, so
 * the chain runs until the queue is empty. The Handler binds to the Looper of the thread that
 * builds this object, and the queue is a plain list, so construction and all calls belong on that
 * thread.
 */
package com.belvitro.obridex.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.obridex.adapters.LivePlayerMessageAdapter
import com.belvitro.obridex.model.ColorCard
import com.belvitro.obridex.weight.MaxHeightRecyclerView
import com.thaifintech.obridex.R

/**
 * 直播间/直播回放聊天区消息适配器
 *
 * 消息先进入队列，再由自带的 Handler 每秒从队首取出一条加入列表展示；
 * 列表滚动中不自动滚到底部。
 *
 * 使用方式：收到消息时调用 [addMessage] / [addMessageFirst]，
 *           暂停展示调用 [pauseDisplay]，恢复展示调用 [resumeDisplay]
 */
class LiveChatAdapter (
    context: Context,
    private var recyclerView: MaxHeightRecyclerView?,
    layoutId: Int = R.layout.module_item_recycle_live_player_message_layout
) {

    private val adapter = LivePlayerMessageAdapter(null, layoutId)

    // 待展示的消息队列（每秒只刷出一条）
    private val messages = ArrayList<ColorCard>()
    private var paused = false
    private var scrolling = false

    @SuppressLint("HandlerLeak")
    private var handler =
        Handler({ msg: Message ->
            if (!paused) {
                messages.firstOrNull()?.let { appendMessage(it) }
                if (messages.size > 0) messages.removeAt(0)
            }
            false
        })

    init {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any state other than idle (0) counts as scrolling, which stops appendMessage
                // from jumping to the bottom while the user drags or the list settles.
                scrolling = newState != 0
            }
        })
        recyclerView?.requestDisallowInterceptTouchEvent(true)
    }

    /** 把一条消息接入adapter展示 */
    private fun appendMessage(message: ColorCard) {
        adapter.addData(message)
        if (!scrolling) {
            // Scrolls to the newest item, the last adapter position.
            recyclerView?.smoothScrollToPosition(adapter.data.size - 1)
        }
        scheduleNextDisplay()
    }

    /** 每秒只放一条，距离下条出现保持在 1 秒 */
    private fun scheduleNextDisplay() {
        if (messages.size > 0 && !handler.hasMessages(0)) {
            // A pending tick is left in place, so frequent adds do not delay the next display.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /** 把消息插到队首（优先展示） */
    fun addMessageFirst(message: ColorCard) {
        messages.add(0, message)
        scheduleNextDisplay()
    }

    /** 把消息追加到队尾 */
    fun addMessage(message: ColorCard) {
        messages.add(message)
        scheduleNextDisplay()
    }

    /** 批量追加到队尾 */
    fun addMessages(messages: List<ColorCard>) {
        this.messages.addAll(messages)
        scheduleNextDisplay()
    }

    /**
     * 暂停展示，并移除待处理的刷新消息
     */
    fun pauseDisplay() {
        paused = true
        // Messages already queued stay in the queue and are shown after resumeDisplay schedules a
        // new tick.
        handler.removeMessages(0)
    }

    fun resumeDisplay() {
        paused = false
        scheduleNextDisplay()
    }

    /** 设置消息长按回调 */
    fun setOnMessageLongClick(action: (ColorCard) -> Unit) {
        adapter.setOnItemLongClickListener { adapter, _, pos ->
            if (pos in 0 until adapter.data.size) {
                val item = adapter.data[pos] as ColorCard
                action(item)
            }
            true
        }
    }
}
