/*
 * Lets the user type a voucher code and submit it for redemption, then shows the result inline. A
 * text watcher keeps the redeem button's selected look in step with whether the field has text,
 * and hides the previous result when the field is cleared. Pressing redeem trims the code and
 * posts it through HttpManager, with a progress dialog shown for the duration of the request. On
 * success the response is checked with handleError, and the status line shows either the code with
 * a success message or the server's reply text.
 */
package com.belvitro.obridex.ui.coupon

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.EnterVoucherBean
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

class VouchersRedeemActivity : BaseActivity() {
    
    private var titleBar: CommonTitleBar? = null
    private var tvTips: TextView? = null
    private var codeInput: ClearEditText? = null
    private var statusView: TextView? = null
    private var redeemView: TextView? = null
    
    override fun getLayoutId(): Int {
        return R.layout.module_activity_vouchers_redeem_layout
    }
    
    override fun getPageName(): String {
        return "voucher_redemption"
    }
    
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tvTips = findViewById(R.id.tv_tips)
        codeInput = findViewById(R.id.cet_code)
        statusView = findViewById(R.id.tv_status)
        redeemView = findViewById(R.id.tv_redeem)
    }
    
    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.coupon_redemption,"coupon_redemption_title")
        // The tips text is cleared and then rebuilt from two localized lines separated by a
        // newline.
        tvTips?.text = ""
        tvTips?.append(getLanguageString(R.string.coupon_redemption_tips1,"coupon_redemption_tips1"))
        tvTips?.append("\n")
        tvTips?.append(getLanguageString(R.string.coupon_redemption_tips2,"coupon_redemption_tips2"))
        codeInput?.setHint(getLanguageString(R.string.vouchers_code_hint,"member_coupon_GetVoucherHint"))
        redeemView?.text = getLanguageString(R.string.now_exchange,"wishTreeBtn_nowExchange")
    }
    
    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    this@VouchersRedeemActivity.finish()
                }
            }
        })
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                
            }
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            
            override fun afterTextChanged(s: Editable?) {
                // The selected state only changes how the button looks; the empty check in
                // redeemVoucher decides whether a request is sent.
                redeemView?.isSelected = !TextUtils.isEmpty(s?.toString())
                // A stale success or error message is hidden once the field is emptied, but stays
                // visible while the user edits a non-empty code.
                if (TextUtils.isEmpty(s?.toString())) {
                    statusView?.visibility = View.GONE
                }
            }
        })
        redeemView?.setOnClickListener(this)
    }
    
    override fun initData() {
        
    }
    
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_redeem -> {
                // Surrounding whitespace is trimmed, so an input of only spaces becomes an empty
                // string and sends nothing.
                val code = codeInput?.text?.toString()?.trim()
                redeemVoucher(code)
            }
            else -> {}
        }
    }
    
    override fun releaseResources() {
        
    }
    
    private fun redeemVoucher(code: String?) {
        // Null or empty codes return before the dialog or request, so no progress dialog is left
        // open.
        if (TextUtils.isEmpty(code)) {
            return
        }
        // The dialog is dismissed first in both onFailure and onSuccess.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(MmsApi.submitCouponCode(code), object : ResultListener<ResponseHandler<EnterVoucherBean>> {
            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }
    
            @SuppressLint("SetTextI18n")
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<EnterVoucherBean>) {
                dismissProgressDialog()
                // A true result is treated as a redeemed code; passing null means no extra
                // handling is supplied for error statuses.
                val b = resultData.handleError(null)
                if (b) {
                    // For example, the code ABC123 shows as ABC123 followed by a space and the
                    // localized success text; the selected state gives it the success styling.
                    statusView?.text = code + " " + getLanguageString(R.string.get_voucher_success,"member_coupon_GetVoucherSuccess")
                    statusView?.isSelected = true
                } else {
                    // On rejection the server's reply text is shown as is, with the unselected
                    // styling.
                    statusView?.text = resultData.status.replyText
                    statusView?.isSelected = false
                }
                // The status line is made visible for both outcomes; only clearing the input hides
                // it again.
                statusView?.visibility = View.VISIBLE
            }
        }))
    }
}
