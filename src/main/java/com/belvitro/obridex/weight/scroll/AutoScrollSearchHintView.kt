/*
 * Shows search hint strings in two rows on top of AutoScrollBaseView, writing each bound string
 * into its row's TextView. A tap on either row passes that row's TextView to the listener built by
 * setOnItemClickListener, which forwards the text to the caller's callback; until that setter is
 * called, taps do nothing.
 */
package com.belvitro.obridex.weight.scroll

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.thaifintech.obridex.R

/**
 * 搜索提示播报
 */
class AutoScrollSearchHintView : AutoScrollBaseView<String> {

    /**
     * Two rows that take turns showing search hints; a tap hands the row's text to the listener.
     * Set by initViews from the base constructor, before this class's initializers run, so they
     * are lateinit (an initializer would put them back to null).
     */
    private lateinit var layoutTipsOne: LinearLayout
    private lateinit var textTipsOne: TextView
    private lateinit var layoutTipsTwo: LinearLayout
    private lateinit var textTipsTwo: TextView
    /**
     * Built only by setOnItemClickListener; a later call replaces the earlier listener.
     */
    private var itemClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun getLayoutResId(): Int {
        return R.layout.layout_auto_scroll_search_hint
    }

    override fun initViews(view: View) {
        layoutTipsOne = view.findViewById(R.id.ll_tips_one)
        textTipsOne = view.findViewById(R.id.tv_tips_one)
        layoutTipsTwo = view.findViewById(R.id.ll_tips_two)
        textTipsTwo = view.findViewById(R.id.tv_tips_two)
        layoutTipsOne?.setOnClickListener { onTipsOneClick(it) }
        layoutTipsTwo?.setOnClickListener { onTipsTwoClick(it) }
    }

    /**
     * The listener receives the TextView rather than the tapped row, because
     * setOnItemClickListener reads the text from the view it is given.
     */
    private fun onTipsOneClick(view: View) {
        itemClickListener?.onClick(textTipsOne)
    }

    private fun onTipsTwoClick(view: View) {
        itemClickListener?.onClick(textTipsTwo)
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

    /**
     * Wraps action so it receives the row's text as a String: the view must be a TextView with
     * non-empty text, so tapping a row showing "shoes" calls action("shoes") while a row with
     * empty text calls nothing.
     */
    fun setOnItemClickListener(action: (String) -> Unit) {
        this.itemClickListener = View.OnClickListener {
            if (it is TextView) {
                if (!TextUtils.isEmpty(it.text)) {
                    action.invoke(it.text.toString())
                }
            }
        }
    }
}
