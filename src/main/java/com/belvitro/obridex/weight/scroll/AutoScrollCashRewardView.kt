/*
 * Shows a rotating cash-reward feed of CashRewardRotationUserBean entries in two stacked rows,
 * giving AutoScrollBaseView the layout, both row containers and the per-row binding. initViews
 * must run first, because it caches each row's avatar and title views and the localized template
 * in tipsText, which both bind methods share. Each bind loads the avatar and shortens the
 * nickname. It puts the nickname into the template's {T} slot and leaves {T1} for
 * SpanTextFormatter to fill with the colored, formatted score. Scrolling starts on attach when
 * getAutoScroll() allows it.
 */
package com.belvitro.obridex.weight.scroll

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashRewardRotationUserBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import app.util.ResourceHelper
import lib.view.tag.ChangeTagItem

class AutoScrollCashRewardView : AutoScrollBaseView<CashRewardRotationUserBean> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private var topLayout: LinearLayout? = null
    private var topImage: ImageView? = null
    private var topTitle: TextView? = null

    private var bottomLayout: LinearLayout? = null
    private var bottomImage: ImageView? = null
    private var bottomTitle: TextView? = null

    /**
     * Message template shared by both rows: {T} takes the nickname and {T1} the score. It stays
     * empty until initViews runs, and either bind method fetches it again if it is still empty.
     */
    private var tipsText: String = ""

    /**
     * 填充布局
     */
    override fun initViews(view: View) {
        // Top and bottom rows use separate ids, so each bind method writes only into its own row's
        // views.
        topLayout = view?.findViewById<LinearLayout>(R.id.ll_user_one)
        topImage = view?.findViewById<ImageView>(R.id.iv_image_one)
        topTitle = view?.findViewById<TextView>(R.id.tv_title_one)

        bottomLayout = view?.findViewById<LinearLayout>(R.id.ll_user_two)
        bottomImage = view?.findViewById<ImageView>(R.id.iv_image_two)
        bottomTitle = view?.findViewById<TextView>(R.id.tv_title_two)

        tipsText =
            LocalizedStrings.getString2(R.string.cash_reward_scroll_tips, "cash_reward_winTips")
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
        return R.layout.layout_auto_scroll_cash_reward
    }

    /**
     * 绑定第一个 View 的数据
     */
    @SuppressLint("SetTextI18n")
    override fun onBindTopItem(viewItem: CashRewardRotationUserBean) {
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(viewItem.custPic, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            topImage,
            R.drawable.ic_personal_head
        )

        // Nicknames longer than 5 characters are cut to 5 plus an ellipsis, so "Alexandra" (9)
        // becomes "Alexa..." while "Bob" stays as it is. An empty name gives "", which leaves the
        // {T} slot blank.
        val name = if (TextUtils.isEmpty(viewItem.nickName)) ""
        else if (viewItem.nickName.length > 5) viewItem.nickName.substring(0, 5) + "..." else viewItem.nickName

        //处理布局标签内数据
        if (TextUtils.isEmpty(tipsText)) tipsText =
            LocalizedStrings.getString2(R.string.cash_reward_scroll_tips, "cash_reward_winTips")

        // Pairs the {T1} token with the money-formatted score and the _FFFF6629 color resource, so
        // the formatter can style that value.
        val versionsView = ChangeTagItem(
            "{T1}", NumberFormatter.formatMoney(viewItem.score),
            ResourceHelper.getColor(context, R.color._FFFF6629), true
        )
        // The plain replace fills {T} first and leaves {T1} untouched, because "{T}" needs the
        // closing brace right after T. That lets {T1} survive for the styled substitution.
        SpanTextFormatter.setTextWithConfigArray(
            topTitle, tipsText.replace("{T}", name),
            versionsView
        )
    }

    /**
     * 绑定第二个 View 的数据
     */
    @SuppressLint("SetTextI18n")
    override fun onBindBottomItem(viewItem: CashRewardRotationUserBean) {
        // Same steps as onBindTopItem, writing into the bottom row's image and title instead.
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(viewItem.custPic, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            bottomImage,
            R.drawable.ic_personal_head
        )

        val name = if (TextUtils.isEmpty(viewItem.nickName)) ""
        else if (viewItem.nickName.length > 5) viewItem.nickName.substring(0, 5) + "..." else viewItem.nickName

        //处理布局标签内数据
        if (TextUtils.isEmpty(tipsText)) tipsText =
            LocalizedStrings.getString2(R.string.cash_reward_scroll_tips, "cash_reward_winTips")

        val versionsView = ChangeTagItem(
            "{T1}", NumberFormatter.formatMoney(viewItem.score),
            ResourceHelper.getColor(context, R.color._FFFF6629), true
        )
        SpanTextFormatter.setTextWithConfigArray(
            bottomTitle, tipsText.replace("{T}", name),
            versionsView
        )
    }

    /**
     * 重写 onAttachedToWindow 方法，在 View 附加到窗口时，若开启了自动滚动则启动自动滚动
     */
    override fun onAttachedToWindow() {
        // super runs first so the base class's attach handling happens; the scroll then starts
        // only when getAutoScroll() returns true.
        super.onAttachedToWindow()
        //开始自动滚动的逻辑
        if (getAutoScroll()) startAutoScroll()
    }
}
