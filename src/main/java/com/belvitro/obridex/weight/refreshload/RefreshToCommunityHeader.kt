/*
 * Pull-down refresh header for the community screen. It inflates its own layout and forwards each
 * drag movement to a lambda set through setOnTitleBarChangeListener, which lets a title bar follow
 * the pull. Apart from onMoving, spinner style, view and finish delay, every RefreshHeader
 * callback is empty, so the header shows no refresh state of its own.
 */
package com.belvitro.obridex.weight.refreshload

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.thaifintech.obridex.R

/**
 * 社区下拉，带状态回调 刷新控件
 */
@SuppressLint("RestrictedApi")
open class RefreshToCommunityHeader : LinearLayout, RefreshHeader {

    private var titleBarListener: CommunityTitleBarListener? = null

    /**
     * Goes through the two-argument constructor, so the layout is inflated once in every
     * construction path.
     */
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.module_community_header_refresh_layout, this, true)
    }

    /**
     * Translate means the header moves down with the content instead of staying fixed behind it.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate//指定为 Translate 模式
    }
    override fun onMoving(
        isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int,
    ) {
        // isTop is true when the header is fully closed (offset 0 or less), for example false at
        // offset 40. The state argument is always RefreshReleased, whatever the real refresh state
        // is.
        titleBarListener?.onTitleBarChanged(offset <= 0, RefreshState.RefreshReleased, offset)
    }

    /**
     * Wraps the lambda in a listener object; a later call replaces the earlier one.
     */
    fun setOnTitleBarChangeListener(action: (isTop: Boolean, state: RefreshState, offset: Int) -> Unit) {
        titleBarListener = object : CommunityTitleBarListener {
            override fun onTitleBarChanged(isTop: Boolean, state: RefreshState, offset: Int) {
                action.invoke(isTop, state, offset)
            }
        }
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout, oldState: RefreshState,
        newState: RefreshState,
    ) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, height: Int) {
    }

    /**
     * Returning 0 lets the layout close the header with no extra delay after a refresh finishes.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    /**
     * The header itself is the view the refresh layout adds.
     */
    override fun getView(): View {
        return this
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    interface CommunityTitleBarListener {
        fun onTitleBarChanged(isTop: Boolean, state: RefreshState, offset: Int)
    }

}
