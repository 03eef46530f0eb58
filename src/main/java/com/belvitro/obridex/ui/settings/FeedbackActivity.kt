/*
 * Collects a feedback report and posts it: one of four category rows, a required text body, an
 * optional phone-or-email contact and attached images, then opens a success page. initViews binds
 * every lateinit view and builds the image grid, so it must run before initParams or initListeners
 * touch those views. Images move from the grid's empty placeholder tile to GetImageFragment, then
 * onImageReady starts an upload through the base class, and onUploadsFinished swaps the
 * placeholder for the uploaded image. feedbackType and selectedIcon hold the single chosen
 * category, which the category branches of widgetClick write and its submit branch reads.
 * coinsValue, filled by onCoinsTaskResult, is forwarded to the success page.
 */
package com.belvitro.obridex.ui.settings

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.bean.CoinsTaskBean
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.BaseOssActivity
import com.belvitro.obridex.adapters.FeedbackImageAdapter
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.bean.VersionBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.GetImageFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager as HttpClient
import java.io.File
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 意见反馈
 */
class FeedbackActivity : BaseOssActivity(), GetImageFragment.OnGetImgInterface {
    /**
     * Bound in initViews; reading any of these views before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleBar: CommonTitleBar
    /**
     * The bad, bill, system and other groups each have a clickable row, a selection icon, a title
     * and a tip; widgetClick switches on the row ids.
     */
    private lateinit var badCl: ConstraintLayout
    private lateinit var badSelectIv: ImageView
    private lateinit var badTitleTv: TextView
    private lateinit var badContentTv: TextView
    private lateinit var billCl: ConstraintLayout
    private lateinit var billSelectIv: ImageView
    private lateinit var billTitleTv: TextView
    private lateinit var billContentTv: TextView
    private lateinit var systemCl: ConstraintLayout
    private lateinit var systemSelectIv: ImageView
    private lateinit var systemTitleTv: TextView
    private lateinit var systemContentTv: TextView
    private lateinit var otherCl: ConstraintLayout
    private lateinit var otherSelectIv: ImageView
    private lateinit var otherTitleTv: TextView
    private lateinit var otherContentTv: TextView
    private lateinit var contentEt: EditText
    private lateinit var listRv: RecyclerView
    private lateinit var contactTv: TextView
    private lateinit var contactEt: EditText
    private lateinit var tipsCl: ConstraintLayout
    private lateinit var tipsTv: TextView
    private lateinit var submitTv: TextView

    /**
     * Nullable only because it is created in initViews. Its data holds uploaded images, followed
     * by one entry with empty paths that acts as the add-image tile whenever more images are
     * allowed.
     */
    private var imageAdapter: FeedbackImageAdapter? = null
    // 反馈积分值
    private var coinsValue: String = ""
    // 反馈类型
    private var feedbackType: String = ""
    /**
     * Icon currently shown as selected, kept so the next row click can clear it; null before the
     * first choice, hence the ?. calls.
     */
    private var selectedIcon: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Each label pairs a string resource with a key passed to getLanguageString; the contact label
     * gets a colon appended, which is the concatenation the SetTextI18n suppression covers.
     */
    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar.centerTextView?.text = getLanguageString(R.string.opinion_feedback, "member_setting_OpinionFeedback")
        badTitleTv.text = getLanguageString(R.string.feedback_bad_title, "member_setting_OpinionFeedbackBadTitle")
        badContentTv.text = getLanguageString(R.string.feedback_bad_tip, "member_setting_OpinionFeedbackBadTip")
        billTitleTv.text = getLanguageString(R.string.feedback_bill_title, "member_setting_OpinionFeedbackBillTitle")
        billContentTv.text = getLanguageString(R.string.feedback_bill_tip, "member_setting_OpinionFeedbackBillTip")
        systemTitleTv.text = getLanguageString(R.string.feedback_system_title, "member_setting_OpinionFeedbackSystemTitle")
        systemContentTv.text = getLanguageString(R.string.feedback_system_tip, "member_setting_OpinionFeedbackSystemTip")
        otherTitleTv.text = getLanguageString(R.string.feedback_other_title, "member_setting_OpinionFeedbackOtherTitle")
        otherContentTv.text = getLanguageString(R.string.feedback_other_tip, "member_setting_OpinionFeedbackOtherTip")
        contentEt.hint = getLanguageString(R.string.feedback_content_hint, "member_setting_OpinionFeedbackInputHint")
        contactTv.text = "${getLanguageString(R.string.feedback_contact, "member_setting_OpinionFeedbackContact")}:"
        contactEt.hint = getLanguageString(R.string.feedback_contact_hint, "member_setting_OpinionFeedbackContactHint")
        submitTv.text = getLanguageString(R.string.submit, "member_setting_OpinionFeedbackSubmit")
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        badCl = findViewById(R.id.cl_bad)
        badSelectIv = findViewById(R.id.iv_bad_select)
        badTitleTv = findViewById(R.id.tv_bad_title)
        badContentTv = findViewById(R.id.tv_bad_content)
        billCl = findViewById(R.id.cl_bill)
        billSelectIv = findViewById(R.id.iv_bill_select)
        billTitleTv = findViewById(R.id.tv_bill_title)
        billContentTv = findViewById(R.id.tv_bill_content)
        systemCl = findViewById(R.id.cl_system)
        systemSelectIv = findViewById(R.id.iv_system_select)
        systemTitleTv = findViewById(R.id.tv_system_title)
        systemContentTv = findViewById(R.id.tv_system_content)
        otherCl = findViewById(R.id.cl_other)
        otherSelectIv = findViewById(R.id.iv_other_select)
        otherTitleTv = findViewById(R.id.tv_other_title)
        otherContentTv = findViewById(R.id.tv_other_content)
        contentEt = findViewById(R.id.et_content)
        listRv = findViewById(R.id.rv_list)
        contactTv = findViewById(R.id.tv_contact)
        contactEt = findViewById(R.id.et_contact)
        tipsCl = findViewById(R.id.cl_tips)
        tipsTv = findViewById(R.id.tv_tips)
        submitTv = findViewById(R.id.tv_submit)

        // A 4-column grid whose list starts with a single entry of empty strings; an empty
        // filePath is what the click handler treats as the add-image tile.
        listRv.layoutManager = GridLayoutManager(this, 4)
        val dataList = ArrayList<UploadImageBean>()
        dataList.add(UploadImageBean("", ""))
        imageAdapter = FeedbackImageAdapter(this, dataList)
        listRv.adapter = imageAdapter
    }

    override fun initListeners() {
        titleBar.setListener(object : CommonTitleBar.TitleBarListener {
            override fun onClicked(v: View, action: Int, actionName: String?) {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish()
                }
            }
        })
        // This activity is the click listener for the rows and the submit button; widgetClick
        // holds the branches for their ids.
        badCl.setOnClickListener(this)
        billCl.setOnClickListener(this)
        systemCl.setOnClickListener(this)
        otherCl.setOnClickListener(this)
        // Tapping an image that already has a filePath does nothing; only the placeholder opens
        // GetImageFragment, whose file comes back through onImageReady.
        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_image -> {
                    val data = imageAdapter?.data
                    data?.get(position)?.let {
                        if (TextUtils.isEmpty(it.filePath)) {
                            GetImageFragment.launchForActivity(this)
                        }
                    }
                }
                // After the removal, a placeholder is re-added only when the list is empty or its
                // last item is a real image. Example: A, B, C, placeholder, delete B, giving A, C,
                // placeholder; the last item is empty, so nothing is added. With five images and
                // no placeholder, deleting one leaves four images and appends a placeholder.
                R.id.iv_delete -> {
                    imageAdapter?.remove(position)
                    imageAdapter?.data?.let {
                        if (it.size > 0) {
                            if (!TextUtils.isEmpty(it[it.size - 1].filePath)) {
                                imageAdapter?.addData(UploadImageBean("", ""))
                            } else Unit
                        } else {
                            imageAdapter?.addData(UploadImageBean("", ""))
                        }
                    }
                }
            }
        }
        submitTv.setOnClickListener(this)
    }

    override fun initData() {
        // This key names the feedback reward task; onCoinsTaskResult renders whatever task bean it
        // receives.
        requestCoinsTask("INTE_CUSTOMER_FEEDBACK_REWARD")
    }

    /**
     * Uploads the picked file under a path built from the stored user account, into the public
     * bucket. The progress dialog shown here is dismissed in onSignRequestDone or
     * onUploadsFinished.
     */
    override fun onImageReady(imgFile: File) {
        showProgressDialog()
        val account = SettingsStore.getInstance().userAccount
        val objKey = buildUrlFileName("shop/feedback/$account")
        uploadImage(objKey, imgFile.path, "shop/feedback/$account", NetConfig.publicBucket)
    }

    /**
     * Dismisses the dialog whatever isSuc is, so a failed signing step does not leave it showing.
     */
    override fun onSignRequestDone(isSuc : Boolean) {
        dismissProgressDialog()
    }

    /**
     * Only a fully successful upload changes the grid; otherwise the placeholder stays for another
     * try. Only beanList[0] is used, since each call here uploads one file.
     */
    override fun onUploadsFinished(beanList: List<UploadImageBean>, isAllSuccess: Boolean) {
        dismissProgressDialog()
        if (isAllSuccess) {
            imageAdapter?.let {
                it.data?.let { data ->
                    // 最后一项为选择图片按钮，所以需要移除
                    it.remove(data.size - 1)
                    // beanList中是收到返回的单张图片信息
                    it.addData(beanList[0])
                    // 上传5张后不再允许上传
                    if (data.size < 5) {
                        // data is the adapter's own list, so its size already counts the image
                        // just added. Example: four images plus the placeholder; removing the
                        // placeholder gives 4, adding the new image gives 5, and 5 < 5 fails, so
                        // the add tile disappears.
                        it.addData(UploadImageBean("", ""))
                    }
                }
            }
        }
    }

    override fun releaseResources() {

    }

    /**
     * Each category branch returns early when its code is already chosen. Without that return,
     * selectedIcon would be this same icon, and clearing it right after setting it would leave no
     * row selected. Otherwise it selects its own icon first, then clears the previous one and
     * stores its code.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.cl_bad -> {
                if (feedbackType == "FK_0001") return
                badSelectIv.isSelected = true
                selectedIcon?.isSelected = false
                selectedIcon = badSelectIv
                feedbackType = "FK_0001"
            }
            R.id.cl_bill -> {
                if (feedbackType == "FK_0002") return
                billSelectIv.isSelected = true
                selectedIcon?.isSelected = false
                selectedIcon = billSelectIv
                feedbackType = "FK_0002"
            }
            R.id.cl_system -> {
                if (feedbackType == "FK_0003") return
                systemSelectIv.isSelected = true
                selectedIcon?.isSelected = false
                selectedIcon = systemSelectIv
                feedbackType = "FK_0003"
            }
            R.id.cl_other -> {
                if (feedbackType == "FK_0004") return
                otherSelectIv.isSelected = true
                selectedIcon?.isSelected = false
                selectedIcon = otherSelectIv
                feedbackType = "FK_0004"
            }
            // Checks run in order (type, body text, contact); the first failure shows a toast and
            // stops the submit.
            R.id.tv_submit -> {
                if (TextUtils.isEmpty(feedbackType)) {
                    showToast(getLanguageString(R.string.feedback_type_warn, "member_setting_OpinionFeedbackTypeWarn"))
                    return
                }
                if (TextUtils.isEmpty(contentEt.text.toString().trim())) {
                    showToast(getLanguageString(R.string.feedback_contant_warn, "member_setting_OpinionFeedbackContantWarn"))
                    return
                }

                // An empty contact is allowed and sent as an empty string. A non-empty one must
                // normalize to a phone number or be a valid email.
                val contact = contactEt.text.toString().trim()
                if (TextUtils.isEmpty(contact)) {
                    submitFeedback(contact)
                } else {
                    // An empty result from normalizePhone is treated as not a phone number; if
                    // both checks pass, the phone form is sent.
                    var phone = ValidateUtils.normalizePhone(contact)
                    if (TextUtils.isEmpty(phone) && !ValidateUtils.isValidEmail(contact)) {
                        showToast(getLanguageString(R.string.feedback_contact_warn, "member_setting_OpinionFeedbackContactWarn"))
                        return
                    }
                    if (TextUtils.isEmpty(phone)) {
                        submitFeedback(contact);
                    } else {
                        // 手机号加国家区号前缀
                        phone = "66-$phone"
                        submitFeedback(phone)
                    }
                }
            }
        }
    }

    override fun onCoinsTaskResult(coinsTaskBean: CoinsTaskBean) {
        // The text is cleared first so that a repeated result replaces the tip instead of
        // appending a second copy. It is rebuilt as the localized message, a space, the reward
        // value in color, then a 15dp coin icon span.
        tipsCl.visibility = View.VISIBLE
        tipsTv.text = ""
        tipsTv.append(getLanguageString(R.string.feedback_coin_tips, "member_setting_OpinionFeedbackCoinTips"))
        // 添加空格
        tipsTv.append(" ")
        coinsValue = coinsTaskBean.integralValue
        val span = SpannableString(coinsValue);
        // The span covers the whole value, from 0 to its length.
        span.setSpan(ForegroundColorSpan(getColorCompat(R.color._FFFEAC2C)), 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tipsTv.append(span)
        val drawable =
            SpannableUtils.createImageSpanFromResource(this, R.drawable.ic_coins, DensityUtils.dpToPx(this, 15f))
        tipsTv.append(drawable)
    }

    // 意见反馈提交
    private fun submitFeedback(contact : String) {
        // The dialog shown here is dismissed in both the failure and the success callbacks.
        showProgressDialog()

        var images = ""
        // Joins the urlFilePath of each image, skipping the placeholder and any entry without a
        // URL, then trims the trailing comma: u1 and u2 give "u1,u2," and then "u1,u2". No images
        // leaves an empty string.
        imageAdapter?.data?.forEach {
            if (!TextUtils.isEmpty(it.urlFilePath)) {
                images += "${it.urlFilePath},"
            }
        }
        if (!TextUtils.isEmpty(images)) {
            images = images.substring(0, images.length - 1)
        }
        // The request goes through HttpClient and its handle is passed to addHttpHandler. The body
        // is the contact, the category code, the trimmed text and the joined image URLs.
        addHttpHandler(
                HttpClient.getInstance().post(CustomerApi.submitFeedback(
                        contact, feedbackType, contentEt.text.toString().trim(), images),
                        object :
                        ResultListener<ResponseHandler<VersionBean>> {
                            override fun onFailure(e: HttpException, toastMsg: String?) {
                                showNetFailure(e)
                                dismissProgressDialog()
                            }

                            override fun onSuccess(
                                responseInfo: ResponseInfo,
                                resultData: ResponseHandler<VersionBean>
                            ) {
                                dismissProgressDialog()
                                // Navigates to the success page with coinsValue and closes this
                                // screen only when handleServerError returns true. Otherwise the
                                // user stays here with all input intact and can submit again.
                                if (resultData.handleServerError()) {
                                    // 跳转反馈成功页面
                                    ARouter.getInstance().build("/home/mine/setting/feedback_success")
                                        .withString("coinsValue", coinsValue).navigation()
                                    finish()
                                }
                            }
                        }))
    }
}
