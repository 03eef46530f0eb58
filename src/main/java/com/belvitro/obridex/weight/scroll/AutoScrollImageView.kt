/*
 * Scrolls image URLs through two stacked rows, each holding a single ImageView, and forces
 * auto-scroll on with a fixed scroll offset. The fields are lateinit, so initViews must run before
 * getTopView, getBottomView or either bind method. Otherwise the access throws
 * UninitializedPropertyAccessException.
 */
package com.belvitro.obridex.weight.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.belvitro.obridex.interfaces.ActionCallback
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AutoScrollImageView : AutoScrollBaseView<String>, ActionCallback {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private lateinit var topLayout: LinearLayout
    private lateinit var topImage: ImageView

    private lateinit var bottomLayout: LinearLayout
    private lateinit var bottomImage: ImageView

    /**
     * Always true, whatever the base class would otherwise decide, so this view always scrolls on
     * its own.
     */
    override fun getAutoScroll(): Boolean {
        return true
    }

    /**
     * Fixed value of 400, handed to the base class in place of its own offset.
     */
    override fun getScrollOffset(): Int {
        return 400
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_image
    }

    /**
     * 填充布局
     */
    override fun initViews(view: View) {
        topLayout = view.findViewById<LinearLayout>(R.id.ll_one)
        topImage = view.findViewById<ImageView>(R.id.iv_one)

        bottomLayout = view.findViewById<LinearLayout>(R.id.ll_two)
        bottomImage = view.findViewById<ImageView>(R.id.iv_two)

    }

    /**
     * 获取顶部布局view
     */
    override fun getTopView(): View? {
        return topLayout
    }

    /**
     * 获取底部布局view
     */
    override fun getBottomView(): View? {
        return bottomLayout
    }

    /**
     * 绑定第一个 View 的数据
     */
    override fun onBindTopItem(viewItem: String) {

        // Each URL goes to resolveImageUrl with a w_240 resize suffix, wider than the avatar
        // requests in the other scroll views. No placeholder drawable is passed.
        ImageLoader.loadUrl(
            context, ImageLoader.resolveImageUrl(viewItem, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), topImage
        )
    }


    /**
     * 绑定第二个 View 的数据
     */
    override fun onBindBottomItem(viewItem: String) {
        ImageLoader.loadUrl(
            context, ImageLoader.resolveImageUrl(viewItem, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"), bottomImage
        )
    }

}
