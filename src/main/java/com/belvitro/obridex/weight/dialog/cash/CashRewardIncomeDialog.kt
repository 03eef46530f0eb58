/*
 * Shows a full-screen dialog that sums the unread reward records passed under the "bean_list"
 * argument and lists them as income rows. onAttach reads the records. onViewCreated loads the
 * images, picks a random tip and attaches an empty adapter. It then tallies counts and amounts by
 * each record's type code and builds up to four CashIncomeBean rows, which it hands to the adapter
 * in one call. Tapping outside does not close the dialog, and both buttons just dismiss it.
 */
package com.belvitro.obridex.weight.dialog.cash

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CashRewardIncomeAdapter
import com.belvitro.obridex.bean.CashIncomeBean
import com.belvitro.obridex.bean.CashRewardUserUnReadBean
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import java.util.Random

/**
 *@desc : 任务收入记录
 */
class CashRewardIncomeDialog : BaseDialogFragment() {

    /**
     * Set only in onAttach. It stays null when there are no arguments, and then the loop adds
     * nothing and the adapter gets an empty list.
     */
    private var beanList: List<CashRewardUserUnReadBean>? = null
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    private var adapter: CashRewardIncomeAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.apply {
            // Read in onAttach so the records are ready before onViewCreated builds the rows from
            // them.
            beanList = getParcelableArrayList<CashRewardUserUnReadBean>("bean_list")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_cash_reward_income, container, false)
    }

    /**
     * The dialog window exists only once the dialog is created, so the full-screen size is applied
     * here rather than in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val layoutParams = window.attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            // Assigning the attributes back is what makes the window apply the changed gravity and
            // size.
            window.attributes = layoutParams
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvList = view.findViewById<RecyclerView>(R.id.rv_list)
        val iv_title = view.findViewById<ImageView>(R.id.iv_title)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        val iv_operate = view.findViewById<ImageView>(R.id.iv_operate)
        val iv_tips_bg = view.findViewById<ImageView>(R.id.iv_tips_bg)
        val iv_tips = view.findViewById<ImageView>(R.id.iv_tips)
        val tv_tips = view.findViewById<TextView>(R.id.tv_tips)
        ImageLoader.loadResource(this, R.drawable.ic_cash_income_title, iv_title)
        ImageLoader.loadResource(this, R.drawable.ic_cash_income_btn, iv_operate)
        ImageLoader.loadResource(this, R.drawable.ic_cash_income_tips_bg, iv_tips_bg)
        ImageLoader.loadResource(this, R.drawable.ic_cash_income_tips, iv_tips)
        iv_close?.setOnClickListener { onCloseClick(it) }
        iv_operate?.setOnClickListener { onOperateClick(it) }
        val cash_income_array_tips = getLanguageString(R.string.cash_income_array_tips, "cash_reward_IncomeArrayTips")
        // The localized tip text holds several variants separated by "{D}". For example,
        // "A{D}B{D}C" splits into three parts and nextInt(3) picks index 0 to 2. With no "{D}",
        // split returns the whole string, so index is always 0.
        val split = cash_income_array_tips.split("{D}")
        val index = Random().nextInt(split.size)
        tv_tips?.text = split[index]
        context?.let {
            val layoutManager = LinearLayoutManager(it)
            layoutManager.orientation = RecyclerView.VERTICAL
            rvList?.layoutManager = layoutManager
            // The adapter starts with no data; the rows are supplied at the end of this method
            // through setNewInstance.
            adapter = CashRewardIncomeAdapter(this, null)
            rvList?.adapter = adapter
        }

        // Each counter sums DecimalUtils.parseInt of a record's num or value field, grouped by the
        // type codes in the when below.
        val cashIncomeList = mutableListOf<CashIncomeBean>()
        var i_num_13 = 0
        var i_num_14 = 0
        var i_num_12 = 0
        var i_num_5 = 0
        var i_value_4 = 0
        var i_value_1 = 0
        var i_num_7 = 0
        var i_num_6 = 0
        // Types "2", "3" and "4" add their count to i_num_14, i_num_12 and i_num_13, and all three
        // add their value to i_value_4. Type "5" adds only its value to i_value_4, and types "6"
        // and "7" add only counts. Any other type is ignored. Example: two type "2" records with
        // num "1" and value "10", plus a type "5" record with value "5", give i_num_14=2 and
        // i_value_4=25.
        beanList?.forEach { item ->
            when (item.type) {
                "1" -> {
                    i_num_5 += DecimalUtils.parseInt(item.num)
                    i_value_1 += DecimalUtils.parseInt(item.value)
                }
                "2" -> {
                    i_num_14 += DecimalUtils.parseInt(item.num)
                    i_value_4 += DecimalUtils.parseInt(item.value)
                }
                "3" -> {
                    i_num_12 += DecimalUtils.parseInt(item.num)
                    i_value_4 += DecimalUtils.parseInt(item.value)
                }
                "4" -> {
                    i_num_13 += DecimalUtils.parseInt(item.num)
                    i_value_4 += DecimalUtils.parseInt(item.value)
                }
                "5" -> {
                    i_value_4 += DecimalUtils.parseInt(item.value)
                }
                "7" -> {
                    i_num_7 += DecimalUtils.parseInt(item.num)
                }
                "6" -> {
                    i_num_6 += DecimalUtils.parseInt(item.num)
                }
            }
        }

        // The type 1 row appears only when types "2" to "4" have a positive count. Its amount,
        // i_value_4, also includes any type "5" values.
        if (i_num_12 > 0 || i_num_13 > 0 || i_num_14 > 0) {
            var title = ""
            // Parts join in the order 12, 13, 14, each followed by a comma.
            // Example: i_num_12=2, i_num_13=1 gives "<t12 with 2>,<t13 with 1>,"
            // before the closing text.
            if (i_num_12 > 0) {
                // "{T}" in each localized title part is replaced by the formatted count for that
                // part.
                title =
                    getLanguageString(R.string.cash_income_type_title_12, "cash_reward_IncomeTypeTitle12").replace("{T}", NumberFormatter.formatMoney(i_num_12.toString(), false))
                title += ","
            }

            if (i_num_13 > 0) {
                title += if (TextUtils.isEmpty(title)) getLanguageString(R.string.cash_income_type_title_13, "cash_reward_IncomeTypeTitle13")
                    .replace("{T}", NumberFormatter.formatMoney(i_num_13.toString(), false)) + "," else
                    "${getLanguageString(R.string.cash_income_type_title_13, "cash_reward_IncomeTypeTitle13")
                        .replace("{T}", NumberFormatter.formatMoney(i_num_13.toString(), false))},"
            }
            if (i_num_14 > 0) {
                title += if (TextUtils.isEmpty(title)) getLanguageString(R.string.cash_income_type_title_14, "cash_reward_IncomeTypeTitle14")
                    .replace("{T}", NumberFormatter.formatMoney(i_num_14.toString(), false)) + "," else
                    "${getLanguageString(R.string.cash_income_type_title_14, "cash_reward_IncomeTypeTitle14")
                        .replace("{T}", NumberFormatter.formatMoney(i_num_14.toString(), false))},"
            }
            // The closing text is appended directly after the last comma, with no separator.
            title += getLanguageString(R.string.cash_income_type_title_15, "cash_reward_IncomeTypeTitle15")
            val incomeBean = CashIncomeBean()
            incomeBean.type = 1
            incomeBean.title = title
            // Every count and amount in this method goes through formatMoney with false, and is
            // passed to it as the string form of an Int sum.
            incomeBean.num = NumberFormatter.formatMoney((i_value_4).toString(), false)
            cashIncomeList.add(incomeBean)
        }
        // Type 2 row: the summed count of type "6" records is shown as the amount, followed by the
        // per-unit text.
        if (i_num_6 > 0) {
            val incomeBean = CashIncomeBean()
            incomeBean.type = 2
            incomeBean.title = getLanguageString(R.string.cash_income_type_title_2, "cash_reward_IncomeTypeTitle2")
            incomeBean.num = NumberFormatter.formatMoney(i_num_6.toString(), false)
            incomeBean.text = getLanguageString(R.string.cash_reward_per_unit, "cash_reward_InviteTaskPerUnit")
            cashIncomeList.add(incomeBean)
        }
        // Type 3 row: the count of type "1" goes into the title, and their summed value is shown
        // as the amount.
        if (i_num_5 > 0) {
            val incomeBean = CashIncomeBean()
            incomeBean.type = 3
            val cash_income_type_title_3 = getLanguageString(R.string.cash_income_type_title_3, "cash_reward_IncomeTypeTitle3")
            incomeBean.title = cash_income_type_title_3.replace("{T}", NumberFormatter.formatMoney(i_num_5.toString(), false))
            incomeBean.num = NumberFormatter.formatMoney(i_value_1.toString(), false)
            cashIncomeList.add(incomeBean)
        }

        if (i_num_7 > 0) {
            val incomeBean = CashIncomeBean()
            // Type 4 row: the count of type "7" is used both in the title and as the shown amount.
            incomeBean.type = 4
            val cash_income_type_title_4 = getLanguageString(R.string.cash_income_type_title_4, "cash_reward_IncomeTypeTitle4")
            incomeBean.title = cash_income_type_title_4.replace("{T}", NumberFormatter.formatMoney(i_num_7.toString(), false))
            incomeBean.num = NumberFormatter.formatMoney(i_num_7.toString(), false)
            incomeBean.text = getLanguageString(R.string.cash_reward_per_unit, "cash_reward_InviteTaskSheetUnit")
            cashIncomeList.add(incomeBean)
        }
        // Rows are added in the order type 1, 2, 3, 4, and only for groups whose counts are above
        // zero.
        adapter?.setNewInstance(cashIncomeList)
    }

    /**
     * The close and operate buttons behave the same: each one only dismisses the dialog.
     */
    private fun onCloseClick(view: View?) {
        dismiss()
    }

    private fun onOperateClick(view: View?) {
        dismiss()
    }
}
