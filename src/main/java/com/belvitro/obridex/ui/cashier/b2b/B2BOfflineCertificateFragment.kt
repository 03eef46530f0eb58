/*
 * Collects payment-proof images for one or more B2B orders after an offline bank transfer, plus an
 * optional note, and submits them as a pay record. certificateImages is the one list shared with
 * the three-column grid adapter, and it ends with an empty UploadImageBean acting as an add slot
 * while it holds fewer than nine images. Tapping that slot opens image picking, onImageReady
 * uploads the file through the OSS base class, and onUploadResult puts the uploaded bean where the
 * slot was. The public uploadCertificate sends the uploaded URLs, then on success opens the
 * payment result route and finishes the activity.
 */
package com.belvitro.obridex.ui.cashier.b2b

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssFragment
import com.belvitro.obridex.adapters.B2BOfflineCertificateAdapter
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.dialog.AfterSaleExampleDialog
import com.belvitro.obridex.weight.dialog.ShowImageDialogFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import java.io.File

/**
 * B2B订单线下支付Fragment
 * B2B线下对公转账后选择凭证提交上传
 */
class B2BOfflineCertificateFragment : BaseOssFragment(), GetImageFragment.OnGetImgInterface {
    /**
     * Read from the fragment arguments in onAttach and passed unchanged, possibly null, to
     * createPayRecord and to the result route.
     */
    private var orderIdList: ArrayList<String>? = null
    private var certificateTitle: TextView? = null
    private var exampleView: TextView? = null
    private var certificateList: RecyclerView? = null
    private var certTipsView: TextView? = null
    /**
     * Same instance the adapter renders, so edits here appear after notifyDataSetChanged;
     * positions in the grid equal indexes in this list.
     */
    private var certificateImages: ArrayList<UploadImageBean>? = null
    private var notesTitle: TextView? = null
    private var notesContent: EditText? = null
    private var adapter: B2BOfflineCertificateAdapter? = null

    /**
     * Only the progress dialog is closed; the list is left as it was, so the add slot stays in
     * place.
     */
    override fun onUploadFailed(uploadOver: Boolean) {
        dismissProgressDialog()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onUploadResult(beanList: List<UploadImageBean>, uploadOver: Boolean) {
        dismissProgressDialog()
        // Rebuilds a list holding just the add slot if releaseResources has cleared it.
        if (certificateImages == null) {
            certificateImages = ArrayList()
            certificateImages?.add(UploadImageBean())
        }
        // Only the first bean of beanList is used, and only when uploadOver is true.
        if (uploadOver) {
            // 去掉末尾的添加占位项
            certificateImages?.removeLast()
            certificateImages?.add(beanList[0])
            // With eight images plus the slot, the upload gives 8 - 1 + 1 = nine entries, so no
            // new slot is added and the grid stops at nine images.
            if ((certificateImages?.size ?: 0) < 9) {
                certificateImages?.add(UploadImageBean())
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { orderIdList = it.getStringArrayList(EXTRA_ORDER_ID_LIST) }
    }

    /**
     * Clears only this field; the adapter keeps its own reference to the old list.
     */
    override fun releaseResources() {
        certificateImages = null
    }

    override fun getLayoutId(): Int = R.layout.module_fragment_b2b_offline_certificate_layout

    override fun initViews(rootView: View) {
        certificateTitle = rootView.findViewById(R.id.tv_certificate_title)
        exampleView = rootView.findViewById(R.id.tv_example)
        certificateList = rootView.findViewById(R.id.rv_certificate)
        certTipsView = rootView.findViewById(R.id.tv_cert_tips)
        notesTitle = rootView.findViewById(R.id.tv_notes_title)
        notesContent = rootView.findViewById(R.id.et_notes_content)

        // Without an attached activity the list and adapter stay unset, and the listeners added
        // later are then attached to nothing.
        val activity = activity ?: return
        certificateList?.layoutManager = GridLayoutManager(activity, 3)
        certificateImages = arrayListOf(UploadImageBean())
        adapter = B2BOfflineCertificateAdapter(activity, certificateImages)
        certificateList?.adapter = adapter
        certificateList?.itemAnimator = null
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners(rootView: View) {
        exampleView?.setOnClickListener(this)
        // An entry missing either filePath or urlFilePath counts as the add slot and starts image
        // picking; a filled entry opens the preview.
        adapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemClickListener
            val item = this.adapter?.data?.getOrNull(position)
            if (item == null || TextUtils.isEmpty(item.filePath) || TextUtils.isEmpty(item.urlFilePath)) {
                GetImageFragment.launchForFragment(this)
                return@setOnItemClickListener
            } else {
                // 显示图片大图
                showImagePreview(position)
            }
        }
        // Child clicks on the add slot are ignored; only filled entries are removed.
        adapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (ClickUtil.getInstance().isRepeatClick(view)) return@setOnItemChildClickListener
            val item = this.adapter?.data?.getOrNull(position)
            if (item == null || TextUtils.isEmpty(item.filePath) || TextUtils.isEmpty(item.urlFilePath)) {
                return@setOnItemChildClickListener
            }
            certificateImages?.removeAt(position)
            // From nine filled images, removing one leaves eight whose last entry is filled, so a
            // new add slot is appended; if a slot already ends the list, none is added.
            if ((certificateImages?.size ?: 0) < 9) {
                certificateImages?.lastOrNull()?.let {
                    if (!TextUtils.isEmpty(it.filePath) && !TextUtils.isEmpty(it.urlFilePath)) {
                        certificateImages?.add(UploadImageBean())
                    }
                }
            }
            this.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Each text comes from getLanguageString with a local string resource and a lookup key.
     */
    override fun initData(rootView: View) {
        certificateTitle?.text = getLanguageString(R.string.b2b_pay_cert, "b2b_offlineTransfer_payCert_title")
        exampleView?.text = getLanguageString(R.string.b2b_view_exam, "b2b_offlineTransfer_viewExam")
        certTipsView?.text = getLanguageString(R.string.b2b_cert_tips, "b2b_offlineTransfer_certTips")
        notesTitle?.text = getLanguageString(R.string.remark, "ShoppingCart\$order_confirmation\$remark")
        notesContent?.hint = getLanguageString(R.string.remarks_hint, "ShoppingCart\$order_confirmation\$remark_tips")
    }

    override fun loadData() { }

    /**
     * 显示大图预览
     * @param clickPosition 点击的选中子控件在列表中的下标位置
     */
    private fun showImagePreview(clickPosition: Int) {
        // The index is the adapter position, while urlList skips entries with an empty filePath;
        // since the add slot only sits at the end, a clicked filled item keeps the same index in
        // both.
        val imgPreviewFragment = ShowImageDialogFragment()
        val bundle = Bundle()
        bundle.putInt("index", clickPosition)
        val list = arrayListOf<String>()
        certificateImages?.forEach {
            if (!TextUtils.isEmpty(it.filePath)) {
                list.add(it.filePath)
            }
        }
        bundle.putStringArrayList("urlList", list)
        imgPreviewFragment.arguments = bundle
        imgPreviewFragment.showFromFragment(this, "ShowImageDialogFragment")
    }

    /**
     * 提交上传凭证
     */
    fun uploadCertificate() {
        // Only entries with an uploaded urlFilePath are sent, so the add slot is skipped.
        val list = arrayListOf<String>()
        certificateImages?.forEach {
            if (TextUtils.isEmpty(it.urlFilePath)) return@forEach
            list.add(it.urlFilePath)
        }
        // With no uploaded image, the certificate tip is shown as a toast and no request is made.
        if (list.isEmpty()) {
            showToastIfActive(getLanguageString(R.string.b2b_cert_tips, "b2b_offlineTransfer_certTips"))
            return
        }
        val notes = notesContent?.text?.toString()
        showProgressDialog()
        addHttpHandler(ShopRequests
            .createPayRecord(orderIdList, list, notes).request(ResponseHandler<Any>()
            , { _: ResponseInfo, resultData ->
                dismissProgressDialog()
                // Navigation and finishing run only when handleServerError returns true; otherwise
                // the user stays on this screen.
                if (resultData.handleServerError()) {
                    val router = ARouter.getInstance().build("/home/payment/payment_result")
                    router.withStringArrayList("orderIdList", orderIdList)
                    router.withString("payScene", "1")
                    router.navigation()
                    activity?.finish()
                }
            }, { e: HttpException, _: String? ->
                dismissProgressDialog()
                showNetFailure(e)
            }))
    }

    override fun onViewClicked(rootView: View) {
        // Only the example link is handled here; it opens the example dialog with image_type set
        // to 3.
        when (rootView.id) {
            R.id.tv_example -> {
                val dialog = AfterSaleExampleDialog()
                val bundle = Bundle()
                bundle.putInt("image_type", 3)
                dialog.arguments = bundle
                dialog.showFromFragment(this, "CertExample")
            }
            else -> { }
        }
    }

    override fun onImageReady(imgFile: File) {
        showProgressDialog()
        // Files go under pay/B2B/app/ plus the user account, in the private bucket; the outcome
        // comes back through onUploadResult or onUploadFailed, which close the progress dialog
        // opened here.
        val account = SettingsStore.getInstance().userAccount
        // 图片目录：pay/B2B/app/ + 用户账号
        val imagePath = buildUrlFileName("pay/B2B/app/$account")
        uploadImageOperate(imagePath, imgFile.path, "pay/B2B/app/$account", NetConfig.privateBucket)
    }

    companion object {
        private const val EXTRA_ORDER_ID_LIST = "order_id_list"
    }
}
