/*
 * Asks the user to confirm a top-up by showing the operator, phone number and total amount passed
 * to the constructor, each under a localized label ending in a colon. The two bottom buttons do
 * not dismiss the dialog themselves. They forward to a ViewActionListener that the caller
 * registers with setOperateListener, and the caller decides what happens next. If no listener has
 * been set, both taps do nothing.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.BaseDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

class RechargeCenterDialog(activity: Activity, private val operatorName: String?, private val phoneNumber: String?, private val totalAmount: String?) :
    BaseDialog(activity) {
    /**
     * Stays null until setOperateListener is called; both click handlers use safe calls on it.
     */
    private var listener: ViewActionListener? = null

    /**
     * Labels are built by joining a localized string with ": ", which this annotation keeps lint
     * from flagging.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recharge_center_layout)
        val titleTv = findViewById<TextView>(R.id.tv_title)
        val operatorTitleTv = findViewById<TextView>(R.id.tv_operator_title)
        val operatorTv = findViewById<TextView>(R.id.tv_operator)
        val phoneTitleTv = findViewById<TextView>(R.id.tv_phone_title)
        val phoneTv = findViewById<TextView>(R.id.tv_phone)
        val totalTitleTv = findViewById<TextView>(R.id.tv_total_title)
        val totalTv = findViewById<TextView>(R.id.tv_total)
        val leftTv = findViewById<TextView>(R.id.tv_left)
        val rightTv = findViewById<TextView>(R.id.tv_right)

        // Fake bold goes on the title, the three values and the confirm button, but not on the
        // field labels or the modify button.
        TextStyleHelper.setFakeBold(titleTv, true)
        TextStyleHelper.setFakeBold(operatorTv, true)
        TextStyleHelper.setFakeBold(phoneTv, true)
        TextStyleHelper.setFakeBold(totalTv, true)
        TextStyleHelper.setFakeBold(rightTv, true)

        titleTv.text = loadLanguageString(R.string.recharge_center_confirm_tips, "commodity_RechargeCenter_ConfirmTips")
        operatorTitleTv.text = loadLanguageString(R.string.recharge_center_operator, "commodity_RechargeCenter_operator") + ": "
        // A null constructor value leaves its TextView empty.
        operatorTv.text = operatorName
        phoneTitleTv.text = loadLanguageString(R.string.recharge_number, "commodity_RechargeCenter_Number") + ": "
        phoneTv.text = phoneNumber
        totalTitleTv.text = loadLanguageString(R.string.recharge_center_amount, "commodity_RechargeCenter_amount") + ": "
        totalTv.text = totalAmount
        operatorTv.text = operatorName
        leftTv.text = loadLanguageString(R.string.recharge_center_modify, "commodity_RechargeCenter_modify")
        rightTv.text = loadLanguageString(R.string.ok, "common\$common\$sure")

        leftTv.setOnClickListener {
            onModifyClick(leftTv)
        }
        rightTv.setOnClickListener {
            onConfirmClick(rightTv)
        }
        // Back press closes the dialog without calling the listener.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }
    /**
     * The listener tells the buttons apart by callback: modify arrives as onViewLongClick and
     * confirm as onViewClick, each with the tapped view.
     */
    private fun onModifyClick(leftTv: TextView) {
        listener?.onViewLongClick(leftTv)
    }

    private fun onConfirmClick(rightTv: TextView) {
        listener?.onViewClick(rightTv)
    }

    fun setOperateListener(onPointsOperateListener: ViewActionListener) {
        this.listener = onPointsOperateListener
    }

}
