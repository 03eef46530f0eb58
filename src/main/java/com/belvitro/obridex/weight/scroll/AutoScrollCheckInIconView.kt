/*
 * Scrolls plain strings through two stacked tip rows for the check-in entry. Each bind method
 * writes its string straight into its row's TextView. initViews must run first to cache the rows.
 * It also fills a separate, fixed hint label with localized text, and that label does not scroll.
 */
package com.belvitro.obridex.weight.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.common.utils.LocalizedStrings
import com.thaifintech.obridex.R

class AutoScrollCheckInIconView : AutoScrollBaseView<String> {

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
     * Static label outside the scrolling rows; initViews sets it once and the bind methods never
     * change it.
     */
    private var hintText: TextView? = null

    /**
     * 填充布局
     */
    override fun initViews(view: View) {
        // Ids come from layout_auto_scroll_check_in_icon. If one is missing, the field stays null
        // and the matching ?. writes are skipped without error.
        topLayout = view?.findViewById<LinearLayout>(R.id.ll_tips_one)
        topText = view?.findViewById<TextView>(R.id.tv_tips_one)

        bottomLayout = view?.findViewById<LinearLayout>(R.id.ll_tips_two)
        bottomText = view?.findViewById<TextView>(R.id.tv_tips_two)

        hintText = view?.findViewById<TextView>(R.id.tv_two)
        hintText?.text = LocalizedStrings.getString2(R.string.check_in_up_to, "home_cheack_in_change")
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
        return R.layout.layout_auto_scroll_check_in_icon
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
