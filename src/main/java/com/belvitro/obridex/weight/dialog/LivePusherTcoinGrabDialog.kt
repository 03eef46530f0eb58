/*
 * Collects a coin total, a number of parts and a delay in minutes, checks them, and posts them to
 * the server as a new issue. onAttach reads the room and scene ids from the arguments.
 * onViewCreated fills the labels, wires the two input watchers and click handlers, and starts
 * loadMaxValue, whose result caps what the total field accepts. The complete button is enabled
 * only while both fields hold positive numbers. Pressing it checks the per-part average, then
 * submitGrab posts the data, hands the returned issue id to the listener from setOnGrabListener
 * and closes the dialog.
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
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.interfaces.RangeListener
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * Holds its state in the fields below, shared by the watchers, click handler and network
 * callbacks.
 */
class LivePusherTcoinGrabDialog: BaseDialogFragment(), View.OnClickListener {
    private var roomId: String? = null
    private var sceneId: String? = null
    private var listener: RangeListener? = null
    private var closeView: ImageView? = null
    private var titleView: TextView? = null
    private var tcoinView: TextView? = null
    private var valueView: TextView? = null
    private var valueTitleView: TextView? = null
    private var valueInput:EditText? = null
    private var numView: TextView? = null
    private var numTitleView: TextView? = null
    private var numInput:EditText? = null
    private var timeLayout: LinearLayout? = null
    private var timeTitleView: TextView? = null
    private var timeView: TextView? = null
    private var completeView: TextView? = null

    /**
     * Starts at 1, matching the "{T}" → "1" label set in onViewCreated, and is replaced only by
     * the time picker.
     */
    private var timeMinutes = 1
    /**
     * Stays 0 until loadMaxValue succeeds, so until then any positive total is rejected by the
     * value watcher.
     */
    private var maxValue = 0
    /**
     * Text of the total field just before the latest edit, so an over-limit edit can be undone.
     */
    private var previousText: String? = ""
    /**
     * Defaults to true when the argument is absent and chooses the second argument of
     * getLiveBaseInfo: 1 when true, 2 when false.
     */
    private var anchorFlag = true
    /**
     * Wraps the lambda in a RangeListener, and a later call replaces an earlier one. It must be
     * set before submitGrab succeeds, or the issue id is lost. The lambda receives the issue id,
     * part count, coin total and minutes, in that order.
     */
    fun setOnGrabListener(action: (String, Int, Int, Int) -> Unit) {
        this.listener = object : RangeListener {
            override fun onRangeChanged(issueId: String, num: Int, value: Int, minutes: Int) {
                action(issueId, num, value, minutes)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val arguments = arguments
        // Missing keys fall back to "" and true; with no arguments at all, roomId and sceneId stay
        // null and are sent as such.
        if (null != arguments) {
            roomId = arguments.getString("roomId", "")
            sceneId = arguments.getString("sceneId", "")
            anchorFlag = arguments.getBoolean("isAnchorFlag", true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.module_dialog_live_pusher_tcoin_grab_layout, container, false)
        titleView = view.findViewById(R.id.tv_title)
        closeView = view.findViewById(R.id.iv_close)
        tcoinView = view.findViewById(R.id.tv_tcoin)
        valueView = view.findViewById(R.id.tv_value)
        valueTitleView = view.findViewById(R.id.tv_value_title)
        valueInput = view.findViewById(R.id.et_value)
        numTitleView = view.findViewById(R.id.tv_num_title)
        numInput = view.findViewById(R.id.et_num)
        numView = view.findViewById(R.id.tv_num)
        timeLayout = view.findViewById(R.id.ll_time)
        timeTitleView = view.findViewById(R.id.tv_time_title)
        timeView = view.findViewById(R.id.tv_time)
        completeView = view.findViewById(R.id.tv_complete)
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = getLanguageString(R.string.live_pusher_tcoin_grab_title, "liveBroadcast_coin_issueTitle")
        // Strips the "{T}" placeholder and keeps the colon, because the balance itself is shown
        // separately in valueView.
        tcoinView?.text = getLanguageString(R.string.live_pusher_tcoin_my_value, "liveBroadcast_coin_overTips").replace(":{T}", ":").replace(": {T}", ":")
        valueTitleView?.text = getLanguageString(R.string.live_pusher_tcoin_value, "liveBroadcast_coin_numTitle")
        valueInput?.hint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
        numTitleView?.text = getLanguageString(R.string.live_pusher_tcoin_num_title, "liveBroadcast_coin_partText")
        numInput?.hint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
        numView?.text = getLanguageString(R.string.live_pusher_tcoin_num, "liveBroadcast_coin_part")
        timeTitleView?.text = getLanguageString(R.string.live_pusher_tcoin_time, "liveBroadcast_coin_grabTime")
        completeView?.text = getLanguageString(R.string.live_pusher_tcoin_grab, "liveBroadcast_voucher_issueButton")
        timeView?.text = getLanguageString(R.string.live_pusher_grab_time_style, "liveBroadcast_coin_afterMinutes").replace("{T}", "1")
        // The selected look is the one the watchers use for the disabled state, since both fields
        // start empty.
        completeView?.isSelected = true

        valueInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Saves the text before this edit, which onTextChanged restores if the new text is
                // over the limit.
                previousText = valueInput?.text?.toString()?.trim()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val valText = valueInput?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(valText)) {
                    try {
                        // Entered amount exceeds the available balance: restore the previous input
                        if (Integer.parseInt(valText!!) > maxValue) {
                            if (TextUtils.isEmpty(previousText)) {
                                valueInput?.setText("")
                            } else {
                                val restored = previousText!!
                                valueInput?.setText(restored)
                                valueInput?.setSelection(restored.length)
                            }
                            showToast(getLanguageString(R.string.live_pusher_tcoin_value_tips, "liveBroadcast_coin_lessTips"))
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }

            // Mirrors the num watcher so that editing either field re-evaluates the button.
            override fun afterTextChanged(s: Editable?) {
                val valText = valueInput?.text?.toString()?.trim()
                val numText = numInput?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(valText) && !TextUtils.isEmpty(numText)) {
                    try {
                        val value = Integer.parseInt(valueInput?.text!!.toString().trim())
                        val num = Integer.parseInt(numInput?.text!!.toString().trim())
                        // Both must be above zero: "0" in either field keeps the button disabled.
                        if (value > 0 && num > 0) {
                            completeView?.isSelected = false
                            completeView?.isEnabled = true
                        } else {
                            completeView?.isSelected = true
                            completeView?.isEnabled = false
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    completeView?.isSelected = true
                    completeView?.isEnabled = false
                }
            }
        })

        numInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Same check as the total field's afterTextChanged, since the button depends on both
            // fields.
            override fun afterTextChanged(s: Editable?) {
                val valText = valueInput?.text?.toString()?.trim()
                val numText = numInput?.text?.toString()?.trim()
                if (!TextUtils.isEmpty(valText) && !TextUtils.isEmpty(numText)) {
                    try {
                        val value = Integer.parseInt(valueInput?.text!!.toString().trim())
                        val num = Integer.parseInt(numInput?.text!!.toString().trim())
                        if (value > 0 && num > 0) {
                            completeView?.isSelected = false
                            completeView?.isEnabled = true
                        } else {
                            completeView?.isSelected = true
                            completeView?.isEnabled = false
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    completeView?.isSelected = true
                    completeView?.isEnabled = false
                }
            }
        })
        closeView?.setOnClickListener(this)
        timeLayout?.setOnClickListener(this)
        completeView?.setOnClickListener(this)
        loadMaxValue()
    }

    /**
     * Keeps the dialog open on outside taps, so input is not lost by accident.
     */
    override fun shouldCancelOnTouchOutside(): Boolean {
        return false
    }

    override fun onClick(v: View?) {
        if (null != v) {
            // Drops rapid repeat clicks, which could otherwise open two time pickers or send two
            // requests.
            if (ClickUtil.getInstance().isRepeatClick(v)) {
                return
            }
            when(v.id) {
                R.id.iv_close -> {
                    dismiss()
                }
                R.id.ll_time -> {
                    // Seeds the picker with the current minutes; its callback updates both
                    // timeMinutes and the label, and submitGrab reads timeMinutes when it sends.
                    val dialog = SelectLiveGrabTimeBottomDialog()
                    dialog.setSelectedMinute(timeMinutes)
                    dialog.setOnTimeSelectListener {
                        timeMinutes = it
                        timeView?.text =  getLanguageString(R.string.live_pusher_grab_time_style, "liveBroadcast_coin_afterMinutes").replace("{T}", "$it")
                    }
                    dialog.showFromFragment(this, "LiveGrabTimeDialog")
                }
                R.id.tv_complete -> {
                    val valText = valueInput?.text?.toString()?.trim()
                    val numText = numInput?.text?.toString()?.trim()
                    if (!TextUtils.isEmpty(valText) && !TextUtils.isEmpty(numText)) {
                        try {
                            val totalCoin = Integer.parseInt(valueInput!!.text.toString().trim())
                            val partNum = Integer.parseInt(numInput!!.text.toString().trim())
                            // Each part must be worth between 5 and 1000 coins
                            val averageValue = totalCoin * 1.0f / partNum
                            if (averageValue < 5 || averageValue > 1000) {
                                showToast(getLanguageString(R.string.live_pusher_tcoin_average_tips, "liveBroadcast_coin_partLimtTips"))
                                return
                            }
                            // dayNum in submitGrab receives this part count.
                            submitGrab(totalCoin, partNum)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                }
            }
        }
    }

    /**
     * Shows progress while the post runs, and both callbacks dismiss it. The total and minutes are
     * sent as strings. The dialog closes only when handleServerError returns true and the response
     * carries a non-null id; otherwise it stays open with the input intact.
     */
    private fun submitGrab(totalCoin: Int, dayNum: Int) {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryLiveAwardDefinition(roomId, sceneId, 1, dayNum, totalCoin.toString(), timeMinutes.toString()),
            object : ResultListener<ResponseHandler<String?>> {
                override fun onFailure(error: HttpException, msg: String?) {
                    showNetFailure(error)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<String?>) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val issueId = resultData.data
                        if (null != issueId) {
                            // Passes the part count, total and the current timeMinutes, in the
                            // listener's order, before dismissing.
                            listener?.onRangeChanged(issueId, dayNum, totalCoin, timeMinutes)
                            dismiss()
                        }
                    }
                }
            }))
    }

    /**
     * Fetches the balance for the scene, using anchorFlag to choose between 1 and 2. On success it
     * updates both the limit used by the total watcher and the figure shown in valueView; a null
     * value or a failure leaves maxValue at its previous value.
     */
    private fun loadMaxValue() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveBaseInfo(sceneId, if (!anchorFlag) 2 else 1),
            object : ResultListener<ResponseHandler<Int?>> {
                override fun onFailure(error: HttpException, msg: String?) {
                    showNetFailure(error)
                    dismissProgressDialog()
                }

                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    resultData: ResponseHandler<Int?>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val maxvalue = resultData.data
                        if (null != maxvalue) {
                            maxValue = maxvalue
                            valueView?.text = maxValue.toString()
                        }
                    }
                }
            }))
    }

    /**
     * Gives the base dialog the part-count field as its input view.
     */
    override fun getInputView(): View? {
        return numInput
    }
}
