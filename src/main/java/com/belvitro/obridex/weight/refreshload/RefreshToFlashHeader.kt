/*
 * Pull-down refresh header that shows only a looping loading GIF. The constructors build a
 * centred, full-width GifImageView 30 dp tall. Every RefreshHeader callback that would react to
 * dragging or state changes is empty, so the animation plays the same at every stage of the pull.
 */
package com.belvitro.obridex.weight.refreshload

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R

import pl.droidsonroids.gif.GifImageView

/**
 * 下拉刷新头部，显示加载动画
 */
open class RefreshToFlashHeader : LinearLayout, RefreshHeader {

    /**
     * Created in initView and held only as a reference to the child view.
     */
    private var gifView: GifImageView? = null

    /**
     * Delegates to the two-argument constructor, so the GIF is added once here too.
     */
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // The !! throws if a null context is passed in.
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
        attrs,
        defStyleAttr) {
        initView(context!!)
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate//指定为 Translate 模式
    }

    fun initView(context: Context) {
        // Centres the GIF inside the header when the header is taller than 30 dp.
        gravity = Gravity.CENTER
        gifView = GifImageView(context)
        gifView?.setImageResource(R.drawable.common_loading)
        // The dp value is converted to pixels for the current screen density, so the GIF keeps the
        // same physical height on every screen.
        addView(gifView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(context, 30f))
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
     * Returning 0 lets the header close as soon as the refresh finishes.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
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

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    /**
     * Left empty, so the GIF neither scales nor changes with how far the header is pulled.
     */
    override fun onMoving(
        isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int,
    ) {

    }

}
