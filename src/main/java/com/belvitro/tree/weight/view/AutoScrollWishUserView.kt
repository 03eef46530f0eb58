/*
 * Shows two rows of wish-claim notices, each with an avatar and a line of text, as a subclass of
 * AutoScrollBaseView. initViews looks up both rows, getTopView and getBottomView return them, and
 * onBindTopItem and onBindBottomItem fill the matching row from a WishReceiveBean. Both bind
 * methods build the text the same way and differ only in the row they write to.
 */
package com.belvitro.tree.weight.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.weight.scroll.AutoScrollBaseView
import com.belvitro.obridex.weight.view.CircleImageView
import com.belvitro.tree.bean.WishReceiveBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class AutoScrollWishUserView : AutoScrollBaseView<WishReceiveBean> {

    private var containerOne: ConstraintLayout? = null
    private var headOneView: CircleImageView? = null
    private var tipsOneView: TextView? = null
    private var containerTwo: ConstraintLayout? = null
    private var headTwoView: CircleImageView? = null
    private var tipsTwoView: TextView? = null

    private var itemClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews(view: View) {

        containerOne = view?.findViewById(R.id.csl_tips_one)
        headOneView = view?.findViewById(R.id.iv_head_one)
        tipsOneView = view?.findViewById(R.id.tv_tips_one)

        containerTwo = view?.findViewById(R.id.csl_tips_two)
        tipsTwoView = view?.findViewById(R.id.tv_tips_two)
        headTwoView = view?.findViewById(R.id.iv_head_two)
        // A tap on either row reaches itemClickListener as that row's text view, not the container
        // that was tapped; if no listener is set, nothing happens.
        containerOne?.setOnClickListener {
            onTipsOneClick(it)
        }
        containerTwo?.setOnClickListener {
            onTipsTwoClick(it)
        }

    }

    private fun onTipsOneClick(view: View?) {
        itemClickListener?.onClick(tipsOneView)
    }

    private fun onTipsTwoClick(view: View?) {
        itemClickListener?.onClick(tipsTwoView)
    }

    override fun getBottomView(): View? {
        return containerTwo
    }

    override fun getTopView(): View? {
        return containerOne
    }

    override fun onBindBottomItem(t: WishReceiveBean) {
        tipsTwoView?.let {
            // The nickname is cut to 10 characters and put in place of {T}, then the item title
            // replaces {T1}; a null nickname becomes an empty string.
            val replace = LocalizedStrings.getString2(R.string.receive_dynamic, "wishTreeTips_receiveDynamic").replace("{T}", truncateNick(t.nickName, 10) ?: "")
            val replace1 = replace.replace("{T1}", t.itemTitel)
            it.text = replace1
        }
        context?.let {
            // The avatar is requested resized to width 90, as WebP at quality 80.
            ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(t.headUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), headTwoView)
        }
    }

    /**
     * A nickname longer than maxLen keeps its first maxLen characters plus "...", so with maxLen
     * 10, "abcdefghijkl" becomes "abcdefghij..."; null, empty and shorter names come back
     * unchanged.
     */
    private fun truncateNick(nick: String?, maxLen: Int): String? {
        if (!TextUtils.isEmpty(nick) && nick!!.length > maxLen) {
            return nick.substring(0, maxLen) + "..."
        }
        return nick
    }

    override fun onBindTopItem(t: WishReceiveBean) {
        tipsOneView?.let {
            val replace = LocalizedStrings.getString2(R.string.receive_dynamic, "wishTreeTips_receiveDynamic").replace("{T}", truncateNick(t.nickName, 10) ?: "")
            val replace1 = replace.replace("{T1}", t.itemTitel)
            it.text = replace1
        }
        context?.let {
            ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(t.headUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), headOneView)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_wish_user
    }

}
