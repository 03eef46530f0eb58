/*
 * A pull-to-refresh header for the SmartRefresh layout that inflates its own layout and reports
 * drag progress to one optional listener. As the header is dragged, onMoving turns the offset into
 * an "expanded" flag and forwards it through a listener that setOnTitleBarChangeListener builds
 * from a lambda. No other refresh callback reads or changes state.
 */
package com.belvitro.obridex.weight.refreshload

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.thaifintech.obridex.R

/**
 * The callbacks other than onMoving are no-ops; onFinish always returns 0 and
 * isSupportHorizontalDrag always returns false.
 */
@SuppressLint("RestrictedApi")
open class RefreshToThisshopHeader : LinearLayout, RefreshHeader {

    /**
     * Chains to the two-argument constructor, which does the inflation.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    /**
     * Does not chain through the two-argument constructor, so it has to inflate the layout itself.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    private fun initLayout() {
        // attachToRoot is true, so the inflated children are added straight into this
        // LinearLayout, and getView can return this.
        LayoutInflater.from(context).inflate(R.layout.module_header_refresh_layout, this, true)
    }

    /**
     * Translate style makes the header move down together with the content while it is pulled.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    /**
     * Offset 0 or below gives expanded = true, and offset 40 gives false. The state argument is
     * always RefreshReleased, whatever the real refresh state is.
     */
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        extendHeight: Int
    ) {
        // 监听滑动偏移量，当偏移量为0时，说明完全回到顶部
        titleBarListener?.onTitleBarChange(offset <= 0, RefreshState.RefreshReleased, offset)
    }

    interface TitleBarChangeListener {
        fun onTitleBarChange(expanded: Boolean, state: RefreshState, offset: Int)
    }

    /**
     * Null until setOnTitleBarChangeListener is called, and the safe call in onMoving then does
     * nothing. Only one listener is kept, so a later call replaces the earlier one.
     */
    private var titleBarListener: TitleBarChangeListener? = null

    fun setOnTitleBarChangeListener(action: (Boolean, RefreshState, Int) -> Unit) {
        this.titleBarListener = LambdaTitleBarChangeListener(action)
    }

    /**
     * Wraps the lambda so it can be stored as a TitleBarChangeListener.
     */
    private class LambdaTitleBarChangeListener(
        private val action: (Boolean, RefreshState, Int) -> Unit
    ) : TitleBarChangeListener {
        override fun onTitleBarChange(expanded: Boolean, state: RefreshState, offset: Int) {
            action(expanded, state, offset)
        }
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun getView(): View {
        return this
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onHorizontalDrag(percent: Float, offset: Int, height: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

}
