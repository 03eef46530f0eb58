/*
 * Scrolls wish-tree receive events (WishReceiveBean) through two stacked rows, each with an avatar
 * and a one-line message. initViews caches both rows and sends taps on either row to one shared
 * itemClickListener. The bind methods share a template in receiveTips that is loaded on first use.
 * They fill its {T} slot with the nickname cut to 10 characters and its {T1} slot with the item
 * title. While context is null, binding does nothing.
 */
package com.belvitro.obridex.weight.scroll

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.tree.bean.WishReceiveBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Description: 首页许愿树动态的自动滚动view
 *
 */
class AutoScrollHomeWishUserView : AutoScrollBaseView<WishReceiveBean> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var topLayout: ConstraintLayout? = null
    private var topImage: ImageView? = null
    private var topTitle: TextView? = null

    private var bottomLayout: ConstraintLayout? = null
    private var bottomImage: ImageView? = null
    private var bottomTitle: TextView? = null

    /**
     * Shared tap handler for both rows. It receives the row's title TextView as the view argument,
     * not the container that was tapped.
     */
    private var itemClickListener: View.OnClickListener? = null

    /**
     * 接收动态文本
     */
    private var receiveTips: String = ""

    /**
     * 截取文本
     */
    private fun truncateText(text: String?, maxLength: Int): String? {
        // Null or empty text is returned unchanged. Longer text keeps its first maxLength chars
        // plus "...", so "Christopher Lee" (15) with 10 gives "Christophe...".
        if (!TextUtils.isEmpty(text)) {
            return if (text!!.length > maxLength) text.substring(0, maxLength) + "..." else text
        }
        return text
    }

    /**
     * 填充布局
     */
    override fun initViews(view: View) {
        // Each view's type is inferred from the declared type of the field it is assigned to.
        topLayout = view?.findViewById(R.id.csl_one)
        topImage = view?.findViewById(R.id.iv_one)
        topTitle = view?.findViewById(R.id.tv_one)

        bottomLayout = view?.findViewById(R.id.csl_two)
        bottomImage = view?.findViewById(R.id.iv_two)
        bottomTitle = view?.findViewById(R.id.tv_two)

        //设置点击监听
        topLayout?.setOnClickListener {
            itemClickListener?.onClick(topTitle)
        }

        bottomLayout?.setOnClickListener {
            itemClickListener?.onClick(bottomTitle)
        }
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
     * 获取布局id
     */
    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_home_wish_user
    }

    /**
     * 绑定第一个 View 的数据
     */
    override fun onBindTopItem(viewItem: WishReceiveBean) {

        // Loaded on the first bind rather than in initViews; once it is non-empty, it stays cached
        // for both rows.
        if (TextUtils.isEmpty(receiveTips)) {
            receiveTips = LocalizedStrings.getString2(R.string.receive_dynamic, "wishTreeTips_receiveDynamic")
        }

        // When context is null the whole bind is skipped, so the row keeps its previous avatar and
        // text. A null nickname or itemTitel becomes "" in the message.
        context?.let {
            //有时候传入context为空的情况
            ImageLoader.loadUrl(
                it,
                ImageLoader.resolveImageUrl(viewItem.headUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                topImage
            )
            //绑定布局数据
            topTitle?.text = receiveTips
                .replace("{T}", truncateText(viewItem.nickName, 10) ?: "")
                .replace("{T1}", viewItem.itemTitel ?: "")
        }
    }

    /**
     * 绑定第二个 View 的数据
     */
    override fun onBindBottomItem(viewItem: WishReceiveBean) {

        if (TextUtils.isEmpty(receiveTips)) {
            receiveTips = LocalizedStrings.getString2(R.string.receive_dynamic, "wishTreeTips_receiveDynamic")
        }


        // Mirrors onBindTopItem for the bottom row's image and title.
        context?.let {
            //有时候传入context为空的情况
            ImageLoader.loadUrl(
                it,
                ImageLoader.resolveImageUrl(viewItem.headUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                bottomImage
            )
            //绑定布局数据
            bottomTitle?.text = receiveTips
                .replace("{T}", truncateText(viewItem.nickName, 10) ?: "")
                .replace("{T1}", viewItem.itemTitel ?: "")
        }
    }
}
