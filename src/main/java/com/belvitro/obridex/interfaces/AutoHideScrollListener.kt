/*
 * Animates two optional views from a RecyclerView's scroll events, then passes each event on to an
 * optional delegate listener. The sticky view follows a running vertical offset that onScrolled
 * sums. It slides in once that offset passes DeviceInfo's height. It slides out below that height,
 * or when the list stops at the top. The target view slides out when scrolling starts and back in
 * when the list goes idle; canAnimate limits the slide-out to one call per scroll.
 */
package com.belvitro.obridex.interfaces

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.utils.DeviceInfo
import com.belvitro.obridex.GlideRequestManager
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.utils.ViewAnimator
import com.obridex.baselib.utils.ImageLoader

class AutoHideScrollListener : RecyclerView.OnScrollListener {
    /**
     * Null-checked at the top of onScrollStateChanged; when it is null, all state-change animation
     * is skipped and only the delegate is called.
     */
    private var fragmentHelper: GlideRequestManager? = null
    private var targetView: View? = null
    private var stickyView: View? = null
    private var delegate: RecyclerView.OnScrollListener? = null
    /**
     * Sum of dy since the last reset at the top; it is updated only while stickyView is non-null,
     * so it stays 0 without one.
     */
    private var scrollOffset = 0
    /**
     * Cleared on the first non-idle state and set again at idle, so the target view slides out
     * once per scroll rather than on each DRAGGING or SETTLING change.
     */
    private var canAnimate = true

    /**
     * The constructors differ only in which of stickyView, targetView and delegate they set; any
     * left out stays null and turns that behaviour off.
     */
    constructor(fragment: Fragment, delegate: RecyclerView.OnScrollListener? = null) {
        this.fragmentHelper = ImageLoader.requestManagerFor(fragment)
        this.delegate = delegate
    }
    constructor(fragmentActivity: FragmentActivity, delegate: RecyclerView.OnScrollListener? = null) {
        this.fragmentHelper = ImageLoader.requestManagerFor(fragmentActivity)
        this.delegate = delegate
    }
    constructor(fragment: Fragment, stickyView: View?, delegate: RecyclerView.OnScrollListener?) {
        this.fragmentHelper = ImageLoader.requestManagerFor(fragment)
        this.delegate = delegate
        this.stickyView = stickyView
    }

    constructor(fragment: Fragment, stickyView: View?, targetView: View?, delegate: RecyclerView.OnScrollListener?) {
        this.fragmentHelper = ImageLoader.requestManagerFor(fragment)
        this.delegate = delegate
        this.stickyView = stickyView
        this.targetView = targetView
    }
    constructor(fragment: Fragment, targetView: View?) {
        this.fragmentHelper = ImageLoader.requestManagerFor(fragment)
        this.targetView = targetView
    }
    constructor(fragmentActivity: FragmentActivity, stickyView: View?, targetView: View?, delegate: RecyclerView.OnScrollListener? = null) {
        this.fragmentHelper = ImageLoader.requestManagerFor(fragmentActivity)
        this.delegate = delegate
        this.stickyView = stickyView
        this.targetView = targetView
    }
    constructor(fragmentActivity: FragmentActivity, stickyView: View?, delegate: RecyclerView.OnScrollListener? = null) {
        this.fragmentHelper = ImageLoader.requestManagerFor(fragmentActivity)
        this.delegate = delegate
        this.stickyView = stickyView
    }
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        fragmentHelper?.run {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    // Back at the top: reset the offset and hide the sticky view
                    stickyView?.let {
                        // canScrollVertically(-1) is false when the list cannot scroll further up.
                        if (!recyclerView.canScrollVertically(-1)) {
                            scrollOffset = 0
                            if (it.isShown) ViewAnimator.slideOut(it)
                        }
                    }
                    canAnimate = true
                    targetView?.run {
                        if(visibility == View.VISIBLE)
                            ViewAnimator.slideIn(this, DensityUtils.dpToPx(recyclerView.context, 60F).toFloat(), false)
                    }
                }
                else -> {
                    targetView?.run {
                        // Any non-idle state reaches here, e.g. DRAGGING then SETTLING; only the
                        // first one gets past the canAnimate check.
                        if(visibility == View.VISIBLE && canAnimate){
                            canAnimate = false
                            ViewAnimator.slideOut(this, DensityUtils.dpToPx(recyclerView.context, 60F).toFloat(), false)
                        }
                    }
                }
            }
        }

        // Forwarded after the local handling, including when fragmentHelper is null.
        delegate?.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The sticky view is shown only once the list has scrolled further than the screen height
        stickyView?.let {
            scrollOffset += dy
            // Example: with height 1920, scrolling down 1000 and then 1000 gives 2000, which is
            // above 1920, so the view slides in. Scrolling back up 200 gives 1800, and it slides
            // out. The isShown checks stop a new animation from starting on every frame.
            if (DeviceInfo.getInstance().height >= scrollOffset) {
                if (it.isShown) ViewAnimator.slideOut(it)
            } else {
                if (!it.isShown) ViewAnimator.slideIn(it)
            }
        }

        delegate?.onScrolled(recyclerView, dx, dy)
    }
}
