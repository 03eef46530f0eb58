/*
 * Rotates VIP tips through two rows of AutoScrollBaseView, filling the list from a localized
 * string cut at each "{D}" marker and writing each bound item into its row's TextView.
 */
package com.belvitro.obridex.weight.scroll

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

/**
 * VIP 提示播报
 */
class AutoScrollTipsVipView : AutoScrollBaseView<String> {

    /**
     * Nullable rather than lateinit, so the bind methods skip their update through the safe calls
     * if a view was not found.
     */
    private var layoutTipsOne: LinearLayout? = null
    private var textTipsOne: TextView? = null
    private var layoutTipsTwo: LinearLayout? = null
    private var textTipsTwo: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_tips_vip
    }

    override fun initViews(view: View) {
        layoutTipsOne = view?.findViewById(R.id.ll_tips_one)
        textTipsOne = view?.findViewById(R.id.tv_tips_one)
        layoutTipsTwo = view?.findViewById(R.id.ll_tips_two)
        textTipsTwo = view?.findViewById(R.id.tv_tips_two)
        // Asks for R.string.user_vip_tips with key member_home_VipPlusTips; empty pieces are
        // dropped without trimming, so "a{D}{D}b" gives ["a", "b"].
        val tipsList = LocalizedStrings.getString2(R.string.user_vip_tips, "member_home_VipPlusTips")
            .split("{D}")
        val arr = arrayListOf<String>()
        tipsList.forEach {
            if (!TextUtils.isEmpty(it)) arr.add(it)
        }
        setList(arr)
    }

    fun loadTips() {
        // Uses the same resource with a different key, member_home_VipTips, then filters and sets
        // the list the same way as initViews.
        val tipsList = LocalizedStrings.getString2(R.string.user_vip_tips, "member_home_VipTips")
            .split("{D}")
        val arr = arrayListOf<String>()
        tipsList.forEach {
            if (!TextUtils.isEmpty(it)) arr.add(it)
        }
        setList(arr)
    }

    override fun onBindTopItem(t: String) {
        textTipsOne?.text = t
    }

    override fun onBindBottomItem(t: String) {
        textTipsTwo?.text = t
    }

    override fun getTopView(): View? {
        return layoutTipsOne
    }

    override fun getBottomView(): View? {
        return layoutTipsTwo
    }
}
