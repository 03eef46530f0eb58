/*
 * Shows two invite entries, top and bottom, in the auto-scrolling base view, each with a display
 * name and a cash amount followed by THB. initViews looks up both rows and their text views,
 * getTopView and getBottomView hand the rows to the base class, and the two bind methods fill them
 * from a CashInviteUserBean.
 */
package com.belvitro.obridex.weight.scroll

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.obridex.bean.CashInviteUserBean
import com.thaifintech.obridex.R

class AutoScrollView : AutoScrollBaseView<CashInviteUserBean> {

    private lateinit var topLayout: LinearLayout
    private lateinit var topName: TextView
    private lateinit var topMoney: TextView

    private lateinit var bottomLayout: LinearLayout
    private lateinit var bottomName: TextView
    private lateinit var bottomMoney: TextView


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @SuppressLint("SetTextI18n")
    override fun onBindBottomItem(item: CashInviteUserBean) {
        bottomName?.text = item.showName
        // The amount is interpolated as it is with THB appended directly, e.g. cashValue 50 shows
        // as 50THB.
        bottomMoney?.text = "${item.cashValue}THB"
    }

    @SuppressLint("SetTextI18n")
    override fun onBindTopItem(item: CashInviteUserBean) {
        topName?.text = item.showName
        topMoney?.text = "${item.cashValue}THB"
    }

    /**
     * Has to run before any bind, because reading a lateinit field that is not yet set throws even
     * behind the safe calls.
     */
    override fun initViews(view: View) {
        topLayout = view.findViewById(R.id.ll_user_one)
        topName = view.findViewById(R.id.tv_user_one)
        topMoney = view.findViewById(R.id.tv_user_money_one)

        bottomLayout = view.findViewById(R.id.ll_user_two)
        bottomName = view.findViewById(R.id.tv_user_two)
        bottomMoney = view.findViewById(R.id.tv_user_money_two)
    }


    override fun getLayoutResId(): Int = R.layout.layout_auto_scroll_cash_invite

    override fun getTopView(): View? = topLayout
    override fun getBottomView(): View? = bottomLayout


}
