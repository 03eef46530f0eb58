/*
 * Drives an after-sale request form: it picks a receipt status, a reason, a refund route and a
 * bank, attaches images, validates the fields and leaves the final submit to a subclass. initViews
 * must run first, since it finds every view and builds the three image adapters that initListeners
 * then wires up. Each image grid always ends in one empty placeholder bean. Tapping a placeholder
 * records the grid in uploadTarget and opens the image picker; onImageReady uploads the picked
 * file and onUploadsFinished puts the result in that grid. Reason, status and bank choices are
 * loaded once, cached in lists, shown through reusable bottom dialogs, and stored as code values
 * for the subclass to send.
 */
package com.belvitro.obridex.ui.aftersale

import app.http.client.HttpManager
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager as HttpClient
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.AfterSaleRefundImageAdapter
import com.belvitro.obridex.bean.AfterSaleCalculateBean
import com.belvitro.obridex.bean.BankListBean
import com.belvitro.obridex.bean.ReasonListBean
import com.belvitro.obridex.bean.UserBankListBean
import com.belvitro.obridex.model.DialogBean
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.dialog.AfterSaleExampleDialog
import com.belvitro.obridex.weight.dialog.CustomBottomSheetDialog
import com.belvitro.obridex.weight.dialog.SelectBeanBottomDialog
import com.belvitro.obridex.weight.dialog.ShowImageDialogFragment
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import org.json.JSONArray
import java.io.File

/**
 * Abstract base for the after-sale forms. A subclass supplies afterSaleType, which selects the
 * validation rules, the reason dictionary and the amount tips; refundReasonType, which can lift
 * the status requirement; and submit, which runs only after validateInput passes. All views are
 * nullable and are assigned in initViews, so every access goes through safe calls.
 */
abstract class AfterSaleBaseActivity : BaseOssActivity(), GetImageFragment.OnGetImgInterface{
    protected var titleBar: CommonTitleBar? = null
        private set
    protected var statusLayout: LinearLayout? = null
        private set
    private var statusTitle: TextView? = null
    protected var statusText: TextView? = null
        private set
    protected var statusBlankView: View? = null
        private set
    private var statusDialog: SelectBeanBottomDialog? = null
    private var reasonLayout: LinearLayout? = null
    protected var reasonTitle: TextView? = null
        private set
    protected var reasonText: TextView? = null
        private set
    protected var reasonDialog: SelectBeanBottomDialog? = null
    private var amountTitle: TextView? = null
    protected var amountEdit: EditText? = null
        private set
    protected var tipsText: TextView? = null
        private set
    private var typeLayout: ConstraintLayout? = null
    protected var typeTitle: TextView? = null
        private set
    protected var typeText: TextView? = null
        private set
    protected var typeSubText: TextView? = null
        private set
    private var bankLayout: LinearLayout? = null
    protected var bankTitle: TextView? = null
        private set
    protected var bankText: TextView? = null
        private set
    protected var bankCardText: TextView? = null
        private set
    protected var bankCardEdit: EditText? = null
        private set
    protected var bankImageText: TextView? = null
        private set
    private var bankRecycler: RecyclerView? = null
    private var bankExampleText: TextView? = null
    protected var payImageText: TextView? = null
        private set
    private var payRecycler: RecyclerView? = null
    private var payExampleText: TextView? = null
    protected var descriptionText: TextView? = null
        private set
    protected var contentEdit: EditText? = null
        private set
    private var imageRecycler: RecyclerView? = null
    protected var addressTitle: TextView? = null
        private set
    protected var nameText: TextView? = null
        private set
    protected var addressText: TextView? = null
        private set
    protected var bankGroup: Group? = null
        private set
    protected var operateGroup: Group? = null
        private set
    protected var addressGroup: Group? = null
        private set
    protected var submitText: TextView? = null
        private set
    protected var giftTipsText: TextView? = null
        private set

    /**
     * Cached choices for the reason dialog, built from the dictionary response. While null, a tap
     * on the reason row loads them. Choosing a different receipt status sets it back to null
     * because the dictionary depends on that status.
     */
    protected var reasonList: List<DialogBean>? = null
    /**
     * Bank choices, loaded the first time the bank row is tapped. The bank dialog copies them into
     * its arguments once, so later changes to this list do not reach an existing dialog.
     */
    protected var bankList: List<DialogBean>? = null
    private var bankDialog: SelectBeanBottomDialog? = null

    /**
     * Code of the chosen reason. It is the selected DialogBean's title, not the text shown in
     * reasonText, and it is reset to empty when the status changes.
     */
    protected var reasonValue: String? = ""

    /**
     * Code of the chosen bank. It comes from the first saved card in loadUserBankList or from the
     * bank dialog, and it is used to preselect that dialog.
     */
    protected var bankCode: String? = ""

    /**
     * Refund route picked in the type dialog: 4 for back to the original method, 2 for balance and
     * 1 for bank. The default of 2 is the balance option, and only 1 makes validateInput check the
     * bank fields.
     */
    protected var refundType: Int = 2

    /**
     * Saved cards from loadUserBankList. When that call is asked to update the default, the first
     * card fills the bank fields.
     */
    protected var userBankList: List<UserBankListBean>? = null
    protected var statusList: List<DialogBean>? = null

    /**
     * Receipt status code, "y" or "n", taken from the status dialog. For afterSaleType 1 it picks
     * which reason dictionary loadReasonList requests, and an empty value blocks the reason
     * dialog.
     */
    protected var statusValue: String? = ""

    protected var bankImageAdapter: AfterSaleRefundImageAdapter? = null
        private set
    protected var payImageAdapter: AfterSaleRefundImageAdapter? = null
        private set
    protected var imageAdapter: AfterSaleRefundImageAdapter? = null
        private set

    /**
     * Tells onUploadsFinished which grid gets the uploaded image: 0 for the bank image, 1 for the
     * payment image and 2 for the description images. The tap that launches the picker sets it, so
     * only one pick and upload should be in flight at a time.
     */
    protected var uploadTarget: Int = 0

    abstract val afterSaleType: Int?
    abstract val refundReasonType: Int?

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners() {
        // Only the left title button has a handler, and it closes the screen. Other button ids are
        // ignored.
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, buttonId: Int, action: String?) {
                when (buttonId) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
                    else -> {}
                }
            }
        })
        statusLayout?.setOnClickListener(this)
        reasonLayout?.setOnClickListener(this)
        // TYPE_NULL opens no soft keyboard on the amount field. Its value is written by
        // calculateRefundAmount instead of being typed.
        amountEdit?.setInputType(InputType.TYPE_NULL)
        typeLayout?.setOnClickListener(this)
        bankLayout?.setOnClickListener(this)
        bankExampleText?.setOnClickListener(this)
        payExampleText?.setOnClickListener(this)
        // The three grid listeners below share one pattern. Each relies on the rule that the empty
        // placeholder, when present, is the last item of its grid.
        val bankAdapter = bankImageAdapter
        bankAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Deleting keeps a trailing placeholder. If the grid becomes empty, or its new
                // last item holds a file, an empty bean is appended. For example, deleting the
                // only image from [image] leaves [], which becomes [placeholder]. Deleting from
                // [image1, image2, placeholder] leaves the placeholder last, so nothing is added.
                R.id.iv_delete -> {
                    val adapter = bankImageAdapter
                    adapter?.removeAt(position)
                    val data = bankImageAdapter?.data
                    if (data != null) {
                        if (data.isNotEmpty()) {
                            val bean = data.get(data.size - 1)
                            if (!TextUtils.isEmpty(bean.filePath)) {
                                bankImageAdapter?.addData(UploadImageBean("", ""))
                            }
                        } else {
                            bankImageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
                R.id.iv_image -> {
                    val item = bankImageAdapter?.data?.getOrNull(position)
                    if (item != null) {
                        // An empty filePath marks the placeholder. A tap on it records this grid
                        // as the upload target and opens the image picker.
                        if (TextUtils.isEmpty(item.filePath)) {
                            uploadTarget = 0
                            GetImageFragment.launchForActivity(this@AfterSaleBaseActivity)
                        } else {
                            // Only beans with a file are passed to the viewer. The position still
                            // points at the tapped image in that filtered list because the
                            // placeholder, when present, is always last.
                            val list = ArrayList<String>()
                            bankImageAdapter?.data?.forEach {
                                if (!TextUtils.isEmpty(it.filePath)) {
                                    list.add(it.filePath)
                                }
                            }
                            showImageDialog(position, list)
                        }
                    }
                }
            }
        }
        val payAdapter = payImageAdapter
        payAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    val adapter = payImageAdapter
                    adapter?.removeAt(position)
                    val data = payImageAdapter?.data
                    if (data != null) {
                        if (data.isNotEmpty()) {
                            val bean = data.get(data.size - 1)
                            if (!TextUtils.isEmpty(bean.filePath)) {
                                payImageAdapter?.addData(UploadImageBean("", ""))
                            }
                        } else {
                            payImageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
                R.id.iv_image -> {
                    val item = payImageAdapter?.data?.getOrNull(position)
                    if (item != null) {
                        if (TextUtils.isEmpty(item.filePath)) {
                            // Same flow as the bank grid, but uploads from this grid go to the
                            // payment-proof list.
                            uploadTarget = 1
                            GetImageFragment.launchForActivity(this@AfterSaleBaseActivity)
                        } else {
                            val list = ArrayList<String>()
                            payImageAdapter?.data?.forEach {
                                if (!TextUtils.isEmpty(it.filePath)) {
                                    list.add(it.filePath)
                                }
                            }
                            showImageDialog(position, list)
                        }
                    }
                }
            }
        }
        // The local val shadows the field. Inside the listener, this.imageAdapter reads the field
        // at click time instead of the captured value.
        val imageAdapter = imageAdapter
        imageAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    val adapter = this.imageAdapter
                    adapter?.removeAt(position)
                    val data = this.imageAdapter?.data
                    if (data != null) {
                        if (data.isNotEmpty()) {
                            val bean = data.get(data.size - 1)
                            if (!TextUtils.isEmpty(bean.filePath)) {
                                this.imageAdapter?.addData(UploadImageBean("", ""))
                            }
                        } else {
                            this.imageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
                R.id.iv_image -> {
                    val item = this.imageAdapter?.data?.getOrNull(position)
                    if (item != null) {
                        if (TextUtils.isEmpty(item.filePath)) {
                            // Target 2 is the only grid whose upload handler adds a new
                            // placeholder, capped by the size check in onUploadsFinished.
                            uploadTarget = 2
                            GetImageFragment.launchForActivity(this@AfterSaleBaseActivity)
                        } else {
                            val list = ArrayList<String>()
                            this.imageAdapter?.data?.forEach {
                                if (!TextUtils.isEmpty(it.filePath)) {
                                    list.add(it.filePath)
                                }
                            }
                            showImageDialog(position, list)
                        }
                    }
                }
            }
        }
        // While the description box can scroll, it asks its parent not to intercept touches, so a
        // drag scrolls the text and not the page. The parent gets control back on ACTION_UP.
        // Returning false lets the EditText handle the event itself as usual.
        contentEdit?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (view!!.canScrollVertically(-1) || view.canScrollVertically(0)) {
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    if (event!!.action == MotionEvent.ACTION_UP) {
                        view.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                return false
            }

        })
        submitText?.setOnClickListener(this)
    }

    /**
     * Fills the static labels and hints through getLanguageString, which takes a resource id and a
     * key. The status and reason rows share one "select" hint, and both example links share one
     * text.
     */
    @SuppressLint("SetTextI18n")
    override fun initParams() {
        statusTitle?.setText(
            getLanguageString(
                R.string.after_sale_refund_status,
                "order_afterSale_RefundStatus"
            )
        )
        amountTitle?.setText(
            getLanguageString(
                R.string.after_sale_refund_amount,
                "order_afterSale_RefundAmount"
            )
        )
        amountEdit?.setHint(
            getLanguageString(
                R.string.after_sale_refund_amount_hint,
                "order_afterSale_RefundAmountHint"
            )
        )
        val hintStr = getLanguageString(
            R.string.auth_select,
            "order_afterSale_RefundSelect"
        )
        statusText?.setHint(hintStr)
        reasonText?.setHint(hintStr)
        typeSubText?.setText(
            getLanguageString(
                R.string.after_sale_return_type_origin_sub,
                "order_afterSale_RefundTypeGoBack_tips"
            )
        )
        val exampleStr = getLanguageString(
            R.string.common_example,
            "order_afterSale_Refund_viewExample"
        )
        bankExampleText?.setText(exampleStr)
        payExampleText?.setText(exampleStr)
        contentEdit?.setHint(
            getLanguageString(
                R.string.after_sale_refund_description_hint,
                "order_afterSale_RefundDescriptionHint"
            )
        )
        submitText?.setText(
            getLanguageString(
                R.string.submit,
                "order_afterSale_RefundSubmit"
            )
        )
    }

    /**
     * Looks up every view and seeds each image grid with a single empty bean, so each grid first
     * shows only its add slot. The adapters must exist before initListeners runs, or their click
     * listeners are never attached.
     */
    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        giftTipsText = findViewById(R.id.tv_gift_tips)
        statusLayout = findViewById(R.id.ll_status)
        statusTitle = findViewById(R.id.tv_status_title)
        statusText = findViewById(R.id.tv_status)
        statusBlankView = findViewById(R.id.v_status_blank)
        reasonLayout = findViewById(R.id.ll_reason)
        reasonTitle = findViewById(R.id.tv_reason_title)
        reasonText = findViewById(R.id.tv_reason)
        amountTitle = findViewById(R.id.tv_amount)
        amountEdit = findViewById(R.id.et_amount)
        tipsText = findViewById(R.id.tv_tips)
        typeLayout = findViewById(R.id.cl_type)
        typeTitle = findViewById(R.id.tv_type_title)
        typeText = findViewById(R.id.tv_type)
        typeSubText = findViewById(R.id.tv_type_sub)
        bankLayout = findViewById(R.id.ll_bank)
        bankTitle = findViewById(R.id.tv_bank_title)
        bankText = findViewById(R.id.tv_bank)
        bankCardText = findViewById(R.id.tv_bank_card)
        bankCardEdit = findViewById(R.id.et_bank_card)
        bankImageText = findViewById(R.id.tv_bank_image)
        bankRecycler = findViewById(R.id.rv_bank)
        bankExampleText = findViewById(R.id.tv_bank_example)
        payImageText = findViewById(R.id.tv_pay_image)
        payRecycler = findViewById(R.id.rv_pay)
        payExampleText = findViewById(R.id.tv_pay_example)
        descriptionText = findViewById(R.id.tv_description)
        contentEdit = findViewById(R.id.et_content)
        imageRecycler = findViewById(R.id.rv_image)
        addressTitle = findViewById(R.id.tv_address_title)
        nameText = findViewById(R.id.tv_name)
        addressText = findViewById(R.id.tv_address)
        bankGroup = findViewById(R.id.group_bank)
        operateGroup = findViewById(R.id.group_operate)
        addressGroup = findViewById(R.id.group_address)
        submitText = findViewById(R.id.tv_submit)

        bankRecycler?.setLayoutManager(GridLayoutManager(this, 4))
        val bankList: ArrayList<UploadImageBean> = ArrayList()
        bankList.add(UploadImageBean("", ""))
        // The last constructor argument is 1 for the bank and payment grids and 6 for the
        // description grid.
        val bankAdapter = AfterSaleRefundImageAdapter(this, bankList, 1)
        bankImageAdapter = bankAdapter
        bankRecycler?.setAdapter(bankAdapter)
        payRecycler?.setLayoutManager(GridLayoutManager(this, 4))
        val payList: ArrayList<UploadImageBean> = ArrayList()
        payList.add(UploadImageBean("", ""))
        val payAdapter = AfterSaleRefundImageAdapter(this, payList, 1)
        payImageAdapter = payAdapter
        payRecycler?.setAdapter(payAdapter)
        imageRecycler?.setLayoutManager(GridLayoutManager(this, 4))
        val imageList: ArrayList<UploadImageBean> = ArrayList()
        imageList.add(UploadImageBean("", ""))
        val descAdapter = AfterSaleRefundImageAdapter(this, imageList, 6)
        imageAdapter = descAdapter
        imageRecycler?.setAdapter(descAdapter)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_aftersale_refund
    }

    /**
     * No resources are released here. The dialogs and adapters are dropped with the activity.
     */
    override fun releaseResources() {
    }

    /**
     * 签名请求完成
     *
     * @param success 结果
     */
    override fun onSignRequestDone(success: Boolean) {
        // Only closes the progress dialog that onImageReady opened. The success flag is not
        // checked here.
        dismissProgressDialog()
    }

    /**
     * 文件上传结束
     *
     * @param success  上传结果
     * @param fileList 文件列表
     */
    override fun onUploadsFinished(fileList: List<UploadImageBean>, success: Boolean) {
        // The progress dialog is closed before the result is checked, so a failed upload just
        // leaves the grid unchanged. On success, the trailing placeholder is replaced by the first
        // uploaded bean in the grid chosen by uploadTarget.
        dismissProgressDialog()
        when (uploadTarget) {
            0 -> {
                if (success) {
                    val data = bankImageAdapter?.data
                    if (data != null) {
                        // For the bank and payment grids no new placeholder is added afterwards.
                        // After one successful upload such a grid holds one image and no add slot
                        // until that image is deleted.
                        bankImageAdapter?.removeAt(data.size - 1)
                        bankImageAdapter?.addData(fileList.get(0))
                    }
                }
            }
            1 -> {
                if (success) {
                    val data = payImageAdapter?.data
                    if (data != null) {
                        payImageAdapter?.removeAt(data.size - 1)
                        payImageAdapter?.addData(fileList.get(0))
                    }
                }
            }
            2 -> {
                if (success) {
                    val data = imageAdapter?.data
                    if (data != null) {
                        imageAdapter?.removeAt(data.size - 1)
                        imageAdapter?.addData(fileList.get(0))
                        // Adds a fresh add slot only while the description grid holds fewer than 6
                        // items at this point. So the grid stops offering a slot once the count
                        // check is no longer under 6.
                        if (data.size < 6) {
                            imageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取图片回调事件
     */
    override fun onImageReady(file: File) {
        // Shows progress and starts the upload. The object key and path prefix combine a fixed
        // folder with the stored user account, and the file goes to the private bucket.
        // onSignRequestDone or onUploadsFinished closes the progress dialog.
        showProgressDialog()
        val imageName: String? =
            SettingsStore.getInstance().userAccount
        val objectKey = buildUrlFileName("shop/customer/aftersales/${imageName}")
        uploadImage(
            objectKey,
            file.path,
            "shop/customer/aftersales/${imageName}",
            NetConfig.privateBucket
        )
    }

    /**
     * Handles the views registered in initListeners. The status, reason and bank rows first load
     * their list when it is null and show the cached dialog after that.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ll_status -> if (statusList == null) {
                loadStatusList()
            } else {
                showStatusDialog()
            }

            // For afterSaleType 1 the reason list depends on the receipt status, so a reason
            // cannot be picked before a status is chosen.
            R.id.ll_reason -> if (afterSaleType == 1 && TextUtils.isEmpty(
                    statusValue
                )
            ) {
                showToast(
                    getLanguageString(
                        R.string.after_sale_refund_status_warn,
                        "order_afterSale_RefundStatusWarn"
                    )
                )
            } else if (reasonList == null) {
                loadReasonList()
            } else {
                showReasonDialog()
            }

            // The route dialog is built again on every tap. Each option sets refundType, updates
            // typeText, and shows or hides the sub-tip and the bank group. The setViewSelected
            // calls then mark the option that matches the current refundType.
            R.id.cl_type -> {
                val typeDialog =
                    CustomBottomSheetDialog(this, R.layout.popup_after_sale_refund_type_layout)
                typeDialog.setViewText(
                    R.id.tv_origin, getLanguageString(
                        R.string.after_sale_return_type_origin,
                        "order_afterSale_RefundTypeGoBack"
                    )
                )
                typeDialog.setViewText(
                    R.id.tv_origin_sub, getLanguageString(
                        R.string.after_sale_return_type_origin_sub,
                        "order_afterSale_RefundTypeGoBack_tips"
                    )
                )
                typeDialog.setViewClickListener(R.id.cl_origin, View.OnClickListener {
                    // Route 4 shows the sub-tip under the type and hides the bank inputs. Route 2
                    // hides both. Route 1 shows the bank group, and that group is what
                    // validateInput then checks.
                    refundType = 4
                    typeText?.setText(
                        getLanguageString(
                            R.string.after_sale_return_type_origin,
                            "order_afterSale_RefundTypeGoBack"
                        )
                    )
                    typeSubText?.setVisibility(View.VISIBLE)
                    bankGroup?.setVisibility(View.GONE)
                    typeDialog.dismiss()
                })
                typeDialog.setTextWithClick(
                    R.id.tv_balance, getLanguageString(
                        R.string.after_sale_return_type_balance,
                        "order_afterSale_RefundTypeBalance"
                    )
                ) {
                    refundType = 2
                    typeText?.setText(
                        getLanguageString(
                            R.string.after_sale_return_type_balance,
                            "order_afterSale_RefundTypeBalance"
                        )
                    )
                    typeSubText?.setVisibility(View.GONE)
                    bankGroup?.setVisibility(View.GONE)
                    typeDialog.dismiss()
                }
                typeDialog.setTextWithClick(
                    R.id.tv_bank, getLanguageString(
                        R.string.after_sale_return_type_bank,
                        "order_afterSale_RefundTypeBank"
                    )
                ) {
                    refundType = 1
                    typeText?.setText(
                        getLanguageString(
                            R.string.after_sale_return_type_bank,
                            "order_afterSale_RefundTypeBank"
                        )
                    )
                    typeSubText?.setVisibility(View.GONE)
                    bankGroup?.setVisibility(View.VISIBLE)
                    typeDialog.dismiss()
                }
                typeDialog.setTextWithClick(
                    R.id.tv_cancel,
                    getLanguageString(R.string.cancel, "common\$common\$cancel")
                ) { typeDialog.dismiss() }
                typeDialog.setViewSelected(R.id.tv_origin, refundType == 4)
                typeDialog.setViewSelected(R.id.tv_balance, refundType == 2)
                typeDialog.setViewSelected(R.id.tv_bank, refundType == 1)
                typeDialog.show()
            }

            R.id.ll_bank -> if (bankList == null) {
                loadBankList()
            } else {
                showBankDialog()
            }

            // Both example links open the same dialog class. The "image_type" argument is 1 for
            // the bank example and 2 for the payment example, and each uses its own fragment tag.
            R.id.tv_bank_example -> {
                val bankExampleDialog = AfterSaleExampleDialog()
                val bankBundle = Bundle()
                bankBundle.putInt("image_type", 1)
                bankExampleDialog.setArguments(bankBundle)
                bankExampleDialog.showFromActivity(this, "BankExample")
            }

            R.id.tv_pay_example -> {
                val payExampleDialog = AfterSaleExampleDialog()
                val payBundle = Bundle()
                payBundle.putInt("image_type", 2)
                payExampleDialog.setArguments(payBundle)
                payExampleDialog.showFromActivity(this, "PayExample")
            }

            // submit is called only when validateInput returns true. The subclass therefore gets a
            // form that has passed these checks.
            R.id.tv_submit -> if (validateInput()) {
                submit()
            }

        }
    }

    /**
     * Checks the form in order and stops at the first gap, showing a toast for it. Types 1 and 2
     * require a reason and then the bank checks. Type 1 also requires a status unless
     * refundReasonType is 8. Types 3 and 4 require only a reason. Any other value, null included,
     * skips the reason check but still runs the bank checks.
     */
    private fun validateInput(): Boolean {
        var needBank = false
        when (afterSaleType) {
            1 -> {
                if (refundReasonType != 8) {
                    // The displayed text is tested, not statusValue. A status counts as chosen as
                    // soon as statusText shows a label.
                    if (TextUtils.isEmpty(statusText?.getText()?.toString())) {
                        showToast(
                            getLanguageString(
                                R.string.after_sale_refund_status_warn,
                                "order_afterSale_RefundStatusWarn"
                            )
                        )
                        return false
                    }
                }
                if (TextUtils.isEmpty(reasonText?.getText()?.toString())) {
                    showToast(
                        getLanguageString(
                            R.string.after_sale_refund_reason_warn,
                            "order_afterSale_RefundReasonWarn"
                        )
                    )
                    return false
                }
                needBank = true
            }

            2 -> {
                if (TextUtils.isEmpty(reasonText?.getText()?.toString())) {
                    showToast(
                        getLanguageString(
                            R.string.after_sale_return_reason_warn,
                            "order_afterSale_ReturnReasonWarn"
                        )
                    )
                    return false
                }
                needBank = true
            }

            3 -> if (TextUtils.isEmpty(reasonText?.getText()?.toString())) {
                showToast(
                    getLanguageString(
                        R.string.after_sale_replace_reason_warn,
                        "order_afterSale_ReplaceReasonWarn"
                    )
                )
                return false
            }

            4 -> if (TextUtils.isEmpty(reasonText?.getText()?.toString())) {
                showToast(
                    getLanguageString(
                        R.string.after_sale_repair_reason_warn,
                        "order_afterSale_MaintainReasonWarn"
                    )
                )
                return false
            }


            else -> needBank = true
        }
        // The bank details are checked only for the bank route (refundType 1). In order it
        // requires a bank name, then a card number that is not blank after removing spaces (an
        // input of "  " counts as empty), then an uploaded first bank image.
        if (needBank && refundType == 1) {
            if (TextUtils.isEmpty(bankText?.getText()?.toString())) {
                showToast(
                    getLanguageString(
                        R.string.after_sale_refund_bank_hint,
                        "order_afterSale_RefundBankHint"
                    )
                )
                return false
            }
            if (TextUtils.isEmpty(
                    bankCardEdit?.getText()?.toString()?.replace(" ", "")
                )
            ) {
                showToast(
                    getLanguageString(
                        R.string.after_sale_refund_bank_card_warn,
                        "order_afterSale_RefundBankCardWarn"
                    )
                )
                return false
            }
            // Only item 0 is checked, and its urlFilePath must be set. The placeholder has an
            // empty path, so a grid showing only the add slot fails this check.
            if (bankImageAdapter == null || bankImageAdapter?.data == null || bankImageAdapter?.data!!
                    .isEmpty() || TextUtils.isEmpty(
                    bankImageAdapter?.getItem(0)?.urlFilePath
                )
            ) {
                showToast(
                    getLanguageString(
                        R.string.after_sale_refund_bank_image_warn,
                        "order_afterSale_RefundBankImageWarn"
                    )
                )
                return false
            }
        }
        return true
    }

    /**
     * Asks the server for the refund breakdown of the given order lines and puts the result in the
     * read-only amount field. No request is made for an empty order number or a null or empty id
     * array. A failed request is ignored, and no progress dialog is used.
     */
    fun calculateRefundAmount(
        orderNo: String?,
        orderDetailIds: JSONArray?
    ) {
        if (!TextUtils.isEmpty(orderNo) && orderDetailIds != null && orderDetailIds.length() > 0) {
            addHttpHandler(
                HttpManager.getInstance()
                    .post(
                        ShopApiRequests.requestAfterSaleCalculation(
                            orderNo,
                            orderDetailIds
                        )!!, object : ResultListener<ResponseHandler<AfterSaleCalculateBean>> {
                        override fun onSuccess(
                            resultInfo: ResponseInfo,
                            resultData: ResponseHandler<AfterSaleCalculateBean>
                        ) {
                            if (resultData.handleServerError()) {
                                val bean = resultData.data
                                if (bean != null) {
                                    try {
                                        // The amount is trimmed and parsed as a BigDecimal so that
                                        // toPlainString avoids exponent notation: "1.5E3" becomes
                                        // "1500" before formatting. If that parse gives null,
                                        // DecimalUtils.parseFloat's result is used as text
                                        // instead.
                                        amountEdit?.setText(
                                            NumberFormatter.formatMoney(
                                                bean.refundAmount?.toString()?.trim()
                                                    ?.toBigDecimalOrNull()?.toPlainString()
                                                    ?: DecimalUtils.parseFloat(bean.refundAmount)
                                                        .toString(), false
                                            )
                                        )
                                        // Only types 1 and 2 show the breakdown tip, and both pass
                                        // the same four amounts. Types 3 and 4 leave tipsText as
                                        // it is.
                                        when (afterSaleType) {
                                            1 -> showStageAmountTips(
                                                DecimalUtils.parseDouble(bean.refundDownPayAmount),
                                                DecimalUtils.parseDouble(bean.refundInstllmentAmount),
                                                DecimalUtils.parseDouble(bean.refundTcoin),
                                                DecimalUtils.parseDouble(bean.refundBalanceAmount)
                                            )

                                            2 -> showStageAmountTips(
                                                DecimalUtils.parseDouble(bean.refundDownPayAmount),
                                                DecimalUtils.parseDouble(bean.refundInstllmentAmount),
                                                DecimalUtils.parseDouble(bean.refundTcoin),
                                                DecimalUtils.parseDouble(bean.refundBalanceAmount)
                                            )

                                            3 -> {}
                                            4 -> {}
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            }
                        }

                        override fun onFailure(error: HttpException, msg: String?) {
                        }
                    })
            )
        }
    }

    /**
     * Fetches the user's saved cards into userBankList. With updateDefault set and at least one
     * card returned, the first card's bank code, card name and card number fill the bank fields.
     * An empty list leaves them unchanged.
     */
    fun loadUserBankList(updateDefault: Boolean) {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                CashierApi.getUserBankList()!!,
                object : ResultListener<ResponseHandler<List<UserBankListBean>>> {
                    override fun onSuccess(
                        resultInfo: ResponseInfo,
                        resultData: ResponseHandler<List<UserBankListBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val list = resultData.data
                            if (list != null) {
                                userBankList = list
                                if (updateDefault) {
                                    if (list.isNotEmpty()) {
                                        val bankBean = list[0]
                                        bankCode = bankBean.dictBankNo
                                        bankText?.setText(bankBean.cardName)
                                        bankCardEdit?.setText(bankBean.cardNo)
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(err: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(err)
                    }
                })
        )
    }

    /**
     * Called by widgetClick only after validateInput succeeds. The subclass builds the request
     * from the code fields (reasonValue, statusValue, bankCode, refundType) and the adapters'
     * uploaded images.
     */
    abstract fun submit()

    /**
     * Maps each bank entry to a DialogBean built from dicttypeId, configName and configValue,
     * caches the result in bankList, and opens the bank dialog right away. A null data field
     * leaves bankList null, so the next tap loads again.
     */
    private fun loadBankList() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(CashierApi.getBankList()!!, object : ResultListener<ResponseHandler<List<BankListBean>>> {
                override fun onSuccess(
                    resultInfo: ResponseInfo,
                    resultData: ResponseHandler<List<BankListBean>>
                ) {
                    dismissProgressDialog()
                    if (resultData.handleServerError()) {
                        val data = resultData.data
                        if (data != null) {
                            val beanList: MutableList<DialogBean> = ArrayList<DialogBean>()
                            for (bean in data) {
                                beanList.add(
                                    DialogBean(
                                        bean.dicttypeId,
                                        bean.configName,
                                        bean.configValue
                                    )
                                )
                            }
                            bankList = beanList
                            showBankDialog()
                        }
                    }
                }

                override fun onFailure(err: HttpException, msg: String?) {
                    dismissProgressDialog()
                    showNetFailure(err)
                }
            })
        )
    }

    /**
     * Picks the dictionary type from afterSaleType. For type 1 it also uses statusValue, where "y"
     * selects the received-goods reasons and anything else selects the unreceived ones. The result
     * is cached and the dialog opens right away.
     */
    private fun loadReasonList() {
        showProgressDialog()
        var type = ""
        when (afterSaleType) {
            1 -> type =
                if (statusValue == "y") "after_sale_refund_receive" else "after_sale_refund_unreceive"

            2 -> type = "after_sale_return_goods"
            3 -> type = "after_sale_change_goods"
            4 -> type = "after_sale_repair"
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.requestDictList(type)!!,
                object :
                    ResultListener<ResponseHandler<List<ReasonListBean>>> {
                    override fun onSuccess(
                        resultInfo: ResponseInfo,
                        resultData: ResponseHandler<List<ReasonListBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            val data = resultData.data
                            if (data != null) {
                                val beanList: MutableList<DialogBean> = ArrayList<DialogBean>()
                                for (bean in data) {
                                    // The English language gets dictLabel as the shown text and
                                    // every other language gets dictLableLocal. Both keep
                                    // dictValue as the code that reasonValue stores.
                                    if (LocalizedStrings.getLanguage() == "en") {
                                        beanList.add(
                                            DialogBean(
                                                bean.dictValue,
                                                bean.dictLabel
                                            )
                                        )
                                    } else {
                                        beanList.add(
                                            DialogBean(
                                                bean.dictValue,
                                                bean.dictLableLocal
                                            )
                                        )
                                    }
                                }
                                reasonList = beanList
                                showReasonDialog()
                            }
                        }
                    }

                    override fun onFailure(err: HttpException, msg: String?) {
                        dismissProgressDialog()
                        showNetFailure(err)
                    }
                })
        )
    }

    /**
     * The status choices are built locally from two fixed codes, "y" and "n", with localized
     * labels, so no request is needed.
     */
    private fun loadStatusList() {
        val beanList: MutableList<DialogBean> = ArrayList<DialogBean>()
        beanList.add(
            DialogBean(
                "y",
                getLanguageString(
                    R.string.after_sale_refund_status_yes,
                    "order_afterSale_RefundStatusYes"
                )
            )
        )
        beanList.add(
            DialogBean(
                "n",
                getLanguageString(
                    R.string.after_sale_refund_status_not,
                    "order_afterSale_RefundStatusNot"
                )
            )
        )
        statusList = beanList
        showStatusDialog()
    }

    /**
     * Picks one tip template, testing the first branch first, from which of installBalance, tcoin
     * and noInstallBalance are above zero. The cash amount is included only in branches where
     * installBalance is positive. For example, install 0, tcoin 5 and noInstall 10 choose the
     * two-value template with {T1} = tcoin and {T2} = noInstallBalance. If all three are 0 or
     * less, the tip is hidden.
     */
    private fun showStageAmountTips(
        cash: Double,
        installBalance: Double,
        tcoin: Double,
        noInstallBalance: Double
    ) {
        if (installBalance > 0 && tcoin > 0 && noInstallBalance > 0) {
            val cashStr =
                NumberFormatter.formatMoney(cash.toString(), true)
            val installBalanceStr =
                NumberFormatter.formatMoney(installBalance.toString(), true)
            // The tcoin amount is always formatted with false and the other amounts with true, in
            // every branch.
            val tcoinStr =
                NumberFormatter.formatMoney(tcoin.toString(), false)
            val noInstallBalanceStr =
                NumberFormatter.formatMoney(noInstallBalance.toString(), true)
            val tipsStr = getLanguageString(
                R.string.after_sale_refund_stage_amount_tips,
                "order_afterSale_RefundStageAmountTips"
            )
                .replace("{T1}", cashStr)
                .replace("{T2}", installBalanceStr)
                .replace("{T3}", tcoinStr)
                .replace("{T4}", noInstallBalanceStr)
            tipsText?.setText(tipsStr)
            tipsText?.setVisibility(View.VISIBLE)
        } else if (installBalance > 0 && tcoin > 0) {
            val cashStr =
                NumberFormatter.formatMoney(cash.toString(), true)
            val installBalanceStr =
                NumberFormatter.formatMoney(installBalance.toString(), true)
            val tcoinStr =
                NumberFormatter.formatMoney(tcoin.toString(), false)
            val tipsStr = getLanguageString(
                R.string.after_sale_refund_stage_amount_tcoin_tips,
                "order_afterSale_RefundStageAmountTCoinTips"
            )
                .replace("{T1}", cashStr)
                .replace("{T2}", installBalanceStr)
                .replace("{T3}", tcoinStr)
            tipsText?.setText(tipsStr)
            tipsText?.setVisibility(View.VISIBLE)
        } else if (installBalance > 0 && noInstallBalance > 0) {
            val cashStr =
                NumberFormatter.formatMoney(cash.toString(), true)
            val installBalanceStr =
                NumberFormatter.formatMoney(installBalance.toString(), true)
            val noInstallBalanceStr =
                NumberFormatter.formatMoney(noInstallBalance.toString(), true)
            val tipsStr = getLanguageString(
                R.string.after_sale_refund_stage_amount_cash_tips,
                "order_afterSale_RefundStageAmountCashTips"
            )
                .replace("{T1}", cashStr)
                .replace("{T2}", installBalanceStr)
                .replace("{T3}", noInstallBalanceStr)
            tipsText?.setText(tipsStr)
            tipsText?.setVisibility(View.VISIBLE)
        } else if (installBalance > 0) {
            val cashStr =
                NumberFormatter.formatMoney(cash.toString(), true)
            val installBalanceStr =
                NumberFormatter.formatMoney(installBalance.toString(), true)
            val tipsStr =
                getLanguageString(
                    R.string.after_sale_refund_stage_tips,
                    "order_afterSale_RefundStageTips"
                )
                    .replace("{T1}", cashStr)
                    .replace("{T2}", installBalanceStr)
            tipsText?.setText(tipsStr)
            tipsText?.setVisibility(View.VISIBLE)
        } else if (tcoin > 0 && noInstallBalance > 0) {
            val tcoinStr =
                NumberFormatter.formatMoney(tcoin.toString(), false)
            val noInstallBalanceStr =
                NumberFormatter.formatMoney(noInstallBalance.toString(), true)
            val tipsStr = getLanguageString(
                R.string.after_sale_refund_amount_tips,
                "order_afterSale_RefundAmountTips"
            )
                .replace("{T1}", tcoinStr)
                .replace("{T2}", noInstallBalanceStr)
            tipsText?.setText(tipsStr)
            tipsText?.setVisibility(View.VISIBLE)
        } else if (tcoin > 0) {
            val tcoinStr =
                NumberFormatter.formatMoney(tcoin.toString(), false)
            val tipsStr = getLanguageString(
                R.string.after_sale_refund_amount_tcoin_tips,
                "order_afterSale_RefundAmountTCoinTips"
            )
                .replace("{T}", tcoinStr)
            tipsText?.setText(tipsStr)
            tipsText?.setVisibility(View.VISIBLE)
        } else if (noInstallBalance > 0) {
            val noInstallBalanceStr =
                NumberFormatter.formatMoney(noInstallBalance.toString(), true)
            val tipsStr = getLanguageString(
                R.string.after_sale_refund_amount_cash_tips,
                "order_afterSale_RefundAmountCashTips"
            )
                .replace("{T}", noInstallBalanceStr)
            tipsText?.setText(tipsStr)
            tipsText?.setVisibility(View.VISIBLE)
        } else {
            tipsText?.setVisibility(View.GONE)
        }
    }

    /**
     * The dialog is created on first use with a copy of bankList, so bankList must be non-null
     * here; both callers ensure that. The cached instance is reused afterwards, and only the
     * preselected code is refreshed before each showing.
     */
    private fun showBankDialog() {
        if (bankDialog == null) {
            bankDialog = SelectBeanBottomDialog()
            val bundle = Bundle()
            bundle.putString(
                "title", getLanguageString(
                    R.string.after_sale_refund_bank,
                    "order_afterSale_RefundBank"
                )
            )
            bundle.putParcelableArrayList("bean_list", ArrayList(bankList!!))
            bankDialog!!.setArguments(bundle)
            bankDialog!!.setListener(object : SelectBeanBottomDialog.BeanSelectListener {
                override fun onBeanSelected(bean: DialogBean) {
                    // Picking the bank that is already chosen does nothing. Otherwise the label
                    // shown is the bean's content and the stored code is its title.
                    if (bankCode.equals(bean.title)) {
                        return
                    }
                    bankText?.setText(bean.content)
                    bankCode = bean.title
                }
            })
        }
        bankDialog!!.setSelectedId(bankCode)
        bankDialog!!.showFromActivity(this, "BankDialog")
    }

    /**
     * Does nothing for an empty list. That case arises only when the filtered list of beans with
     * files is empty.
     */
    private fun showImageDialog(index: Int, urlList: ArrayList<String>) {
        if (urlList.size > 0) {
            val photoDialog = ShowImageDialogFragment()
            val bundle = Bundle()
            bundle.putInt("index", index)
            bundle.putStringArrayList("urlList", urlList)
            photoDialog.arguments = bundle
            photoDialog.showFromActivity(this, "ShowImageDialogFragment")
        }
    }

    /**
     * Built lazily from reasonList, which must be non-null here. The title is set again on every
     * showing, so type 4 gets its own heading while other types use the refund-reason heading.
     */
    private fun showReasonDialog() {
        if (reasonDialog == null) {
            reasonDialog = SelectBeanBottomDialog()
            val bundle = Bundle()
            bundle.putString(
                "title", getLanguageString(
                    R.string.after_sale_refund_reason,
                    "order_afterSale_RefundReason"
                )
            )
            bundle.putParcelableArrayList("bean_list", ArrayList(reasonList!!))
            reasonDialog!!.setArguments(bundle)
            reasonDialog!!.setListener(object : SelectBeanBottomDialog.BeanSelectListener {
                override fun onBeanSelected(bean: DialogBean) {
                    if (reasonValue.equals(bean.title)) {
                        return
                    }
                    reasonText?.setText(bean.content)
                    reasonValue = bean.title
                }
            })
        }
        if (afterSaleType == 4) {
            reasonDialog?.setTitle(
                getLanguageString(
                    R.string.after_sale_repair_reason,
                    "order_afterSale_maintainReason"
                )
            )
        } else {
            reasonDialog?.setTitle(
                getLanguageString(
                    R.string.after_sale_refund_reason,
                    "order_afterSale_RefundReason"
                )
            )
        }
        reasonDialog?.setSelectedId(reasonValue)
        reasonDialog?.showFromActivity(this, "ReasonDialog")
    }

    /**
     * Like the other selection dialogs it is cached after first use. Its listener also clears
     * every piece of reason state when the status really changes, so the next reason tap reloads
     * the dictionary that matches the new status.
     */
    private fun showStatusDialog() {
        if (statusDialog == null) {
            statusDialog = SelectBeanBottomDialog()
            val bundle = Bundle()
            bundle.putString(
                "title", getLanguageString(
                    R.string.after_sale_refund_status,
                    "order_afterSale_RefundStatus"
                )
            )
            bundle.putParcelableArrayList("bean_list", ArrayList(statusList!!))
            statusDialog!!.setArguments(bundle)
            statusDialog!!.setListener(object : SelectBeanBottomDialog.BeanSelectListener {
                override fun onBeanSelected(bean: DialogBean) {
                    if (statusValue.equals(bean.title)) {
                        return
                    }
                    statusText?.setText(bean.content)
                    statusValue = bean.title
                    // 收货状态变化后，退款原因需重新选择
                    reasonText?.setText("")
                    reasonList = null
                    reasonValue = ""
                    // Dropping the dialog matters because its reason list was fixed in its
                    // arguments when it was built. Without this reset, the old status's reasons
                    // would be offered again.
                    reasonDialog = null
                }
            })
        }
        statusDialog!!.setSelectedId(statusValue)
        statusDialog!!.showFromActivity(this, "StatusDialog")
    }
}
