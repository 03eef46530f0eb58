/*
 * Shows a screen where the user asks others to help repay a bill and shares the request. The card
 * id and full amount arrive as intent extras; the amount fills a read-only field and the
 * remaining-payment line. The user can unlock the field and enter a partial sum, which is clamped
 * when focus leaves it. The chosen sum is sent to the server for a share key, which is either
 * copied to the clipboard or turned into a short link and shared through LINE.
 */
package com.belvitro.obridex.ui.billing.invite

import lib.view.tag.ChangeTagItem
import lib.statusbar.util.StatusBarUtils
import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.ObridexApp
import com.belvitro.obridex.api2.CmisRequests
import com.belvitro.obridex.api2.CustomerServiceApi
import com.belvitro.obridex.bean.ShareBean
import com.belvitro.obridex.bean.ShortLinkBean
import com.belvitro.obridex.interfaces.DecimalTextWatcher
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.ShareManager
import com.belvitro.obridex.utils.TextFormatHelper
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.request
import com.thaifintech.obridex.R

class BillHelpPayActivity : BaseActivity() {

    /**
     * Read from the intent extras "cardId" and "amount"; either may be null when the extra is
     * missing.
     */
    private var cardId: String? = null
    private var amount: String? = null
    /**
     * The sum actually sent by applyHelpPay; it starts equal to amount and changes only through
     * the focus listener's clamping.
     */
    private var inputAmount: String? = null

    private var rootLayout: ConstraintLayout? = null
    private var topBgView: ImageView? = null
    private var statusBarView: View? = null
    private var backView: ImageView? = null
    private var inviteRecordView: TextView? = null
    private var inviteTitleView: TextView? = null
    private var helpPayTitleView: TextView? = null
    private var paymentValueEdit: EditText? = null
    private var modifyView: TextView? = null
    private var payableView: TextView? = null
    private var shareLineView: TextView? = null
    private var copyView: TextView? = null
    private var centerView: TextView? = null
    private var helpTips1View: TextView? = null
    private var helpTips2View: TextView? = null
    private var helpTips3View: TextView? = null
    
    override fun getLayoutId(): Int = R.layout.module_activity_bill_help_pay_layout

    override fun initViews() {
        // Runs before any view is bound, so the fields below are filled first and initData can
        // read amount.
        intent?.run {
            extras?.let {
                this@BillHelpPayActivity.cardId = it.getString("cardId", null)
                this@BillHelpPayActivity.amount = it.getString("amount", null)
            }
        }

        rootLayout = findViewById(R.id.ctl_root)
        topBgView = findViewById(R.id.iv_top_bg)
        statusBarView = findViewById(R.id.v_status_bar)
        backView = findViewById(R.id.iv_back)
        inviteRecordView = findViewById(R.id.tv_invite_record)
        inviteTitleView = findViewById(R.id.tv_invite_title)
        helpPayTitleView = findViewById(R.id.tv_help_pay_title)
        paymentValueEdit = findViewById(R.id.et_payment_value)
        modifyView = findViewById(R.id.tv_modify)
        payableView = findViewById(R.id.tv_payable)
        shareLineView = findViewById(R.id.tv_share_line)
        copyView = findViewById(R.id.tv_copy)
        centerView = findViewById(R.id.tv_center)
        helpTips1View = findViewById(R.id.tv_help_1)
        helpTips2View = findViewById(R.id.tv_help_2)
        helpTips3View = findViewById(R.id.tv_help_3)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        backView?.setOnClickListener(this)
        inviteRecordView?.setOnClickListener(this)
        modifyView?.setOnClickListener(this)
        shareLineView?.setOnClickListener(this)
        copyView?.setOnClickListener(this)

        // Focus changes on the field drive the clamping in paymentListener, so the amount is
        // normalised only when focus moves away.
        paymentValueEdit?.onFocusChangeListener = paymentListener
        paymentValueEdit?.let { it.addTextChangedListener(DecimalTextWatcher(it)) }
        // A touch anywhere on the root makes the root focusable and takes focus, which pulls focus
        // off the amount field and fires its lose-focus branch.
        rootLayout?.setOnTouchListener { v, event ->
            rootLayout?.let {
                it.isFocusable = true
                it.isFocusableInTouchMode = true
                it.requestFocus()
            }
            // Returning false leaves the touch unconsumed, so child views still get it.
            false
        }
    }

    override fun initParams() {
        inviteRecordView?.text = getLanguageString(R.string.help_pay_record, "bill_helpPay_inviteRecord")
        inviteTitleView?.text = getLanguageString(R.string.help_pay_title, "bill_helpPay_inviteTitle")
        helpPayTitleView?.text = getLanguageString(R.string.help_pay_help_me, "bill_helpPay_helpMe")

        modifyView?.text = getLanguageString(R.string.modify_amount, "bill\$BillStage\$modifiedAmount")
        // Placeholder with a zero sum; initData replaces it with the real amount.
        SpanTextFormatter.setTextWithConfigArray(
            payableView,
            getLanguageString(R.string.help_pay_remain, "bill_helpPay_remainPayment"),
            ChangeTagItem("{T}", NumberFormatter.formatMoney("0"), getColorCompat(R.color._FF333333)),
        )
        shareLineView?.text = getLanguageString(R.string.help_pay_share, "bill_helpPay_shareLine")
        copyView?.text = getLanguageString(R.string.help_pay_copy, "bill_helpPay_copyPaste")

        centerView?.text = getLanguageString(R.string.help_pay_title, "bill_helpPay_inviteTitle")
        helpTips1View?.text = getLanguageString(R.string.help_pay_tips_1, "bill_helpPay_helpTips1")
        helpTips2View?.text = getLanguageString(R.string.help_pay_tips_2, "bill_helpPay_helpTips2")
        helpTips3View?.text = getLanguageString(R.string.help_pay_tips_3, "bill_helpPay_helpTips3")
    }

    override fun setStatusBar(color: Int, alpha: Int) {
        // The color and alpha arguments are ignored; the bar is made translucent so the top image
        // shows behind it.
        StatusBarUtils.setTranslucentForImageView(this, 0, null)
    }

    override fun initData() {
        // The spacer view is sized to the status bar height so the content starts below the
        // translucent bar.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        val layoutParams = statusBarView?.layoutParams
        layoutParams?.height = statusBarHeight
        statusBarView?.layoutParams = layoutParams

        ImageLoader.loadResource(this, R.drawable.ic_bill_help_pay_top_bg, topBgView)

        // The full amount is the default request until the user edits it.
        inputAmount = amount
        paymentValueEdit?.let { TextFormatHelper.setCurrencyPriceSpans(it, amount, 18, 32, true) }
        // The field stays read-only until the modify link calls enableEditFocus.
        disableEditFocus(paymentValueEdit)

        // Editing is allowed only above 100, e.g. "100" leaves the link grey and disabled, "100.5"
        // enables it. This also keeps the listener's floor of "100" from exceeding amount.
        val modifyEnabled = DecimalUtils.parseDouble(amount) > 100.0
        modifyView?.isEnabled = modifyEnabled
        if (modifyEnabled) {
            modifyView?.setTextColor(getColorCompat(R.color._FF3777DD))
        } else {
            modifyView?.setTextColor(getColorCompat(R.color._FF999999))
        }

        SpanTextFormatter.setTextWithConfigArray(
            payableView,
            getLanguageString(R.string.help_pay_remain, "bill_helpPay_remainPayment"),
            ChangeTagItem("{T}", NumberFormatter.formatMoney(amount), getColorCompat(R.color._FF333333)),
        )
    }
    
    // Normalises the entered amount when the field loses focus
    private val paymentListener = View.OnFocusChangeListener { view, hasFocus ->
        paymentValueEdit?.let {
            // On gaining focus the formatted text is replaced by the plain inputAmount so it can
            // be edited.
            if (hasFocus) {
                it.setText(inputAmount)
            } else {
                val value = DecimalUtils.parseDouble(it.text?.toString())
                // With amount "500": typed "-3" or "0" gives "0", "50" gives "100", "800" gives
                // "500", and "250.5" gives "250.5" (Double.toString, so "300" becomes "300.0").
                // The order matters: the zero check runs before the floor of 100.
                inputAmount = when {
                    value <= 0.0 -> "0"
                    value <= 100.0 -> "100"
                    value > DecimalUtils.parseDouble(amount) -> amount
                    else -> value.toString()
                }
                TextFormatHelper.setCurrencyPriceSpans(it, inputAmount, 18, 32, true)
                // The field is locked again after each edit; the modify link must be tapped to
                // change it once more.
                disableEditFocus(it)
            }
        }
    }

    override fun widgetClick(v: View) {
        // Matches the ids of the views registered as click targets in initListeners.
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tv_invite_record -> {
                ARouter.getInstance().build("/home/mine/bill/pay/help/record").run {
                    // The record screen receives the same card id, which may be null.
                    withString("cardId", cardId)
                    navigation()
                }
            }
            R.id.tv_modify -> enableEditFocus(paymentValueEdit)
            // Both share actions make the same request; the flag only picks what happens with the
            // returned key.
            R.id.tv_share_line -> applyHelpPay(false)
            R.id.tv_copy -> applyHelpPay(true)
        }
    }

    /**
     * Does nothing without a card id, before any dialog is shown. Every later path closes the
     * progress dialog: here on error or copy, otherwise inside markLinkAndShare.
     */
    private fun applyHelpPay(copy: Boolean) {
        if (TextUtils.isEmpty(cardId)) {
            return
        }
        showProgressDialog()
        addHttpHandler(CmisRequests.applyHelpRepayment(cardId, inputAmount).request(
            ResponseHandler<String>(),
            { info, resultData ->
                if (resultData.handleServerError()) {
                    // The response body is the share key; it is used only when handleServerError()
                    // returns true.
                    val shareKey = resultData.data
                    if (copy) {
                        dismissProgressDialog()
                        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                        val clip = ClipData.newPlainText("", shareKey)
                        // The clip label is empty; only the key text is copied.
                        manager?.setPrimaryClip(clip)
                        showToast(getLanguageString(R.string.copy_success, "common\$share\$copy_success"))
                    } else {
                        // The title text is cut to 512 characters before URL encoding, so the
                        // encoded form can be longer.
                        val title = TextFormatHelper.urlEncode(limitText(getLanguageString(R.string.help_pay_at_friends, "bill_helpPay_atFriends"), 512))
                        val shareUrl = ObridexApp.app.getString(R.string.help_pay_share_url)
                        // Builds a query-style string; title and tips text are URL-encoded, while
                        // shareUrl is inserted as read from resources.
                        val content = "title=" + title + "&url=store.example&srcUrl=" + shareUrl + "&content=" + TextFormatHelper.urlEncode(limitText(getLanguageString(R.string.help_pay_pay_tips, "bill_helpPay_payTips"), 300))
                        markLinkAndShare(shareKey, content)
                    }
                } else {
                    dismissProgressDialog()
                }
            },
            { e, _ ->
                dismissProgressDialog()
                showNetFailure(e)
            }
        ))
    }

    /**
     * Returns "" for empty text and otherwise the first max characters, e.g. a 600-character text
     * with max 300 gives 300 characters.
     */
    private fun limitText(text: String, max: Int): String {
        return if (TextUtils.isEmpty(text)) {
            ""
        } else {
            if (text.length > max) {
                text.take(max)
            } else {
                text
            }
        }
    }

    private fun enableEditFocus(editText: EditText?) {
        editText?.run {
            isFocusable = true
            isFocusableInTouchMode = true
            isCursorVisible = true
            requestFocus()
            // Puts the cursor at the end of the current text, or at 0 when the text is null.
            setSelection(text?.length ?: 0)
        }
    }

    /**
     * Turns off focus and the cursor without changing the text, so the field shows its formatted
     * value and cannot be typed into.
     */
    private fun disableEditFocus(editText: EditText?) {
        editText?.run {
            isFocusable = false
            isFocusableInTouchMode = false
            isCursorVisible = false
        }
    }
    
    private fun markLinkAndShare(shareKey: String?, shareContent: String?) {
        // With an empty key or content the method closes the progress dialog opened in
        // applyHelpPay and returns early.
        if (TextUtils.isEmpty(shareKey) || TextUtils.isEmpty(shareContent)) {
            dismissProgressDialog()
            return
        }
        // The null checks above make the non-null assertions hold.
        addHttpHandler(CustomerServiceApi.buildShareRequest(shareKey!!, shareContent!!).request(
            ResponseHandler<ShortLinkBean>(),
            { info, resultData ->
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    // A null body or shortUrl still reaches ShareManager as a null link.
                    val shareLink = resultData.data?.shortUrl
                    val bean = ShareBean()
                    bean.shareLink = shareLink
                    ShareManager.share(this, ShareManager.lineType, bean)
                }
            },
            { e, _ ->
                dismissProgressDialog()
                showNetFailure(e)
            }
        ))
    }

    /**
     * No resources are held beyond the HTTP handlers registered through addHttpHandler.
     */
    override fun releaseResources() {

    }
}
