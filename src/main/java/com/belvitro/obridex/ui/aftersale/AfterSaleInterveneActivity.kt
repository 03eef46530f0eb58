/*
 * Lets the user ask the platform to step into an after-sale case by entering a description and
 * attaching images, then sending both to the server. initData reads afterSaleId from the intent.
 * Tapping an empty grid slot opens GetImageFragment. onImageReady uploads the chosen file, and
 * onUploadsFinished swaps the trailing empty slot for the uploaded bean. On submit, validateSubmit
 * checks the text and first image, then submitIntervene posts them; on success it posts event
 * 1107, opens the after-sale detail route and finishes. The adapter's list is the shared state: an
 * entry with an empty filePath is the "add image" slot, and it is only ever appended at the end.
 */
package com.belvitro.obridex.ui.aftersale

import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.adapters.AfterSaleRefundImageAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.dialog.ShowImageDialogFragment
import com.obridex.baselib.widget.CommonTitleBar
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.io.File
import java.util.ArrayList

/**
 * 申请平台介入
 */
class AfterSaleInterveneActivity : BaseOssActivity(), GetImageFragment.OnGetImgInterface {

    private var titleBar: CommonTitleBar? = null

    private var descriptionView: TextView? = null
    private var contentEditText: EditText? = null
    private var imageRecyclerView: RecyclerView? = null
    private var submitView: TextView? = null

    //售后Id
    private var afterSaleId: String = ""

    /**
     * Holds the uploaded images plus at most one trailing placeholder. It is built with 5, the
     * same count that onUploadsFinished checks before adding a new placeholder.
     */
    private var refundImageAdapter: AfterSaleRefundImageAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_aftersale_intervene
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        descriptionView = findViewById(R.id.tv_description)
        contentEditText = findViewById(R.id.et_content)
        imageRecyclerView = findViewById(R.id.rv_image)
        submitView = findViewById(R.id.tv_submit)

        imageRecyclerView?.layoutManager = GridLayoutManager(this,4)
        // Starts with a single placeholder so the grid shows an add slot before any image is
        // uploaded.
        val mdatas = arrayListOf(UploadImageBean("",""))
        refundImageAdapter =
            AfterSaleRefundImageAdapter(this, mdatas, 5)
        imageRecyclerView?.adapter = refundImageAdapter
    }

    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        refundImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {//删除
                    refundImageAdapter?.remove(position)
                    refundImageAdapter?.data?.also {
                        // After a removal, a placeholder is appended only if the last entry is a
                        // real image or the list is empty. For example, deleting one of five full
                        // slots leaves four images and adds a placeholder. If the last entry is
                        // already a placeholder, nothing is added, so two never appear.
                        if (it.size > 0) {
                            if (!TextUtils.isEmpty(it[it.size - 1].filePath)) {
                                refundImageAdapter?.addData(UploadImageBean("", ""))
                            }
                        } else {
                            refundImageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
                R.id.iv_image -> {//添加或查看图片
                    refundImageAdapter?.data?.let {
                        // position indexes the adapter's list directly, placeholder included.
                        val uploadImageBean = it[position]
                        if (uploadImageBean != null) {
                            if (TextUtils.isEmpty(uploadImageBean.filePath)) {

                                GetImageFragment.launchForActivity(this)
                            } else {
                                // Collects only real images. Because the placeholder always sits
                                // last, the tapped position still matches the same image's index
                                // in this filtered list.
                                val strUrls = ArrayList<String>()
                                refundImageAdapter?.data?.let { list ->
                                    list.forEach { bean ->
                                        if (!TextUtils.isEmpty(bean.filePath)) {
                                            strUrls.add(bean.filePath)
                                        }
                                    }
                                }

                                showImagePreview(position, strUrls)
                            }
                        }
                    }
                }
            }
        }

        // Registers the activity itself as the listener; widgetClick has the tv_submit branch.
        submitView?.setOnClickListener(this)
    }
    /**
     * 展示图片
     */
    private fun showImagePreview(i: Int, list: ArrayList<String>) {
        // An empty list opens no preview dialog.
        if (list.size > 0) {
            val showImageDialogFragment = ShowImageDialogFragment()
            val bundle = Bundle()
            bundle.putInt("index", i)
            bundle.putStringArrayList("urlList", list)
            showImageDialogFragment.arguments = bundle
            showImageDialogFragment.showFromActivity(this,"ShowImageDialogFragment")
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text =getLanguageString(R.string.after_sale_intervene,"order_afterSale_intervene")
        descriptionView?.text = getLanguageString(R.string.after_sale_intervene_desc,"order_afterSale_InterveneDesc")
        contentEditText?.hint = getLanguageString(R.string.after_sale_intervene_content_hint,"order_afterSale_InterveneContentHint")
        submitView?.text = getLanguageString(R.string.submit,"order_afterSale_RefundSubmit")
    }

    override fun initData() {
        val extras = intent?.extras
        if (extras != null) {
            // Falls back to an empty id when the extra is missing; submission still proceeds with
            // it.
            afterSaleId = extras.getString("afterSaleId","")
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_submit -> {
                if (validateSubmit()) {
                    submitIntervene()
                }
            }
        }
    }

    /**
     * 验证数据是否可以提交
     */
    private fun validateSubmit(): Boolean {
        // Text that is only whitespace fails because it is trimmed before the empty check.
        if (contentEditText?.text != null && !TextUtils.isEmpty(
                contentEditText?.text.toString().trim()
            )
        ) {
            val images = refundImageAdapter?.data
            if (images != null && images.isNotEmpty()) {
                // Only the first entry's urlFilePath is checked. Later entries do not affect
                // whether submission is allowed.
                val image = refundImageAdapter?.getItem(0)
                if (!TextUtils.isEmpty(image?.urlFilePath)) {
                    return true
                }
            }

            showToast(getLanguageString(R.string.after_sale_intervene_image_tips,"order_afterSale_InterveneImageTips"))
        } else {
            showToast(getLanguageString(R.string.after_sale_intervene_content_tips,"order_afterSale_InterveneContentTips"))
        }

        return false
    }

    /**
     * 提交平台介入
     */
    private fun submitIntervene() {
        // Disabled so a second tap cannot send a duplicate request. Both the failure and success
        // callbacks enable it again.
        submitView?.isEnabled = false
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.requestAfterSaleProof(
                    afterSaleId,
                    contentEditText?.text?.toString()?.trim()?.replace(",",""),
                    refundImageAdapter?.data
                )!!,
                object : ResultListener<ResponseHandler<*>> {
                    override fun onFailure(e: HttpException, errorMsg: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                        submitView?.isEnabled = true
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<*>
                    ) {
                        dismissProgressDialog()
                        submitView?.isEnabled = true
                        // Only when handleServerError returns true is the request treated as
                        // accepted. Otherwise the activity stays open for another try.
                        if (resultData.handleServerError()) {
                            showToast(getLanguageString(R.string.apply_success,"as_applyPlatformInvolve_success"))
                            // Broadcasts code 1107 with true before moving to the detail screen
                            // for the same afterSaleId.
                            EventPoster.postWhatWithObj(1107, true)

                            val route = ARouter.getInstance().build("/home/after_sale/detail")
                            route.withString("afterSaleId", afterSaleId)
                            route.navigation()

                            finish()
                        }
                    }
                })
        )
    }

    /**
     * Only beanList[0] is used. On failure the list is left unchanged, though the progress dialog
     * is still dismissed.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        dismissProgressDialog()
        if (success) {
            val datas = refundImageAdapter?.data
            if (datas != null) {
                // The last entry is the placeholder that was tapped, so it is removed before the
                // new image is appended.
                refundImageAdapter?.remove(datas.size - 1)
                refundImageAdapter?.addData(beanList[0])
                // The size is read after the remove and add. Example: two images plus a
                // placeholder is 3, then 2 after the remove, then 3 after the add; 3 < 5, so a
                // placeholder is added, giving 4. With four images plus a placeholder the count
                // returns to 5, so no placeholder is added.
                if (datas.size < 5) {
                    refundImageAdapter?.addData(UploadImageBean("", ""))
                }
            }
        }
    }

    /**
     * Closes the progress dialog opened in onImageReady.
     */
    override fun onSignRequestDone(isSuccess: Boolean) {
        dismissProgressDialog()
    }

    override fun onImageReady(imgFile: File) {
        // The dialog stays up until onUploadsFinished or onSignRequestDone dismisses it.
        showProgressDialog()

        // The user account becomes part of the object path, so each user's after-sale images share
        // one prefix. The same string is passed as both the name base and the directory, and the
        // upload goes to the private bucket.
        val userAccount = SettingsStore.getInstance().userAccount
        val request =
            buildUrlFileName("shop/customer/aftersales/$userAccount")
        uploadImage(
            request,
            imgFile.path,
            "shop/customer/aftersales/$userAccount",
            NetConfig.privateBucket
        )

    }
}
