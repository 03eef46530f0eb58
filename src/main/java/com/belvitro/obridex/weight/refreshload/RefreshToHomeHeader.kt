/*
 * Pull-down refresh header for the home screen. It has no child views and shows only a background
 * colour. It passes each drag offset to a lambda so a title bar can react to the pull. The colour
 * is kept in headerBackground and handed to the refresh kernel. If setHeaderBackground runs before
 * the kernel arrives in onInitialized, the stored colour is applied at that point; after that,
 * each change takes effect at once.
 */
package com.belvitro.obridex.weight.refreshload

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * 首页下拉，带状态回调 刷新控件
 */
@SuppressLint("RestrictedApi")
open class RefreshToHomeHeader : LinearLayout, RefreshHeader {

    private var titleBarListener: HomeTitleBarListener? = null

    /**
     * Null until onInitialized runs, so background requests made earlier are only stored.
     */
    private var refreshKernel: RefreshKernel? = null

    /**
     * Starts as 0, a fully transparent colour int, until setHeaderBackground is called.
     */
    private var headerBackground = 0

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr)

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate//指定为 Translate 模式
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        this.refreshKernel = kernel
        // Applies any colour stored before initialisation.
        refreshKernel?.requestDrawBackgroundFor(this, headerBackground)//请求绘制头部背景色
    }

    override fun onMoving(
        isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int,
    ) {
        // isTop is true only when the offset is 0 or less. The state is always PullDownToRefresh,
        // even after release or during a refresh.
        titleBarListener?.onTitleBarChanged(offset <= 0, RefreshState.PullDownToRefresh, offset)
    }

    /**
     * Calling it with no argument resets the background to transparent.
     */
    fun setHeaderBackground(@ColorInt headerBackground: Int = 0) {
        this.headerBackground = headerBackground
        refreshKernel?.requestDrawBackgroundFor(this, headerBackground)
    }

    /**
     * Wraps the lambda in a listener object; only the most recent one is kept.
     */
    fun setOnTitleBarChangeListener(action: (isTop: Boolean, state: RefreshState, offset: Int) -> Unit) {
        titleBarListener = object : HomeTitleBarListener {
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

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // A delay of 0 lets the header close as soon as the refresh finishes.
        return 0
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun getView(): View {
        return this
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    interface HomeTitleBarListener {
        fun onTitleBarChanged(isTop: Boolean, state: RefreshState, offset: Int)
    }

}
