/*
 * Dialog fragment in which a live-room host issues vouchers for one card. onAttach reads the room,
 * scene and card ids from the arguments, onCreateView binds the views, and onViewCreated sets the
 * labels, attaches a text watcher and calls loadVoucherInfo to fetch the remaining count and the
 * voucher's value. The watcher keeps the typed quantity at or below remnantQuantity and toggles
 * the issue button. Tapping issue sends the quantity through issueVoucher. On success it passes
 * the returned id and the quantity to the listener from setIssueListener and closes; on reply code
 * 600326 it clears the input and reloads the details.
 */
package com.belvitro.obridex.weight.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.LiveVoucherBean
import com.belvitro.obridex.interfaces.RangeListener
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 *  直播间主播发放优惠券对话框
 */
class LivePusherVoucherGrabDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Stays null until setIssueListener is called, so without a listener a successful issue still
     * closes the dialog but reports nothing.
     */
    private var issueListener: RangeListener? = null
    /**
     * Wraps the lambda so issueVoucher can call it as a RangeListener; calling this again replaces
     * the previous listener. issueVoucher passes the server's returned string as issueId, the
     * issued quantity as index, and 0 for start and end.
     */
    fun setIssueListener(action: (issueId: String, index: Int, start: Int, end: Int) -> Unit) {
        issueListener = IssueListenerAdapter(action)
    }
    /**
     * Forwards onRangeChanged to the stored lambda with its arguments unchanged.
     */
    private class IssueListenerAdapter(private val action: (issueId: String, index: Int, start: Int, end: Int) -> Unit) :
        RangeListener {
        override fun onRangeChanged(issueId: String, index: Int, start: Int, end: Int) {
            action(issueId, index, start, end)
        }
    }

    private var titleView: TextView? = null
    private var closeButton: ImageView? = null
    private var totalView: TextView? = null
    private var numView: TextView? = null
    private var unitView: TextView? = null
    private var valueView: TextView? = null
    private var valueUnitView: TextView? = null
    private var offView: TextView? = null
    private var spendView: TextView? = null
    private var quantityView: TextView? = null
    private var quantityInput: EditText? = null
    private var issueButton: TextView? = null

    /**
     * The three ids get an empty string when a key is missing from the arguments, and stay null
     * when there are no arguments at all.
     */
    private var roomId: String? = null
    private var sceneId: String? = null
    private var cardId: String? = null
    /**
     * Stays 0 until loadVoucherInfo succeeds, so until then any positive quantity exceeds it and
     * onTextChanged reverts it.
     */
    private var remnantQuantity: Int = 0
    /**
     * Trimmed text captured before each edit, used by onTextChanged to restore the field when the
     * new value is over the limit.
     */
    private var lastInput: String? = ""

    override fun getInputView(): View? {
        return quantityInput
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The default value only applies when a key is absent; a key that is present with a null
        // value is returned as is.
        arguments?.let {
            roomId = it.getString("roomId", "")
            sceneId = it.getString("sceneId", "")
            cardId = it.getString("cardId", "")
        }
    }

    override fun onClick(view: View?) {
        // A null view and clicks that ClickUtil reports as repeats on the same view are ignored.
        if (view != null && !ClickUtil.getInstance().isRepeatClick(view)) {
            when (view.id) {
                R.id.iv_close -> {
                    dismiss()
                }
                R.id.tv_issue -> {
                    var num: String? = null
                    quantityInput?.text?.let {
                        num = quantityInput?.text?.toString()?.trim()
                    }
                    // Blank input stops here, so no request is sent.
                    if (TextUtils.isEmpty(num))
                        return
                    // toInt throws for text that is not a whole number or is out of Int range, for
                    // example "99999999999". The exception is caught and logged, and nothing is
                    // issued.
                    try {
                        issueVoucher(quantityInput?.text?.toString()?.trim()?.toInt()!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with attachToRoot false because the fragment returns the root
        // view itself.
        val rootView =
            inflater.inflate(R.layout.module_dialog_live_pusher_voucher_grab_layout, container, false)
        titleView = rootView?.findViewById(R.id.tv_title)
        closeButton = rootView?.findViewById(R.id.iv_close)
        totalView = rootView?.findViewById(R.id.tv_total)
        numView = rootView?.findViewById(R.id.tv_num)
        unitView = rootView?.findViewById(R.id.tv_unit)
        valueView = rootView?.findViewById(R.id.tv_value)
        valueUnitView = rootView?.findViewById(R.id.tv_value_unit)
        offView = rootView?.findViewById(R.id.tv_off)
        spendView = rootView?.findViewById(R.id.tv_spend)
        quantityView = rootView?.findViewById(R.id.tv_quantity)
        quantityInput = rootView?.findViewById(R.id.et_quantity)
        issueButton = rootView?.findViewById(R.id.tv_issue)
        return rootView
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView?.text = getLanguageString(R.string.live_voucher_issue_voucher, "liveBroadcast_voucher_issueTitle")
        totalView?.text =
            getLanguageString(R.string.live_voucher_issue_num, "liveBroadcast_voucher_canIssueNumber") + ":"
        unitView?.text = getString(R.string.currency)
        valueUnitView?.text = "%"
        offView?.text = "OFF"
        quantityView?.text =
            getLanguageString(R.string.live_voucher_issue_quantity, "liveBroadcast_voucher_issueNumber")
        quantityInput?.setHint(
            getLanguageString(
                R.string.live_pusher_tcoin_input,
                "liveBroadcast_voucher_issueNumberInputTips"
            )
        )
        issueButton?.text = getLanguageString(R.string.live_voucher_issue, "liveBroadcast_voucher_issueButton")
        // The button only looks selected here and stays enabled until the first text change, so a
        // click on empty input is stopped by the blank check in onClick.
        issueButton?.isSelected = true
        closeButton?.setOnClickListener(this)
        quantityInput?.addTextChangedListener(object : TextWatcher {

            // Sets the final button state after each edit. For example, "5" deselects and enables
            // the button, "0" or "-3" selects and disables it, and blank text disables it.
            override fun afterTextChanged(editable: Editable?) {
                var num: String? = null
                quantityInput?.text?.let {
                    num = quantityInput?.text?.toString()?.trim()
                }
                if (!TextUtils.isEmpty(num)) {
                    try {
                        if (quantityInput?.text?.toString()?.trim()?.toInt()!! <= 0) {
                            //设置不可点
                            issueButton?.isSelected = true
                            issueButton?.isEnabled = false
                            return
                        } else {
                            //设置可点
                            issueButton?.isSelected = false
                            issueButton?.isEnabled = true
                            return
                        }
                    } catch (e: Exception) {
                        // For text that does not parse, such as "-", returning here leaves the
                        // state from onTextChanged in place: deselected, with isEnabled unchanged.
                        e.printStackTrace()
                        return
                    }
                }
                issueButton?.isSelected = true
                issueButton?.isEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Runs before each change, including the one triggered by setText in
                // onTextChanged.
                lastInput = quantityInput?.text?.toString()?.trim()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var num: String? = null
                quantityInput?.text?.let {
                    num = quantityInput?.text?.toString()?.trim()
                }
                // Any non-empty text first deselects the button; afterTextChanged then decides
                // whether it is enabled.
                if (!TextUtils.isEmpty(num)) {
                    issueButton?.isSelected = false
                    try {
                        //输入数量大于剩余可发数量时，恢复为上一次的输入值
                        if (num!!.toInt() > remnantQuantity) {
                            // If there was no earlier text, for example when the first digit typed
                            // is already over the limit, the field is cleared instead.
                            if (TextUtils.isEmpty(lastInput)) {
                                quantityInput?.setText("")
                            } else {
                                // Copied into a local because setText re-runs beforeTextChanged,
                                // which overwrites lastInput with the rejected text before
                                // setSelection runs.
                                val restored = lastInput
                                quantityInput?.setText(restored)
                                quantityInput?.setSelection(restored!!.length)
                            }
                            showToast(
                                getLanguageString(
                                    R.string.live_voucher_issue_quantity_tips, "liveBroadcast_voucher_issueNumberInputWarn"
                                )
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    issueButton?.isSelected = true
                }
            }
        })
        issueButton?.setOnClickListener(this)

        loadVoucherInfo()
    }

    private fun issueVoucher(quantity: Int) {
        // The progress dialog is dismissed on failure, on success and on other errors. On the
        // 600326 path it stays open until loadVoucherInfo's callback dismisses it.
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryLiveAwardDefinition(roomId, sceneId, 2, quantity, cardId),
                object : ResultListener<ResponseHandler<String>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<String>
                    ) {
                        // If the call succeeds but data is null, the progress dialog closes but
                        // the fragment stays open and the listener is not called.
                        if (resultData.status.isSuccess) {
                            dismissProgressDialog()
                            resultData.data?.let {
                                issueListener?.onRangeChanged(it, quantity, 0, 0)//返回发券信息
                                dismiss()
                            }
                        } else if (resultData.status.replyCode == "600326") {
                            //超过剩余数量限制
                            showToast(
                                getLanguageString(
                                    R.string.live_voucher_issue_quantity_tips, "liveBroadcast_voucher_issueNumberInputWarn"
                                )
                            )
                            // Clears the rejected quantity and reloads the details so that
                            // remnantQuantity, the cap used by onTextChanged, matches the server.
                            quantityInput?.setText("")
                            loadVoucherInfo()
                        } else {
                            //失败
                            dismissProgressDialog()
                            resultData.handleServerError()
                        }
                    }
                }
            )
        )
    }

    /**
     * Fetches the voucher details by cardId. It runs once from onViewCreated and again after a
     * 600326 rejection.
     */
    private fun loadVoucherInfo() {
        addHttpHandler(
            HttpManager.getInstance().post(
                MmsApi.queryLiveVoucherDetail(cardId),
                object : ResultListener<ResponseHandler<LiveVoucherBean>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<LiveVoucherBean>
                    ) {
                        // Dismissed before the status check, so the dialog left open by the 600326
                        // path closes even when the server reports an error.
                        dismissProgressDialog()
                        // The fields are updated only when handleServerError() returns true and
                        // data is not null.
                        if (resultData.handleServerError()) {
                            resultData.data?.let { info ->
                                remnantQuantity = info.remnantQuantity
                                numView?.text = "${info.remnantQuantity}"
                                // For any other cardType the unit and label views keep the text
                                // set in onViewCreated, and valueView is left empty.
                                when (info.cardType) {
                                    "CASH" -> {
                                        unitView?.text = getString(R.string.currency)
                                        unitView?.visibility = View.VISIBLE
                                        valueView?.text = NumberFormatter.formatMoney(info.amtBenefit, false)
                                        valueUnitView?.visibility = View.GONE
                                        offView?.visibility = View.GONE
                                    }
                                    "DISCOUNT" -> {
                                        unitView?.visibility = View.GONE
                                        // Discount vouchers show amtBenefit as a whole number
                                        // followed by "%" and "OFF", with the currency unit
                                        // hidden.
                                        valueView?.text = DecimalUtils.parseInt(info.amtBenefit).toString()
                                        valueUnitView?.text = "%"
                                        valueUnitView?.visibility = View.VISIBLE
                                        offView?.text = "OFF"
                                        offView?.visibility = View.VISIBLE
                                    }
                                }
                                // Fills the "{T}" placeholder in the usage tip with the formatted
                                // minimum spend, leastCost.
                                spendView?.text = getLanguageString(R.string.live_voucher_spend, "live_detail_coupon_use_tips").replace(
                                    "{T}", NumberFormatter.formatMoney(info.leastCost, true)
                                )
                            }
                        }
                    }
                }
            )
        )

    }
}
