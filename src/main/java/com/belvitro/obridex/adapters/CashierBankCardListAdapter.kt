/*
 * Lists saved bank cards in a cashier dialog with at most one selected; the selected row expands
 * to show expiry and CVV inputs. Each row's inputs get a CardTextWatcher that writes typed values
 * straight into that row's BankBean and then calls changeListener, so the beans themselves hold
 * the form state. isCardInputValid and buildCardPayBean later read the bean at selectedPosition to
 * check it and to build the payment request. toggleSelection changes the selection and rebinds
 * every row.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashierBasicMsgBean.BankBean
import com.belvitro.obridex.model.CashierCardPayBean
import com.belvitro.obridex.weight.dialog.cashier.CashierBankCardDialog
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CashierBankCardListAdapter(private val mFragment: BaseDialogFragment, list: MutableList<BankBean>?) :
    BaseQuickAdapter<BankBean, BaseViewHolder>(R.layout.module_recycle_item_bank_card_list_layout, list) {

    /**
     * Data index, not layout position; -1 means no card is selected, and getItemOrNull then yields
     * null.
     */
    private var selectedPosition = -1

    /**
     * Set through setChangeListener and run by each CardTextWatcher after every edit.
     */
    internal var changeListener: CashierBankCardDialog.Action? = null

    init {
        // Clicks on these views are reported as child clicks to whatever listener the owner
        // registers.
        addChildClickViewIds(R.id.et_card_time_value, R.id.iv_card_time_value, R.id.iv_card_cvv_value)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: BankBean) {
        val icon = helper.getView<ImageView>(R.id.iv_img)
        //图标
        ImageLoader.loadCircle(
            mFragment,
            ImageLoader.resolveImageUrl(item.bankLogoUrl, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
            icon
        )
        helper.setText(R.id.tv_title, item.bankName)
            .setText(R.id.tv_value, "(${item.cardNo?.takeLast(4)})")
            .setText(
                R.id.tv_card_time_title,
                LocalizedStrings.getString(R.string.card_expiration, "assets_expiredDate")
            )
            .setText(
                R.id.tv_card_cvv_title, "CVV"
            )
            .setText(
                R.id.tv_id_card_time_error,
                LocalizedStrings.getString(R.string.cashier_input_error_tips, "payment_input_errTips")
            )
            .setText(
                R.id.tv_id_card_cvv_error,
                LocalizedStrings.getString(R.string.cashier_input_error_tips, "payment_input_errTips")
            )
        val etTime = helper.getView<ClearEditText>(R.id.et_card_time_value)
        val etCvv = helper.getView<ClearEditText>(R.id.et_card_cvv_value)
        val tvTimeTitle = helper.getView<TextView>(R.id.tv_card_time_title)
        val tvCvvTile = helper.getView<TextView>(R.id.tv_card_cvv_title)
        val vTimeLine = helper.getView<View>(R.id.v_id_card_time_line)
        val vCvvLine = helper.getView<View>(R.id.v_id_card_cvv_line)
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        //卡到期时间
        etTime.hint = LocalizedStrings.getString(R.string.card_expiration, "assets_expiredDate")
        etCvv.hint = "CVV"

        // The expiry block shows only when isShowTime is "y"; otherwise the card's stored month
        // and year are used.
        helper.setGone(R.id.csl_card_time, item.isShowTime != "y")
        // Refills the inputs from the bean on each bind; expiry is shown only when both month and
        // year are present.
        if (!TextUtils.isEmpty(item.tempMonth) && !TextUtils.isEmpty(item.tempYear)) {
            etTime.setText("${item.tempMonth}/${item.tempYear}")
            tvTimeTitle.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(item.cvv)) {
            etCvv.setText(item.cvv)
            tvCvvTile.visibility = View.VISIBLE
        }

        // layoutPosition is shifted by headerLayoutCount so it can be compared with the data index
        // in selectedPosition.
        if (selectedPosition == helper.layoutPosition - headerLayoutCount) {
            ivSelect.isSelected = true
            helper.setGone(R.id.csl_input, false)
        } else {
            ivSelect.isSelected = false
            helper.setGone(R.id.csl_input, true)
        }
        // Watchers are added after the setText calls above, so refilling the fields during this
        // bind does not trigger them.
        bindTextWatcher(item, etTime, tvTimeTitle, vTimeLine, false)
        bindTextWatcher(item, etCvv, tvCvvTile, vCvvLine, true)
    }


    private fun bindTextWatcher(
        bean: BankBean,
        text: EditText,
        title: TextView,
        line: View,
        isCvv: Boolean
    ) {
        // Attaches a new CardTextWatcher tied to this row's bean and to this adapter.
        text.addTextChangedListener(CardTextWatcher(title, isCvv, bean, this))
    }

    /**
     * 构造请求参数
     */
    fun buildCardPayBean(): CashierCardPayBean? {
        // With no selection item is null, and the bean is still returned with every field null.
        val item = getItemOrNull(selectedPosition)

        return CashierCardPayBean().apply {
            cardHolderName = item?.cardHolderName
            cardNo = item?.cardNo
            // A card flagged "y" sends the typed tempMonth and tempYear; any other flag, including
            // null, sends the stored month and year.
            month = if (item?.isShowTime != "y") item?.month else item.tempMonth
            year = if (item?.isShowTime != "y") item?.year else item.tempYear
            xrefNo = item?.xrefNo
            cvv = item?.cvv
            // isShowTime carries the card's own flag.
            isShowTime = item?.isShowTime
            channelNo = item?.channelNo
        }
    }

    /**
     * 判断输入是否正确
     */
    fun isCardInputValid(): Boolean {
        // With no selection item is null, so the flag is not "y" and the else branch returns
        // false.
        val item = getItemOrNull(selectedPosition)
        if ("y" == item?.isShowTime) {
            // A card flagged "y" needs typed month and year plus a CVV of exactly 3 characters:
            // "12", "27", "123" passes, while a CVV of "12" fails.
            if (TextUtils.isEmpty(item?.tempMonth) ||
                TextUtils.isEmpty(item?.tempYear) ||
                TextUtils.isEmpty(item?.cvv) || item?.cvv?.length != 3
            ) {
                return false
            }
        } else {
            if (item == null || TextUtils.isEmpty(item.month) ||
                TextUtils.isEmpty(item.year) ||
                TextUtils.isEmpty(item.cvv) || item.cvv?.length != 3
            ) {
                return false
            }
        }
        return true
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun toggleSelection(position: Int) {
        // Tapping the selected card again clears the selection to -1; any other position replaces
        // it.
        selectedPosition = if (selectedPosition == position) -1 else position
        // Full rebind so the old row collapses and the new one expands.
        notifyDataSetChanged()
    }

    fun setChangeListener(action: () -> Unit) {
        changeListener = CardChangeActionWrapper(action)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int
    ) {
        // Marks each bound holder as not recyclable, so a row keeps its own inputs and watchers.
        holder.setIsRecyclable(false)
        super.onBindViewHolder(holder, position)
    }
}
