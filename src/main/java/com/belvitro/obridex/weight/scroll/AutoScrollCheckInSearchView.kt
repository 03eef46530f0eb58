/*
 * Scrolls plain strings through two stacked tip rows for the check-in search area, handing the
 * layout and both row containers to AutoScrollBaseView. Unlike the icon variant it has no hint
 * label, and each bind call writes its string straight into its row's TextView.
 */
package com.belvitro.obridex.weight.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.thaifintech.obridex.R

class AutoScrollCheckInSearchView : AutoScrollBaseView<String> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    private var topLayout: LinearLayout? = null
    private var topText: TextView? = null

    private var bottomLayout: LinearLayout? = null
    private var bottomText: TextView? = null

    /**
     * 填充布局
     */
    override fun initViews(view: View) {
        // These ids must exist in layout_auto_scroll_check_in_search. A missing one leaves the
        // field null, and the ?. in the bind methods then drops that row's text silently.
        topLayout = view?.findViewById<LinearLayout>(R.id.ll_tips_one)
        topText = view?.findViewById<TextView>(R.id.tv_tips_one)

        bottomLayout = view?.findViewById<LinearLayout>(R.id.ll_tips_two)
        bottomText = view?.findViewById<TextView>(R.id.tv_tips_two)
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
        return R.layout.layout_auto_scroll_check_in_search
    }

    /**
     * 绑定第一个 View 的数据
     */
    override fun onBindTopItem(viewItem: String) {
        //绑定布局数据
        topText?.text = viewItem
    }

    /**
     * 绑定第二个 View 的数据
     */
    override fun onBindBottomItem(viewItem: String) {
        //绑定布局数据
        bottomText?.text = viewItem
    }
}
