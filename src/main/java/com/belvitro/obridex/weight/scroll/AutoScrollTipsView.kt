/*
 * Rotates community publishing tips through two rows of AutoScrollBaseView. The tips come from one
 * localized string cut at each "{D}" marker; initViews and loadTips both build that list and hand
 * it to setList, and the bind methods write each item into its row's TextView.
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
 * Community 发布提示条
 */
class AutoScrollTipsView : AutoScrollBaseView<String> {

    /**
     * Two rows that rotate through community publishing tips. Set by initViews from the base
     * constructor, before this class's initializers run, so they are lateinit.
     */
    private lateinit var layoutTipsOne: LinearLayout
    private lateinit var textTipsOne: TextView
    private lateinit var layoutTipsTwo: LinearLayout
    private lateinit var textTipsTwo: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_tips_community
    }

    override fun initViews(view: View) {
        layoutTipsOne = view.findViewById(R.id.ll_tips_one)
        textTipsOne = view.findViewById(R.id.tv_tips_one)
        layoutTipsTwo = view.findViewById(R.id.ll_tips_two)
        textTipsTwo = view.findViewById(R.id.tv_tips_two)
        // Pieces are trimmed and blank ones dropped, so " a {D} b{D} " gives ["a", "b"].
        val tipsList = LocalizedStrings
            .getString2(R.string.community_publish_tips_group, "community_publish_TipsGroup")
            .split("{D}")
        val arr = arrayListOf<String>()
        tipsList.forEach {
            if (!TextUtils.isEmpty(it.trim())) arr.add(it.trim())
        }
        setList(arr)
    }

    /**
     * Rebuilds the list from the same resource and key as initViews, but keeps pieces untrimmed
     * and drops only empty ones, so " a {D} b{D} " gives [" a ", " b", " "].
     */
    fun loadTips() {
        val tipsList = LocalizedStrings
            .getString2(R.string.community_publish_tips_group, "community_publish_TipsGroup")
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

    /**
     * Returns the row containers that the base class uses as its top and bottom rows.
     */
    override fun getTopView(): View? {
        return layoutTipsOne
    }

    override fun getBottomView(): View? {
        return layoutTipsTwo
    }
}
