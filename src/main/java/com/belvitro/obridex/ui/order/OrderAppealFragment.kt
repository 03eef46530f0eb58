package com.belvitro.obridex.ui.order

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.adapters.OrderAppealImageAdapter
import com.belvitro.obridex.adapters.OrderAppealProductAdapter
import com.belvitro.obridex.bean.OrderAppealBean
import com.belvitro.obridex.bean.ReasonListBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.model.DialogBean
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.SelectBeanBottomDialog
import com.belvitro.obridex.weight.dialog.ShowImageDialogFragment
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager
import java.io.File

class OrderAppealFragment : BaseOssFragment(), GetImageFragment.OnGetImgInterface {

    private var appealBean: OrderAppealBean? = null

    private var ivShop: ImageView? = null
    private var tvShop: TextView? = null
    private var rvProduct: RecyclerView? = null
    private var tvMore: TextView? = null
    private var productAdapter: OrderAppealProductAdapter? = null

    private var tvTotal: TextView? = null
    private var tvNum: TextView? = null

    private var tvType: TextView? = null
    private var tvSelect: TextView? = null
    private var ivSelect: ImageView? = null

    private var tvPay: TextView? = null
    private var rvPay: RecyclerView? = null
    private var imageAdapter: OrderAppealImageAdapter? = null

    private var tvReason: TextView? = null
    private var etReason: EditText? = null

    private var tvSubmit: TextView? = null

    private var reasonList: List<DialogBean>? = null
    private var reasonDialog: SelectBeanBottomDialog? = null


    /**
     * Holds the chosen reason's dictionary value (its title), which is what is submitted; the
     * visible text lives in tvSelect.
     */
    private var appealType: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_appeal
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            appealBean = it.getParcelable("extra_key_bean")
        }
    }

    override fun initViews(v: View) {
        ivShop = v.findViewById(R.id.iv_shop)
        tvShop = v.findViewById(R.id.tv_shop)
        rvProduct = v.findViewById(R.id.rv_product)
        tvMore = v.findViewById(R.id.tv_more)
        tvTotal = v.findViewById(R.id.tv_total)
        tvNum = v.findViewById(R.id.tv_num)
        tvType = v.findViewById(R.id.tv_type)
        tvSelect = v.findViewById(R.id.tv_select)
        ivSelect = v.findViewById(R.id.iv_select)
        tvPay = v.findViewById(R.id.tv_pay)
        rvPay = v.findViewById(R.id.rv_pay)
        val tvTips: TextView? = v.findViewById(R.id.tv_tips)
        tvReason = v.findViewById(R.id.tv_reason)
        etReason = v.findViewById(R.id.et_reason)
        tvSubmit = v.findViewById(R.id.tv_submit)

        context?.let {
            rvProduct?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            rvProduct?.addItemDecoration(
                SpacingItemDecoration(
                    6,
                    DensityUtils.dpToPx(it, 12f)
                )
            )
            productAdapter = OrderAppealProductAdapter(this, null)
            rvProduct?.adapter = productAdapter

            rvPay?.layoutManager = GridLayoutManager(it, 3)
            // The image grid starts with a single empty placeholder that opens the picker when
            // tapped.
            val list = arrayListOf(UploadImageBean("", ""))
            imageAdapter = OrderAppealImageAdapter(this, list, true)
            rvPay?.addItemDecoration(
                SpacingItemDecoration(
                    23,
                    DensityUtils.dpToPx(it, 4f)
                )
            )
            rvPay?.adapter = imageAdapter
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initListeners(v: View) {
        tvMore?.text = getLanguageString(R.string.order_appeal_more, "order_order_AppealMore")
        // Any colon in the localized label is removed and a single colon is added at the end, so
        // the label always ends with exactly one colon.
        tvTotal?.text = "${
            getLanguageString(
                R.string.total_price,
                "order\$order\$total_amount_label"
            ).replace(":", "")
        }:"
        tvType?.text = getLanguageString(R.string.order_appeal_type, "order_order_AppealType")
        tvSelect?.hint =
            getLanguageString(R.string.order_appeal_type_hint, "order_order_AppealTypeHint")
        tvPay?.text = getLanguageString(R.string.has_paid_proof, "order_afterSale_paidProof")
        tvReason?.text = getLanguageString(R.string.reason, "order_order_AppealReason")
        etReason?.hint =
            getLanguageString(R.string.order_appeal_reason_hint, "order_order_AppealReasonHint")
        tvSubmit?.text = getLanguageString(R.string.submit, "member\$account_appeal\$submit_appeal")
    }

    override fun initData(v: View) {
        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // After removing an image, the list must still end with an empty placeholder
                    // so the user can add another; one is appended when the last remaining entry
                    // holds a real file or when the list became empty.
                    imageAdapter?.removeAt(position)
                    imageAdapter?.data?.also {
                        if (it.size > 0) {
                            if (!TextUtils.isEmpty(it[it.size - 1].filePath)) {
                                imageAdapter?.addData(UploadImageBean("", ""))
                            }
                        } else {
                            imageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
                R.id.iv_image -> {
                    imageAdapter?.data?.getOrNull(position)?.let { imgBean ->
                        if (TextUtils.isEmpty(imgBean.filePath)) {
                            GetImageFragment.openImagePicker(this@OrderAppealFragment)
                        } else {
                            // The preview gets only the real image paths, so the empty placeholder
                            // never appears in it.
                            showImagePreview(position, ArrayList<String>().apply {
                                imageAdapter?.data?.forEach {
                                    if (!TextUtils.isEmpty(it.filePath)) {
                                        add(it.filePath)
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
        tvMore?.setOnClickListener(this)
        tvSelect?.setOnClickListener(this)
        ivSelect?.setOnClickListener(this)
        tvSubmit?.setOnClickListener(this)
    }

    override fun loadData() {
        appealBean?.let {
            // Merchant type "100" keeps whatever icon the layout already shows; type "1" and every
            // other value choose one of two drawables.
            if (it.merchantType != "100") {
                ivShop?.setImageResource(
                    when (it.merchantType){
                        "1" -> R.drawable.ic_thisshop
                        else -> R.drawable.ic_shop
                    }
                )
            }
            tvShop?.text = it.merchantName
            val itemList = it.itemListDTOS
            // Fewer than 3 products are shown in full with no toggle; otherwise only the first 2
            // are listed and the "more" toggle is shown, e.g. 5 products show 2 until expanded.
            if (itemList == null || itemList.size < 3) {
                productAdapter?.setNewInstance(itemList)
                tvMore?.visibility = View.GONE
            } else {
                val threeList = ArrayList<OrderAppealBean.ItemProductBean>().apply {
                    appealBean?.itemListDTOS?.forEachIndexed { index, itemProductBean ->
                        if (index < 2) {
                            add(itemProductBean)
                        }
                    }
                }
                productAdapter?.setNewInstance(threeList)
                tvMore?.visibility = View.VISIBLE
            }

            tvNum?.text = NumberFormatter.formatMoney(it.amtOrderPayment)

            // Status "4" pre-fills the form from the stored appeal: the type, its text, up to 3
            // images and the reason.
            if (it.codStatus == "4") {
                appealType = it.typAppeal
                tvSelect?.text = it.txtAppeal
                val imgList = ArrayList<UploadImageBean>()
                // An image is restored only when both its original path and its URL are present,
                // and it is marked as already uploaded so it is not sent again.
                if (!TextUtils.isEmpty(it.originalImgUrl1) && !TextUtils.isEmpty(it.imgUrl1)) {
                    imgList.add(UploadImageBean(it.originalImgUrl1, it.imgUrl1).apply {
                        isUploadFlag = true
                        isUploadTaskFlag = true
                    })
                }
                if (!TextUtils.isEmpty(it.originalImgUrl2) && !TextUtils.isEmpty(it.imgUrl2)) {
                    imgList.add(UploadImageBean(it.originalImgUrl2, it.imgUrl2).apply {
                        isUploadFlag = true
                        isUploadTaskFlag = true
                    })
                }
                if (!TextUtils.isEmpty(it.originalImgUrl3) && !TextUtils.isEmpty(it.imgUrl3)) {
                    imgList.add(UploadImageBean(it.originalImgUrl3, it.imgUrl3).apply {
                        isUploadFlag = true
                        isUploadTaskFlag = true
                    })
                }
                // The edit form holds at most 3 images; when fewer were stored, an empty
                // placeholder is appended so the picker slot stays available.
                if (imgList.size < 3) {
                    imgList.add(UploadImageBean("", ""))
                }
                imageAdapter?.setNewInstance(imgList)
                etReason?.setText(it.reason)
            }
        }
        loadAppealReasons(true)
    }

    override fun releaseResources() {

    }

    /**
     * 加载申诉列表
     */
    private fun loadAppealReasons(preload: Boolean) {
        // The preload made from loadData runs without a spinner; a load started by tapping the
        // selector shows one, because the user is waiting for the dialog.
        if (!preload) {
            showProgressDialog()
        }
        addHttpHandler(
            HttpManager.getInstance()
                .post(ShopApiRequests.requestDictList("order_appeal_reasons")!!, object :
                    ResultListener<ResponseHandler<List<ReasonListBean>>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<List<ReasonListBean>>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            resultData.data?.let { list ->
                                val dialogList = ArrayList<DialogBean>().apply {
                                    list.forEach {
                                        // English uses dictLabel and any other language uses
                                        // dictLableLocal; the dictionary value becomes the title,
                                        // which is also the appeal type sent on submit.
                                        if (LocalizedStrings.language == "en") {
                                            add(
                                                DialogBean(it.dictValue, it.dictLabel, 2)
                                            )
                                        } else {
                                            add(
                                                DialogBean(it.dictValue, it.dictLableLocal, 2)
                                            )
                                        }
                                    }
                                }
                                reasonList = dialogList
                                // A silent preload only fills the field automatically when the
                                // dictionary has exactly one reason; with several, the user has to
                                // pick one. A user-triggered load opens the dialog instead.
                                if (preload) {
                                    if (dialogList.size == 1) {
                                        val bean = dialogList.first()
                                        tvSelect?.text = bean.content
                                        appealType = bean.title
                                    }
                                } else {
                                    showReasonDialog()
                                }
                            }
                        }
                    }

                }))
    }

    /**
     * 提交申诉
     */
    private fun submitAppeal() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequests.addAppealAddition(
                    appealBean?.orderId,
                    appealType, imageAdapter?.data, etReason?.text?.toString()?.replace(" ", "")
                ), object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        dismissProgressDialog()
                        if (resultData.handleServerError()) {
                            (activity as? OrderAppealActivity)?.let {
                                showImageToast(
                                    getLanguageString(
                                        R.string.appeal_post_success,
                                        "member\$account_appeal\$apply_success"
                                    ),
                                    R.drawable.ic_appeal_success
                                )
                                // The local bean is changed to the submitted state (status "1",
                                // text and reason with spaces removed) so the result screen can
                                // show it without reloading; image URLs are cleared first so slots
                                // no longer used do not keep old values.
                                appealBean?.apply {
                                    codStatus = "1"
                                    txtAppeal = tvSelect?.text?.toString()?.replace(" ", "")
                                    reason = etReason?.text?.toString()?.replace(" ", "")
                                    imgUrl1 = null
                                    imgUrl2 = null
                                    imgUrl3 = null
                                }
                                // Only the first 3 slots are copied into imgUrl1..3, and empty
                                // placeholders leave their field null.
                                imageAdapter?.data?.let { list ->
                                    list.forEachIndexed { index, uploadImageBean ->
                                        when (index) {
                                            0 -> {
                                                if (!TextUtils.isEmpty(uploadImageBean.filePath)) {
                                                    appealBean?.imgUrl1 = uploadImageBean.filePath
                                                }
                                            }
                                            1 -> {
                                                if (!TextUtils.isEmpty(uploadImageBean.filePath)) {
                                                    appealBean?.imgUrl2 = uploadImageBean.filePath
                                                }
                                            }
                                            2 -> {
                                                if (!TextUtils.isEmpty(uploadImageBean.filePath)) {
                                                    appealBean?.imgUrl3 = uploadImageBean.filePath
                                                }
                                            }
                                        }
                                    }
                                }
                                it.showAppealResultFragment(appealBean)
                            } ?: let {
                                activity?.finish()
                            }
                        }
                    }

                }))
    }

    /**
     * 显示原因弹框
     */
    private fun showReasonDialog() {
        // The dialog is built once with the reason list present at that time; later openings only
        // refresh the title and the current selection.
        if (reasonDialog == null) {
            reasonDialog = SelectBeanBottomDialog()
            val bundle = Bundle().apply {
                putString(
                    "title", getLanguageString(
                        R.string.after_sale_refund_reason,
                        "order_afterSale_RefundReason"
                    )
                )
                putParcelableArrayList("bean_list", ArrayList(reasonList!!))
            }
            reasonDialog?.arguments = bundle
            reasonDialog?.setListener(object : SelectBeanBottomDialog.BeanSelectListener {
                override fun onBeanSelected(bean: DialogBean) {
                    // Choosing the reason that is already selected changes nothing.
                    if (appealType.equals(bean.title)) return
                    tvSelect?.text = bean.content
                    appealType = bean.title
                }
            })
        }
        reasonDialog?.setTitle(getLanguageString(R.string.after_sale_refund_reason, "order_afterSale_RefundReason"))
        reasonDialog?.setSelectedId(appealType)
        reasonDialog?.showFromFragment(this, "ReasonDialog")
    }


    override fun onImageReady(imgFile: File) {
        showProgressDialog()
        val fileMD5Name = SettingsStore.getInstance()
            .userAccount
        // Every upload for the same account uses the same object name under "shop/appeal/", built
        // from the user account.
        val certificatePath = buildUrlFileName("shop/appeal/$fileMD5Name")
        uploadImageOperate(certificatePath, imgFile.path, "shop/appeal/"
                + fileMD5Name, NetConfig.privateBucket)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_more -> {
                // The view's selected state records whether the list is expanded; each click flips
                // it and swaps between the full list and the first 2 items.
                v.isSelected = !v.isSelected
                if (v.isSelected) {
                    productAdapter?.setNewInstance(appealBean?.itemListDTOS)
                    tvMore?.text = getLanguageString(R.string.put_away, "store_put_away")
                } else {
                    val threeList = ArrayList<OrderAppealBean.ItemProductBean>().apply {
                        appealBean?.itemListDTOS?.forEachIndexed { index, itemProductBean ->
                            if (index < 2) {
                                add(itemProductBean)
                            }
                        }
                    }
                    productAdapter?.setNewInstance(threeList)
                    tvMore?.text = getLanguageString(R.string.order_appeal_more, "order_order_AppealMore")
                }
            }

            R.id.tv_select, R.id.iv_select -> {
                // The reason list is fetched on first tap if the preload has not filled it;
                // showReasonDialog dereferences reasonList with !!, so it must not be called while
                // the list is null.
                if (reasonList == null) {
                    loadAppealReasons(false)
                } else {
                    showReasonDialog()
                }
            }

            R.id.tv_submit -> {
                // An empty selector text means no appeal type was chosen, so submission is blocked
                // with the type hint.
                val str = tvSelect?.text?.toString()
                if (TextUtils.isEmpty(str)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.order_appeal_type_hint,
                            "order_order_AppealTypeHint"
                        )
                    )
                    return
                }
                // Only the first slot is checked because filled images always come before the
                // trailing placeholder, so an empty first slot means no proof image was attached.
                val imgStr = imageAdapter?.data?.firstOrNull()?.urlFilePath
                if (TextUtils.isEmpty(imgStr)) {
                    showToastIfActive(
                        getLanguageString(
                            R.string.after_sale_refund_pay_image_warn,
                            "order_afterSale_RefundPayImageWarn"
                        )
                    )
                    return
                }
                submitAppeal()
            }
        }
    }

    override fun onUploadFailed(isFailed: Boolean) {
        dismissProgressDialog()
    }

    override fun onUploadResult(beanList: List<UploadImageBean>, isUpdateUI: Boolean) {
        dismissProgressDialog()
        if (isUpdateUI) {
            imageAdapter?.data?.apply {
                // The trailing slot is always the empty "add" placeholder when an upload starts,
                // so it is dropped and the uploaded image takes its place; a new placeholder is
                // added back only while fewer than 3 slots are filled.
                imageAdapter?.removeAt(this.size - 1)
                imageAdapter?.addData(beanList[0])
                if (this.size < 3) {
                    imageAdapter?.addData(UploadImageBean("", ""))
                }
            }
        }
    }

    /**
     * 显示大图
     */
    private fun showImagePreview(index: Int, list: ArrayList<String>) {
        // An empty list opens no preview.
        if (list.size <= 0) return
        val showImageDialogFragment = ShowImageDialogFragment()
        val bundle = Bundle()
        bundle.putInt("index", index)
        bundle.putStringArrayList("urlList", list)
        bundle.putBoolean("show_index", false)
        showImageDialogFragment.arguments = bundle
        showImageDialogFragment.showFromFragment(this, "ShowImageDialogFragment")
    }
}
