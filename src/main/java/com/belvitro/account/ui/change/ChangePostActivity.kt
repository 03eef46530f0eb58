/*
 * Runs the screen where a user applies to change their login phone by entering the old phone, the
 * new phone and an SMS code and attaching up to three certificate images. Typing, focus changes
 * and image picks all re-run the form check and set the next button's selected and enabled states.
 * Pressing next validates the fields, uploads the images into a date-named folder in the private
 * bucket, and then onUploadsFinished sends the apply request. imageAdapter's list and
 * imagePosition are shared state: a tapped slot records its index before the image picker opens,
 * and onImageReady writes the chosen file into that slot.
 */
package com.belvitro.account.ui.change

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.account.adapters.AccountImageAdapter
import com.belvitro.account.model.AccountImageItem
import com.belvitro.account.model.ChangePhoneBean
import com.belvitro.account.ui.base.BaseCodeActivity
import com.belvitro.account.widget.dialog.PhoneCertDialog
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.interfaces.AutoHideScrollListener
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.GetImageFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.alibaba.android.arouter.launcher.ARouter as Router
import app.http.client.HttpManager
import lib.view.tag.ChangeTagItem
import api.request.CustomerRequestFactory
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements OnGetImgInterface so the file chosen in GetImageFragment comes back through
 * onImageReady.
 */
class ChangePostActivity : BaseCodeActivity(), GetImageFragment.OnGetImgInterface {

    /**
     * These helpers take the activity as an argument so InputTextWatcher can reach the private
     * nextView and isFormFilled. The private extension functions run with the activity as receiver
     * and can use its private fields.
     */
    companion object {
        // 获取下一步按钮视图
        fun getNextView(activity: ChangePostActivity): TextView? {
            return activity.nextView
        }

        // 判断表单是否填写完整
        fun isSubmitReady(activity: ChangePostActivity): Boolean {
            return activity.isFormFilled()
        }

        // 处理输入框焦点变化
        private fun ChangePostActivity.onInputFocusChange(
            errorView: TextView?,
            lineView: View?,
            hasFocus: Boolean
        ) {
            // A shown error always makes the underline red. Otherwise a focused field gets the
            // dark line and an unfocused one gets light grey; for example, leaving a field with no
            // error turns it _FFE6E6E6.
            if (hasFocus) {
                if (errorView?.isShown == true) {
                    lineView?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else {
                    lineView?.setBackgroundColor(getColorCompat(R.color._FF333333))
                }
            } else if (errorView?.isShown == true) {
                lineView?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            } else {
                lineView?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
            }
        }

        // 添加图片按钮点击
        private fun ChangePostActivity.onAddImageClick(v: View) {
            // Each tap adds one blank slot while there are fewer than three. For example, starting
            // from the single fixed slot, two taps make three slots and hide the add button.
            val adapter = imageAdapter ?: return
            if (adapter.data.size < 3) {
                adapter.addData(createAddItem())
                if (adapter.data.size >= 3) {
                    setAddImageVisible(false)
                }
            }
        }

        // 图片列表子项点击
        private fun ChangePostActivity.onImageItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            when (view.id) {
                R.id.iv_del -> {
                    val item = imageAdapter?.getItem(position) ?: return
                    // A deletable slot with no image is removed and the add button comes back. A
                    // slot that holds an image, or the fixed first slot, only has its path
                    // cleared, so the slot stays in the list.
                    if (item.isDeletable) {
                        if (TextUtils.isEmpty(item.imagePath)) {
                            imageAdapter?.removeAt(position)
                            setAddImageVisible(true)
                        } else {
                            imageAdapter?.getItem(position)?.imagePath = ""
                            imageAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        imageAdapter?.getItem(position)?.imagePath = ""
                        imageAdapter?.notifyDataSetChanged()
                    }
                    // Clearing an image can leave no image in the list, so the next button state
                    // is computed again.
                    val ready = isSubmitReady(this)
                    getNextView(this)?.isSelected = ready
                    getNextView(this)?.isEnabled = ready
                }

                R.id.iv_camera, R.id.v_control -> {
                    // The slot index is stored before the picker opens so that onImageReady knows
                    // which item gets the file.
                    imagePosition = position
                    GetImageFragment.launchForActivity(this)
                }
            }
        }
    }

    private var titleBar: CommonTitleBar? = null
    private var tipsView: TextView? = null

    private var headImage: ImageView? = null
    private var phoneView: TextView? = null
    private var nameView: TextView? = null

    private var oldPhoneView: TextView? = null
    private var oldPhoneInput: EditText? = null
    private var oldPhoneLine: View? = null
    private var oldPhoneError: TextView? = null

    private var newPhoneView: TextView? = null
    private var newPhoneInput: EditText? = null
    private var newPhoneLine: View? = null
    private var newPhoneError: TextView? = null

    private var codeView: TextView? = null
    private var sendCodeView: TextView? = null
    private var codeInput: EditText? = null
    private var codeLine: View? = null
    private var codeError: TextView? = null
    private var codeBlank: View? = null

    private var imageTitleView: TextView? = null
    private var imageList: RecyclerView? = null
    private var addImageView: ImageView? = null

    private var nextView: TextView? = null

    /**
     * Read from the intent in initData and passed unchanged to the apply request; it stays null if
     * the extra is absent.
     */
    private var phoneBean: ChangePhoneBean? = null
    private var imageAdapter: AccountImageAdapter? = null
    /**
     * Index of the slot waiting for a picked image; it starts at 0, the fixed first slot.
     */
    private var imagePosition = 0


    override fun releaseResources() {}

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tipsView = findViewById(R.id.tv_tips)

        headImage = findViewById(R.id.iv_head)
        phoneView = findViewById(R.id.tv_phone)
        nameView = findViewById(R.id.tv_name)

        oldPhoneView = findViewById(R.id.tv_phone_old)
        oldPhoneInput = findViewById(R.id.et_phone_old)
        oldPhoneLine = findViewById(R.id.v_phone_old_line)
        oldPhoneError = findViewById(R.id.tv_phone_old_error)

        newPhoneView = findViewById(R.id.tv_phone_new)
        newPhoneInput = findViewById(R.id.et_phone_new)
        newPhoneLine = findViewById(R.id.v_phone_new_line)
        newPhoneError = findViewById(R.id.tv_phone_new_error)

        codeView = findViewById(R.id.tv_code)
        sendCodeView = findViewById(R.id.tv_send)
        codeInput = findViewById(R.id.et_code)
        codeLine = findViewById(R.id.v_code_line)
        codeError = findViewById(R.id.tv_code_error)
        codeBlank = findViewById(R.id.v_code_blank)

        imageTitleView = findViewById(R.id.tv_image_title)
        imageList = findViewById(R.id.rv_list)
        addImageView = findViewById(R.id.iv_add)

        nextView = findViewById(R.id.tv_next)

        TextStyleHelper.setFakeBold(phoneView, true)
        TextStyleHelper.setFakeBold(nextView, true)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        imageList?.layoutManager = layoutManager
        imageList?.addOnScrollListener(AutoHideScrollListener(this))

        // The list starts with one non-deletable slot built by createImageItems; initListeners
        // attaches its child-click handler to this adapter, so the adapter must exist before that
        // runs.
        imageAdapter = AccountImageAdapter(this, createImageItems())
        imageList?.adapter = imageAdapter
    }


    override fun initListeners() {
        titleBar?.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, extra: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })

        // Each field gets a watcher that shows its title and refreshes the next button, plus a
        // focus listener that recolours its underline from the matching error view.
        bindInputWatcher(oldPhoneView, oldPhoneInput, oldPhoneLine, oldPhoneError)
        bindInputWatcher(newPhoneView, newPhoneInput, newPhoneLine, newPhoneError)
        bindInputWatcher(codeView, codeInput, codeLine, codeError)

        // The activity itself listens for clicks on these two views, and widgetClick handles both
        // ids.
        sendCodeView?.setOnClickListener(this)
        nextView?.setOnClickListener(this)

        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            onImageItemChildClick(adapter, view, position)
        }
        addImageView?.setOnClickListener { view ->
            onAddImageClick(view)
        }
    }

    private fun bindInputWatcher(titleView: TextView?, input: EditText?, line: View?, errorView: TextView?) {
        input?.addTextChangedListener(InputTextWatcher(input, titleView, this))
        input?.setOnFocusChangeListener { _, hasFocus ->
            onInputFocusChange(errorView, line, hasFocus)
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.change_phone, "login_changePhone_title")
        tipsView?.text = getLanguageString(R.string.change_phone_tip, "change_phone_confirm_account_tip")

        // The shared error template has a {T} placeholder, and each field's own title replaces it
        // so every error names its field.
        val errorFormat = getLanguageString(R.string.change_phone_error_style, "login_changePhone_errorStyle")

        val oldTitle = getLanguageString(R.string.appeal_origin_phone, "change_phone_old_phone")
        oldPhoneView?.text = oldTitle
        oldPhoneInput?.hint = oldTitle
        oldPhoneError?.text = errorFormat.replace("{T}", oldTitle)

        val newTitle = getLanguageString(R.string.appeal_new_phone, "change_phone_new_phone")
        newPhoneView?.text = newTitle
        newPhoneInput?.hint = newTitle
        newPhoneError?.text = errorFormat.replace("{T}", newTitle)

        val codeTitle = getLanguageString(R.string.account_sms_code, "member\$set_phone\$verification_code")
        codeView?.text = codeTitle
        codeInput?.hint = codeTitle
        codeError?.text = errorFormat.replace("{T}", codeTitle)

        sendCodeView?.text = getLanguageString(R.string.btn_retrieve_smscode, "login\$common\$verification_code_button_normal")
        nextView?.text = getLanguageString(R.string.auth_next, "identity\$common\$next_button")

        // The example text and the question-mark icon share this listener, so either one opens the
        // same PhoneCertDialog.
        val clickListener = object : ChangeTagItem.ClickListener {
            override fun onClick(view: View?) {
                PhoneCertDialog().showFromActivity(this@ChangePostActivity, "PhoneCert")
            }
        }
        val exampleTag = ChangeTagItem("{T1}", getLanguageString(R.string.common_example, "common_common_example"))
        exampleTag.textSize = DensityUtils.spToPx(this, 13.0f)
        exampleTag.textColor = getColorCompat(R.color._FF3777DD)
        exampleTag.listener = clickListener

        val faqTag = ChangeTagItem("{T2}", getDrawableCompat(R.drawable.ic_q_mark_blue), DensityUtils.dpToPx(this, 13.0f))
        faqTag.listener = clickListener

        // The tags replace {T1} and {T2} in the title string, so the example link and then the
        // icon follow the upload title after two spaces.
        SpanTextFormatter.setTextWithConfigArray(
            imageTitleView,
            getLanguageString(R.string.change_phone_upload_phone_cert, "login_changePhone_UploadPhoneCert") + "  {T1} {T2}",
            exampleTag,
            faqTag
        )
    }

    override fun initData() {
        // If the bean or its accountBean is missing, the avatar, phone and name views keep what
        // the layout gave them.
        phoneBean = intent.getParcelableExtra("extra_key_bean")
        phoneBean?.let { bean ->
            bean.accountBean?.let { account ->
                ImageLoader.loadCircle(
                    this,
                    ImageLoader.resolveImageUrl(account.headerUrl),
                    headImage,
                    R.drawable.ic_personal_profile
                )
                phoneView?.text = account.phoneNumber
                nameView?.text = account.nickName
            }
        }
    }

    /**
     * getOrNull skips the update when imagePosition no longer points at a slot, for example after
     * that slot was deleted while the picker was open.
     */
    override fun onImageReady(imgFile: File) {
        imageAdapter?.let { adapter ->
            adapter.data.getOrNull(imagePosition)?.let { item ->
                item.imagePath = imgFile.path
                imageAdapter?.notifyDataSetChanged()
                val ready = isSubmitReady(this)
                getNextView(this)?.isSelected = ready
                getNextView(this)?.isEnabled = ready
            }
        }
    }

    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.tv_next -> {
                // Field checks run first and stop at the first bad field. The image check then
                // shows a toast if no slot has a path. The progress dialog and upload start only
                // when both pass.
                if (validateInputs() && checkImagesReady()) {
                    showProgressDialog()
                    // One yyyyMMdd string sets both the upload folder and the folder used in every
                    // file name, so the files land where the path says.
                    val dateText = SimpleDateFormat("yyyyMMdd").format(Date())
                    uploadImages(buildUploadBeans(dateText), "cif/cert/$dateText", NetConfig.privateBucket)
                }
            }

            R.id.tv_send -> {
                // The send-code button checks only the new phone. An empty value or one that
                // normalizePhone reduces to empty marks the field red. Only a normalized number,
                // with the same prefix that submitApply uses, is sent.
                val phone = newPhoneInput?.text?.toString()?.trim() ?: ""
                if (TextUtils.isEmpty(phone)) {
                    showToast(getLanguageString(R.string.new_phone, "member\$change_phone\$new_phone_placeholder"))
                    newPhoneError?.visibility = View.VISIBLE
                    newPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else if (TextUtils.isEmpty(ValidateUtils.normalizePhone(phone))) {
                    toast(getLanguageString(R.string.phone_number_wrong, "member\$change_phone\$new_phone_format_error"))
                    newPhoneError?.visibility = View.VISIBLE
                    newPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
                } else {
                    newPhoneError?.visibility = View.GONE
                    newPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
                    getValidateCode("66-" + ValidateUtils.normalizePhone(phone), "PN0001")
                }
            }
        }
    }

    /**
     * A failed upload only closes the dialog. On success the dialog stays open through
     * submitApply, whose two callbacks each close it.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, success: Boolean) {
        if (success) {
            submitApply(beanList)
        } else {
            dismissProgressDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun shouldKeepTickText(millisUntilFinished: Long): Boolean {
        // Seconds are found by integer division, so 59999 ms shows as 59; the button uses the
        // dimmer background while counting down.
        sendCodeView?.text = getLanguageString(R.string.change_phont_left_time, "change_phone_code_left_time").replace("{T}", (millisUntilFinished / 1000).toString())
        sendCodeView?.setBackgroundResource(R.drawable.shape_solid_29f34602_corners_20dp)
        sendCodeView?.setTextColor(getColorCompat(R.color.cl_white))
        return true
    }

    override fun shouldKeepButtonText(): Boolean {
        // When the countdown ends, the retry text and the solid background come back.
        sendCodeView?.text = getLanguageString(R.string.time_delay, "login\$common\$verification_code_button_counting")
        sendCodeView?.setBackgroundResource(R.drawable.shape_solid_f34602_corners_20dp)
        sendCodeView?.setTextColor(getColorCompat(R.color.cl_white))
        return true
    }

    override fun getCountdownView(): TextView? {
        return sendCodeView
    }

    override fun getLayoutId(): Int = R.layout.activity_change_post

    override fun getPageReferrer(): String = "change_phone_apply"

    override fun onSignRequestDone(success: Boolean) {
        dismissProgressDialog()
    }

    /**
     * Both phones go through the same trim, normalizePhone and prefix steps as the send-code
     * request, so the number that got the code matches the one submitted.
     */
    private fun submitApply(resultList: List<UploadImageBean>) {
        addHttpHandler(HttpManager.getInstance().post(
            CustomerRequestFactory.updateLoginPhoneApplyRequest(
                phoneBean,
                "66-" + ValidateUtils.normalizePhone(oldPhoneInput?.text?.toString()?.trim()),
                "66-" + ValidateUtils.normalizePhone(newPhoneInput?.text?.toString()?.trim()),
                codeInput?.text?.toString()?.trim(),
                resultList
            ),
            object : ResultListener<ResponseHandler<*>> {
                override fun onFailure(httpException: HttpException, msg: String?) {
                    showNetFailure(httpException)
                    dismissProgressDialog()
                }

                override fun onSuccess(responseInfo: ResponseInfo, response: ResponseHandler<*>) {
                    dismissProgressDialog()
                    // The app goes to the result page with apply_flag set and closes this screen
                    // only when handleServerError returns true; otherwise the user stays here with
                    // the dialog already closed.
                    if (response.handleServerError()) {
                        val postcard = Router.getInstance().build("/home/login/change_result")
                        postcard.withBoolean("apply_flag", true)
                        postcard.navigation()
                        finish()
                    }
                }
            }
        ))
    }

    /**
     * Checks the old phone, then the new phone, then the code, and returns false at the first
     * failure after showing a toast and marking that field red. Each field that passes has its
     * error hidden and its line set back to grey, so an earlier error does not stay on screen.
     */
    private fun validateInputs(): Boolean {
        val oldPhone = oldPhoneInput?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(oldPhone)) {
            showToast(getLanguageString(R.string.new_phone, "member\$change_phone\$new_phone_placeholder"))
            oldPhoneError?.visibility = View.VISIBLE
            oldPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        }

        oldPhoneError?.visibility = View.GONE
        oldPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))

        if (TextUtils.isEmpty(ValidateUtils.normalizePhone(oldPhone))) {
            toast(getLanguageString(R.string.phone_number_wrong, "member\$change_phone\$new_phone_format_error"))
            oldPhoneError?.visibility = View.VISIBLE
            oldPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        }

        oldPhoneError?.visibility = View.GONE
        oldPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))

        val newPhone = newPhoneInput?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(newPhone)) {
            showToast(getLanguageString(R.string.new_phone, "member\$change_phone\$new_phone_placeholder"))
            newPhoneError?.visibility = View.VISIBLE
            newPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        }

        newPhoneError?.visibility = View.GONE
        newPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))

        if (TextUtils.isEmpty(ValidateUtils.normalizePhone(newPhone))) {
            toast(getLanguageString(R.string.phone_number_wrong, "member\$change_phone\$new_phone_format_error"))
            newPhoneError?.visibility = View.VISIBLE
            newPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        }

        newPhoneError?.visibility = View.GONE
        newPhoneLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))

        val code = codeInput?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(code)) {
            showToast(getLanguageString(R.string.login_sms_hint, "login\$common\$verification_code_placeholder"))
            codeError?.visibility = View.VISIBLE
            codeLine?.setBackgroundColor(getColorCompat(R.color._FFDD4137))
            return false
        }

        codeError?.visibility = View.GONE
        codeLine?.setBackgroundColor(getColorCompat(R.color._FFE6E6E6))
        return true
    }

    /**
     * Needs the same three fields as validateInputs but checks only that each is non-empty, not
     * its format, and shows nothing. It also needs at least one image. The watcher and image
     * handlers use it to drive the next button.
     */
    private fun isFormFilled(): Boolean {
        val oldPhone = oldPhoneInput?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(oldPhone)) {
            return false
        }

        val newPhone = newPhoneInput?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(newPhone)) {
            return false
        }

        val code = codeInput?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(code)) {
            return false
        }

        if (!checkImagesReady(false)) {
            return false
        }
        return true
    }

    private fun checkImagesReady(showToast: Boolean = true): Boolean {
        // True when any slot has a non-empty path; a null adapter counts as not ready.
        val ready = imageAdapter?.data?.any { item: AccountImageItem -> !TextUtils.isEmpty(item.imagePath) } ?: false
        if (!ready && showToast) {
            showToast(getLanguageString(R.string.change_phone_upload_phone_cert, "login_changePhone_UploadPhoneCert"))
        }
        return ready
    }

    /**
     * Makes one bean per adapter item, in list order, each with a file name built under the same
     * dated folder.
     */
    private fun buildUploadBeans(dateText: String): List<UploadImageBean> {
        val result = arrayListOf<UploadImageBean>()
        imageAdapter?.data?.forEach { item ->
            result.add(UploadImageBean(buildUrlFileName("cif/cert/$dateText"), item.imagePath))
        }
        return result
    }

    /**
     * The first slot is marked non-deletable so the delete icon can only clear its image, never
     * remove it.
     */
    private fun createImageItems(): MutableList<AccountImageItem> {
        val items = arrayListOf<AccountImageItem>()
        items.add(createAddItem().apply {
            isDeletable = false
        })
        return items
    }

    /**
     * Every slot, including the fixed first one, uses the same placeholder icon and label.
     */
    private fun createAddItem(): AccountImageItem = AccountImageItem(
        R.drawable.ic_account_change_phone,
        getLanguageString(R.string.change_phone_phone_cert, "login_changePhone_PhoneCert")
    )

    private fun setAddImageVisible(visible: Boolean) {
        addImageView?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
