/*
 * Lets a user change the refund bank details of an after-sale request: pick a bank from a server
 * list, type a card number, attach a bank image and an extra payment image, then post them with
 * updateBankInfo. The base activity runs getLayoutId, initViews, initListeners, initParams and
 * initData, and sends clicks on the bank row and submit button to widgetClick. Each image grid
 * keeps a trailing empty item that opens the picker. The picked file goes to onImageReady, the
 * base class uploads it, and onUploadsFinished puts the result into the grid chosen by pickTarget.
 * Pre-filled values come from intent extras.
 */
package com.belvitro.obridex.ui.aftersale

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.thaifintech.obridex.R
import com.belvitro.obridex.adapters.AfterSaleRefundImageAdapter
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.AfterSaleDetailBankCardBean
import com.belvitro.obridex.bean.BankListBean
import com.belvitro.obridex.bean.UserBankListBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.model.DialogBean
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.dialog.SelectBeanBottomDialog
import com.belvitro.obridex.weight.dialog.ShowImageDialogFragment
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.io.File

/**
 * Receives picked image files through GetImageFragment.OnGetImgInterface. Upload results come back
 * through the BaseOssActivity callbacks overridden below.
 */
class AfterSaleModifyBankActivity : BaseOssActivity(),
    GetImageFragment.OnGetImgInterface {

    private var titleBar: CommonTitleBar? = null
    private var bankLayout: LinearLayout? = null
    private var bankTitleView: TextView? = null
    private var selectedBankView: TextView? = null
    private var bankCardTitleView: TextView? = null
    private var bankCardInput: EditText? = null
    private var bankImageTitle: TextView? = null
    private var bankImageList: RecyclerView? = null
    private var payImageTitle: TextView? = null
    private var payImageList: RecyclerView? = null
    private var submitView: TextView? = null

    /**
     * Both grids use the same adapter type. Their data lists are the image lists passed to
     * updateBankInfo on submit.
     */
    private var bankImageAdapter: AfterSaleRefundImageAdapter? = null
    private var payImageAdapter: AfterSaleRefundImageAdapter? = null
    /**
     * Stays null until the first bank list load succeeds with data. widgetClick uses null to
     * decide whether to fetch the list or show the dialog directly.
     */
    private var bankBeans: List<DialogBean>? = null
    /**
     * Built once on the first showBankDialog call and reused, so its bean list is fixed at that
     * point.
     */
    private var bankDialog: SelectBeanBottomDialog? = null
    /**
     * Records which grid started the current image pick: 0 for the bank grid, 1 for the payment
     * grid. It is set just before the picker opens and read in onUploadsFinished, so a pick
     * started from one grid must finish before one starts from the other.
     */
    private var pickTarget = 0

    /**
     * Id of the selected bank, sent with the update and passed to the dialog as its current
     * selection. It is filled from the extras or from a dialog pick.
     */
    private var bankDictId: String = ""
    private var afterSaleId: String = ""
    /**
     * Saved cards from loadUserBankList. It stays null until that call succeeds, and a submit made
     * before then sends "y".
     */
    private var userBankList: List<UserBankListBean>? = null

    override fun getLayoutId(): Int = R.layout.activity_aftersale_modify_bank

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        bankLayout = findViewById(R.id.ll_bank)
        bankTitleView = findViewById(R.id.tv_bank_title)
        selectedBankView = findViewById(R.id.tv_bank)
        bankCardTitleView = findViewById(R.id.tv_bank_card)
        bankCardInput = findViewById(R.id.et_bank_card)
        bankImageTitle = findViewById(R.id.tv_bank_image)
        bankImageList = findViewById(R.id.rv_bank)
        payImageTitle = findViewById(R.id.tv_pay_image)
        payImageList = findViewById(R.id.rv_pay)
        submitView = findViewById(R.id.tv_submit)

        // Each grid starts with one empty item. That item is the add-image slot, and its empty
        // filePath is what the click handlers test for.
        bankImageList?.layoutManager = GridLayoutManager(this, 4)
        val bankImages = ArrayList<UploadImageBean>().apply { add(UploadImageBean("", "")) }
        bankImageAdapter = AfterSaleRefundImageAdapter(this, bankImages, 1)
        bankImageList?.adapter = bankImageAdapter

        payImageList?.layoutManager = GridLayoutManager(this, 4)
        val payImages = ArrayList<UploadImageBean>().apply { add(UploadImageBean("", "")) }
        payImageAdapter = AfterSaleRefundImageAdapter(this, payImages, 1)
        payImageList?.adapter = payImageAdapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(view: View, type: Int, msg: String?) {
                if (type == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        bankLayout?.setOnClickListener(this)
        submitView?.setOnClickListener(this)

        // On delete, the handler removes the item and then makes sure an empty slot exists. For
        // example, [image] becomes [] after removal, and a placeholder is added, giving
        // [placeholder]. Tapping an item with a path previews every filled item in this grid.
        // Tapping an empty item starts a pick aimed at this grid.
        bankImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    bankImageAdapter?.remove(position)
                    bankImageAdapter?.data?.also { data ->
                        if (data.size > 0) {
                            // keep an empty placeholder at the end for adding a new image
                            if (!data[data.size - 1].filePath.isNullOrEmpty()) {
                                bankImageAdapter?.addData(
                                    UploadImageBean(
                                        "", ""
                                    )
                                )
                            }
                        } else {
                            bankImageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
                R.id.iv_image -> {
                    bankImageAdapter?.data?.get(position)?.let { bean ->
                        if (bean.filePath.isNullOrEmpty()) {
                            pickTarget = 0
                            // The pick result reaches onImageReady, which starts the upload. The
                            // grid is updated later in onUploadsFinished using pickTarget.
                            GetImageFragment.launchForActivity(this)
                        } else {
                            // Only items with a filePath are previewed. Filled items come before
                            // the trailing empty slot, so the tapped position indexes the same
                            // image in imgList.
                            val imgList = ArrayList<String>()
                            bankImageAdapter?.data?.forEach {
                                if (!it.filePath.isNullOrEmpty()) {
                                    imgList.add(it.filePath)
                                }
                            }
                            showImagePreviewDialog(position, imgList)
                        }
                    }
                }
            }
        }

        // Same behavior as the bank grid handler, but it targets the payment grid and sets
        // pickTarget to 1.
        payImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    payImageAdapter?.remove(position)
                    payImageAdapter?.data?.also { data ->
                        if (data.size > 0) {
                            // keep an empty placeholder at the end for adding a new image
                            if (!data[data.size - 1].filePath.isNullOrEmpty()) {
                                payImageAdapter?.addData(
                                    UploadImageBean(
                                        "", ""
                                    )
                                )
                            }
                        } else {
                            payImageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
                R.id.iv_image -> {
                    payImageAdapter?.data?.get(position)?.let { bean ->
                        if (bean.filePath.isNullOrEmpty()) {
                            pickTarget = 1
                            GetImageFragment.launchForActivity(this)
                        } else {
                            val imgList = ArrayList<String>()
                            payImageAdapter?.data?.forEach {
                                if (!it.filePath.isNullOrEmpty()) {
                                    imgList.add(it.filePath)
                                }
                            }
                            showImagePreviewDialog(position, imgList)
                        }
                    }
                }
            }
        }
    }

    /**
     * Every label and hint comes from getLanguageString, which takes a resource id and a text key.
     */
    override fun initParams() {
        titleBar?.centerTextView?.text =
            getLanguageString(R.string.after_sale_modify_bank_msg, "order_afterSale_ModifyBankMsg")
        bankTitleView?.text =
            getLanguageString(R.string.after_sale_refund_bank, "order_afterSale_RefundBank")
        selectedBankView?.hint =
            getLanguageString(R.string.auth_select, "order_afterSale_RefundSelect")
        bankCardTitleView?.text =
            getLanguageString(R.string.after_sale_refund_bank_card, "order_afterSale_RefundBankCard")
        bankCardInput?.hint =
            getLanguageString(R.string.after_sale_refund_bank_card_hint, "order_afterSale_RefundBankCardHint")
        bankImageTitle?.text =
            getLanguageString(R.string.after_sale_refund_bank_title, "order_afterSale_RefundBankImage")
        // The text in parentheses is colored with R.color._FF999999 and appended after the payment
        // image title.
        val selectText = SpannableUtils.colorText(
            this,
            " (" + getLanguageString(R.string.after_sale_refund_select, "order_afterSale_RefundOptional") + ")",
            R.color._FF999999
        )
        // The title is cleared first so the plain title and the colored suffix are appended in
        // order and not added to old text.
        payImageTitle?.text = ""
        payImageTitle?.append(getLanguageString(R.string.after_sale_refund_pay_title, "order_afterSale_RefundPayImage"))
        payImageTitle?.append(selectText)
        submitView?.text =
            getLanguageString(R.string.submit, "order_afterSale_RefundSubmit")
    }

    /**
     * Reads afterSaleId, which defaults to "" when the extra is absent. If a bankCardInfo parcel
     * is present, it fills the bank, card number and images. The saved-card fetch runs whether or
     * not extras exist.
     */
    override fun initData() {
        intent?.extras?.let {
            afterSaleId = it.getString("afterSaleId", "")
            val bankCardInfo = it.getParcelable<AfterSaleDetailBankCardBean>("bankCardInfo")
            if (bankCardInfo != null) {
                bankDictId = bankCardInfo.bankDictId
                selectedBankView?.text = bankCardInfo.bankName
                bankCardInput?.setText(bankCardInfo.bankCardNo)
                if (!bankCardInfo.bankImgPath1.isNullOrEmpty()) {
                    // Removes the last item, the empty slot, and adds the saved image. For
                    // example, [placeholder] becomes [savedImage], leaving no empty slot until
                    // that image is deleted.
                    bankImageAdapter?.data?.let { adapter ->
                        val uploadBean = UploadImageBean().apply {
                            filePath = bankCardInfo.bankImgPath1
                            urlFilePath = bankCardInfo.bankImgRelativePath1
                        }
                        bankImageAdapter?.remove(adapter.size - 1)
                        bankImageAdapter?.addData(uploadBean)
                    }
                }
                if (!bankCardInfo.userPaymentImage.isNullOrEmpty()) {
                    payImageAdapter?.data?.let { adapter ->
                        val uploadBean = UploadImageBean().apply {
                            filePath = bankCardInfo.userPaymentImage
                            urlFilePath = bankCardInfo.userPaymentImageRelative
                        }
                        payImageAdapter?.remove(adapter.size - 1)
                        payImageAdapter?.addData(uploadBean)
                    }
                }
            }
        }
        loadUserBankList()
    }

    /**
     * Tapping the bank row loads the bank list only when none has been loaded. A failed or empty
     * load leaves bankBeans null, so the next tap tries again.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.ll_bank -> {
                if (bankBeans == null) {
                    loadBankList()
                } else {
                    showBankDialog()
                }
            }
            // Nothing is sent unless validateInput passes. That method has already shown the
            // matching toast.
            R.id.tv_submit -> {
                if (validateInput()) {
                    submitModify()
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with its toast. The bank name must not be
     * blank. The card number must not be empty after trimming and removing spaces. The bank grid
     * must have a first item with a urlFilePath, so a grid holding only an empty slot fails.
     */
    private fun validateInput(): Boolean {
        if (selectedBankView?.text.isNullOrBlank()) {
            showToast(getLanguageString(R.string.after_sale_refund_bank_hint, "order_afterSale_RefundBankHint"))
            return false
        }
        if (bankCardInput?.text?.toString()?.trim()?.replace(" ", "").isNullOrEmpty()) {
            showToast(getLanguageString(R.string.after_sale_refund_bank_card_warn, "order_afterSale_RefundBankCardWarn"))
            return false
        }
        if (bankImageAdapter?.data.isNullOrEmpty() || bankImageAdapter?.getItem(0)?.urlFilePath.isNullOrEmpty()) {
            showToast(getLanguageString(R.string.after_sale_refund_bank_image_warn, "order_afterSale_RefundBankImageWarn"))
            return false
        }
        return true
    }

    /**
     * The card number is sent with spaces removed, the bank name is sent trimmed, and both adapter
     * data lists are sent as they are.
     */
    private fun submitModify() {
        val bankCardNo = bankCardInput?.text?.toString()?.trim()?.replace(" ", "")
        // "y" unless the card number is one of the saved bank cards; reusing a saved card number
        // always sends "n". The card number is compared after spaces are stripped, so a card typed
        // as "1234 5678" matches a saved "12345678".
        var showNameAlert = "y"
        if (userBankList?.any { it.cardNo == bankCardNo } == true) {
            showNameAlert = "n"
        }

        // Disabling the button stops repeat submits while the request runs. Both callbacks turn it
        // back on.
        submitView?.isEnabled = false
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.updateBankInfo(
                    afterSaleId,
                    bankDictId,
                    selectedBankView?.text?.toString()?.trim(),
                    bankCardNo,
                    showNameAlert,
                    bankImageAdapter?.data,
                    payImageAdapter?.data
                ),
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, s: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        submitView?.isEnabled = true
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                        dismissProgressDialog()
                        submitView?.isEnabled = true
                        // Only a response that handleServerError accepts counts as success. On
                        // success the screen shows a toast, posts event 1107 with true, opens the
                        // after-sale detail route for this afterSaleId, and finishes.
                        if (resultData.handleServerError()) {
                            showToast(getLanguageString(R.string.post_success, "as_changeBank_success"))
                            EventPoster.postWhatWithObj(1107, true)
                            ARouter.getInstance().build("/home/after_sale/detail")
                                .withString("afterSaleId", afterSaleId)
                                .navigation()
                            finish()
                        }
                    }
                }
            )
        )
    }

    /**
     * Converts each BankListBean into a DialogBean for the bottom dialog and opens the dialog as
     * soon as the list arrives. When the response has no data, nothing is stored or shown.
     */
    private fun loadBankList() {
        showProgressDialog()
        // The request built by getBankList is force-unwrapped, so a null request throws here.
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getBankList()!!, object : ResultListener<ResponseHandler<List<BankListBean>>> {
            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<BankListBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    resultData.data?.let { list ->
                        bankBeans = list.map { DialogBean(it.dicttypeId, it.configName, it.configValue) }
                        showBankDialog()
                    }
                }
            }

        }))
    }

    /**
     * Runs once from initData. A failure shows the network error and leaves userBankList null.
     */
    private fun loadUserBankList() {
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CashierApi.getUserBankList()!!, object : ResultListener<ResponseHandler<List<UserBankListBean>>> {
            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<UserBankListBean>>) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    resultData.data?.let { userBankList = it }
                }
            }

        }))
    }

    /**
     * Requires bankBeans to be non-null. Both callers call this only after the list is set. The
     * selection is updated on every call, so a reused dialog opens on the current bankDictId.
     */
    private fun showBankDialog() {
        if (bankDialog == null) {
            bankDialog = SelectBeanBottomDialog()
            val bundle = Bundle().apply {
                putString("title", getLanguageString(R.string.after_sale_refund_bank, "order_afterSale_RefundBank"))
                putParcelableArrayList("bean_list", ArrayList(bankBeans!!))
            }
            bankDialog?.arguments = bundle
            bankDialog?.setListener(object : SelectBeanBottomDialog.BeanSelectListener {
                // A pick updates the shown bank name from bean.content and stores bean.title as
                // bankDictId.
                override fun onBeanSelected(bean: DialogBean) {
                    // This is an equality check. Picking the bank that is already selected does
                    // nothing.
                    if (bankDictId == bean.title) return
                    selectedBankView?.text = bean.content
                    bankDictId = bean.title
                }
            })
        }
        bankDialog?.setSelectedId(bankDictId)
        bankDialog?.showFromActivity(this, "BankDialog")
    }

    /**
     * Uploads to the private bucket under a path that includes the current user account. The
     * progress dialog opened here is closed by onUploadsFinished or onSignRequestDone.
     */
    override fun onImageReady(imgFile: File) {
        showProgressDialog()
        // buildUrlFileName derives the object key from this relative path. The relative path is
        // also passed to uploadImage.
        val relativePath =
            "shop/customer/aftersales/" + SettingsStore.getInstance().userAccount
        val objectKey = buildUrlFileName(relativePath)
        uploadImage(objectKey, imgFile.getPath(), relativePath, NetConfig.privateBucket)
    }

    /**
     * On success, the last item of the grid chosen by pickTarget, which is the empty slot, is
     * swapped for the first uploaded bean. For example, [placeholder] becomes [uploaded]. No new
     * empty slot is added, so another image can only be picked after a delete. On failure the
     * grids stay as they were.
     */
    override fun onUploadsFinished(
        beanList: List<UploadImageBean>,
        suc: Boolean
    ) {
        dismissProgressDialog()
        if (suc) {
            when (pickTarget) {
                0 -> bankImageAdapter?.data?.let { adapter ->
                    bankImageAdapter?.remove(adapter.size - 1)
                    bankImageAdapter?.addData(beanList[0])
                }
                1 -> payImageAdapter?.data?.let { adapter ->
                    payImageAdapter?.remove(adapter.size - 1)
                    payImageAdapter?.addData(beanList[0])
                }
            }
        }
    }

    /**
     * Only closes the progress dialog. The grids are not changed by this callback.
     */
    override fun onSignRequestDone(suc: Boolean) {
        dismissProgressDialog()
    }

    /**
     * An empty list shows nothing. Otherwise the dialog opens with the full filled-image list,
     * starting at position.
     */
    private fun showImagePreviewDialog(position: Int, imgList: ArrayList<String>) {
        if (imgList.size > 0) {
            val showImageDialog = ShowImageDialogFragment()
            val bundle = Bundle().apply {
                putInt("index", position)
                putStringArrayList("urlList", imgList)
            }
            showImageDialog.arguments = bundle
            showImageDialog.showFromActivity(this, "ShowImageDialogFragment")
        }
    }
}
