/*
 * Shows a full-screen dialog that collects a proof image and two optional IDs, then posts them as
 * a join-activity request. The host registers a confirm listener for taps on the album placeholder
 * and a success action. After it gets an image, it passes the bean to showUploadImage, which
 * stores it and swaps the placeholder for a preview. The delete button reverts that swap, and
 * submit refuses to post while no bean is stored. The view fields are only assigned in
 * onViewCreated, so an earlier showUploadImage call stores the bean but changes no views.
 */
package com.belvitro.obridex.weight.dialog.ground

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.http.client.HttpManager
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.api2.CustomerApi
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class GroundPushApplyDialog : BaseDialogFragment() {

    /**
     * 上传凭证
     */
    private var uploadImage: UploadImageBean? = null

    /**
     * 添加相册
     */
    private var albumIcon: ImageView? = null
    private var albumText: TextView? = null

    /**
     * 凭证图片
     */
    private var imagePreview: ImageView? = null
    private var deleteButton: ImageView? = null

    /**
     * 点击回调
     */
    private var confirmListener: View.OnClickListener? = null

    /**
     * The listener receives whichever album view was tapped, icon or text, after fast-click
     * filtering; the dialog itself does not open any picker.
     */
    fun setConfirmListener(clickListener: View.OnClickListener) {
        this.confirmListener = clickListener
    }

    /**
     * 请求成功回调
     */
    interface ApplyCallback {
        fun onSuccess()
    }

    /**
     * Holds the lambda from setSuccessAction wrapped as an ApplyCallback; it stays null if the
     * host never sets one, and the success path then only dismisses.
     */
    private var successCallback: ApplyCallback? = null

    fun setSuccessAction(action: () -> Unit) {
        this.successCallback = object : ApplyCallback {
            override fun onSuccess() = action()
        }
    }

    /**
     * 上传图片回显
     */
    fun showUploadImage(uploadImage: UploadImageBean?) {
        // The bean is stored even when null, but the views change only for a non-null bean, so
        // passing null leaves the current preview or placeholder showing.
        this.uploadImage = uploadImage
        if (uploadImage != null) {
            imagePreview?.visibility = View.VISIBLE
            deleteButton?.visibility = View.VISIBLE
            albumIcon?.visibility = View.GONE
            albumText?.visibility=View.GONE
            // The preview loads filePath, while submit sends urlFilePath from the same bean.
            ImageLoader.loadUrl(this, uploadImage.filePath, imagePreview)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.module_dialog_ground_push_apply_layout, container, false)
    }

    /**
     * Tapping outside does not close the dialog; it closes only through the close button or a
     * successful submit.
     */
    override fun shouldCancelOnTouchOutside(): Boolean = false

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is started, so its size is set here; MATCH_PARENT
        // in both directions makes it fill the screen.
        dialog?.window?.let {
            it.attributes = it.attributes.apply {
                gravity = Gravity.CENTER
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        val bgView = view.findViewById<ImageView>(R.id.iv_bg)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val studentTitleView = view.findViewById<TextView>(R.id.tv_student)
        albumIcon = view.findViewById(R.id.iv_album)
        albumText = view.findViewById(R.id.tv_album)
        imagePreview = view.findViewById<ImageView>(R.id.iv_image)
        deleteButton = view.findViewById(R.id.iv_del)
        val fbTitleView = view.findViewById<TextView>(R.id.tv_fb)
        val fbEditView = view.findViewById<EditText>(R.id.et_fb)
        val lineTitleView = view.findViewById<TextView>(R.id.tv_line)
        val lineEditView = view.findViewById<EditText>(R.id.et_line)

        val submitIconView = view.findViewById<ImageView>(R.id.iv_confirm)
        val submitTextView = view.findViewById<TextView>(R.id.tv_confirm)

        //图片
        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_top, bgView)
        ImageLoader.loadResource(this, R.drawable.ic_ground_dialog_btn, submitIconView)
        //加粗
        TextStyleHelper.setFakeBold(studentTitleView, true)
        TextStyleHelper.setFakeBold(fbTitleView, true)
        TextStyleHelper.setFakeBold(lineTitleView, true)
        TextStyleHelper.setFakeBold(submitTextView, true)
        //语言包
        titleView?.text = getLanguageString(R.string.ground_dialog_upload_student_msg, "ground_activity_UploadStudentMsg")
        studentTitleView?.text = getLanguageString(R.string.ground_dialog_upload_student, "ground_activity_UploadStudentCard")
        albumText?.text = getLanguageString(R.string.after_sale_refund_upload_image, "order_afterSale_RefundUploadImage")
        fbTitleView?.text = getLanguageString(R.string.facebook_, "identity\$common\$facebook_label")
        lineTitleView?.text = getLanguageString(R.string.line_, "identity\$common\$line_label")
        submitTextView?.text = getLanguageString(R.string.ground_dialog_post_msg, "ground_activity_PostMsg")
        // Both ID fields share this one hint text.
        val languageIdLineHint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
        fbEditView?.hint = languageIdLineHint
        lineEditView?.hint = languageIdLineHint

        //监听
        closeView?.setOnClickListener {
            dismiss()
        }
        //相册
        albumIcon?.setOnClickListener {
            // The fast-click check drops repeated taps on the same view; the icon and text both
            // forward to the one confirm listener.
            if (!ClickUtil.instance.isFastClick(it)) {
                confirmListener?.onClick(it)
            }
        }
        albumText?.setOnClickListener {
            if (!ClickUtil.instance.isFastClick(it)) {
                confirmListener?.onClick(it)
            }
        }
        deleteButton?.setOnClickListener {
            if (!ClickUtil.instance.isFastClick(it)) {
                // Clearing the bean makes a later submit show the missing-image warning again,
                // until showUploadImage supplies a new one.
                uploadImage = null
                imagePreview?.visibility = View.GONE
                deleteButton?.visibility = View.GONE
                albumIcon?.visibility = View.VISIBLE
                albumText?.visibility=View.VISIBLE
            }
        }
        //提交
        submitTextView?.setOnClickListener {
            // Repeated submit taps return early, which keeps a second request from starting while
            // the first may still be running.
            if (ClickUtil.instance.isFastClick(it)) {
                return@setOnClickListener
            }
            // Only the image is required; the Facebook and Line fields are never checked and may
            // be sent empty.
            if (uploadImage == null) {
                showToast(getLanguageString(R.string.ground_dialog_upload_student_warn, "ground_activity_UploadStudentCardWarn"))
                return@setOnClickListener
            }
            val imgUrl = uploadImage?.urlFilePath
            // Both IDs are trimmed, so input of only spaces becomes an empty string.
            val facebookId = fbEditView?.text?.toString()?.trim()
            val lineId = lineEditView?.text?.toString()?.trim()
            submitApply(imgUrl, facebookId, lineId)
        }
    }

    private fun submitApply(imgUrl: String?, facebookId: String?, lineId: String?) {
        // The progress dialog is dismissed in both the failure and success callbacks below.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.applyJoinActivity(
                    imgUrl,
                    facebookId,
                    lineId
                )
                    , object : ResultListener<ResponseHandler<*>> {
                        override fun onFailure(e: HttpException, strMsg: String?) {
                            dismissProgressDialog()
                            showNetFailure(e)
                        }

                        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
                            dismissProgressDialog()
                            resultData.apply {
                                // The dialog closes and the success action runs only when
                                // handleServerError returns true; otherwise the dialog stays open
                                // with the entered values intact.
                                if (handleServerError()) {
                                    // Dismissing comes before the callback, so the host's action
                                    // runs after this dialog has been asked to close.
                                    this@GroundPushApplyDialog.dismiss()
                                    successCallback?.onSuccess()
                                }
                            }
                        }
                    }))
    }
}
