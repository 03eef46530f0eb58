/*
 * Binds income summary cards. Each card loads one of four background drawables by its type and
 * shows num in one of two ways: as a value with a unit (types 1 and 3) or as a number with a
 * caption (types 2 and 4). Every branch sets both view groups explicitly, so a recycled card never
 * shows both.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CashIncomeBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CashRewardIncomeAdapter(
    private val mFragment: Fragment,
    list: MutableList<CashIncomeBean>?
) : BaseQuickAdapter<CashIncomeBean, BaseViewHolder>(R.layout.module_recycle_item_cash_reward_income_layout, list) {

    override fun convert(holder: BaseViewHolder, item: CashIncomeBean) {
        // getView throws when an id is missing from the layout, unlike getViewOrNull.
        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvUnit = holder.getView<TextView>(R.id.tv_unit)
        val tvValue = holder.getView<TextView>(R.id.tv_value)
        val tvNum = holder.getView<TextView>(R.id.tv_num)
        val tvText = holder.getView<TextView>(R.id.tv_text)

        tvTitle.text = item.title
        // A type outside 1 to 4 updates only the title, leaving the background, texts and
        // visibility from the card bound to this holder before.
        when (item.type) {
            1 -> {
                // Images load through ImageLoader with mFragment passed as the owner of the
                // request.
                ImageLoader.loadResource(mFragment, R.drawable.ic_cash_income_item_bg_1, ivBg)
                tvValue.text = item.num
                tvUnit.isVisible = true
                tvValue.isVisible = true
                tvNum.isVisible = false
                tvText.isVisible = false
            }
            2 -> {
                ImageLoader.loadResource(mFragment, R.drawable.ic_cash_income_item_bg_2, ivBg)
                tvNum.text = item.num
                tvText.text = item.text
                tvUnit.isVisible = false
                tvValue.isVisible = false
                tvNum.isVisible = true
                tvText.isVisible = true
            }
            3 -> {
                ImageLoader.loadResource(mFragment, R.drawable.ic_cash_income_item_bg_3, ivBg)
                tvValue.text = item.num
                tvUnit.isVisible = true
                tvValue.isVisible = true
                tvNum.isVisible = false
                tvText.isVisible = false
            }
            4 -> {
                ImageLoader.loadResource(mFragment, R.drawable.ic_cash_income_item_bg_4, ivBg)
                tvNum.text = item.num
                tvText.text = item.text
                tvUnit.isVisible = false
                tvValue.isVisible = false
                tvNum.isVisible = true
                tvText.isVisible = true
            }
        }
    }
}
