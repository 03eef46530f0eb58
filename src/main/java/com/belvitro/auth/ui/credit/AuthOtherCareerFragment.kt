/*
 * Drives one step of a multi-step form: the user picks an education level from a server
 * dictionary, types a company name with live suggestions from a whitelist query, enters a net
 * wage, and attaches proof images of one of two kinds (salary slip or bank flow). On open,
 * onMsgSuccess fills the fields from the saved message and requests any saved images, and initData
 * reads the per-type example video URLs. The shared imageType field decides the labels, tips,
 * example video, image bean codes, record page name and the JSON keys that onSubmit sends. Adding
 * an image may first show the example video dialog. On submit, bindStatusThen runs before the
 * payload is built and handed to dealApply. The companySelected flag and the cancellable
 * companyRequest keep the suggestion list in step with the company field.
 */
package com.belvitro.auth.ui.credit

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.auth.adapters.AuthCompanyAdapter
import com.belvitro.auth.bean.AuthBindStatusBean
import com.belvitro.auth.bean.AuthCompanyBean
import com.belvitro.auth.bean.AuthImageBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.auth.weight.dialog.AuthCareerVideoDialog
import com.belvitro.auth.weight.dialog.AuthOtherCareerDialog
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.TitledPointsDialog
import com.belvitro.common.ui.dialog.TitledTipsDialog
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecordCountUtils
import com.belvitro.obridex.weight.GetImageFragment
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.KeyboardHeightWatcher
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.utils.request
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpCall
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.util.JsonBuilder
import app.http.client.HttpManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The base fragment supplies the image list, the dialogs, submission and the record helpers; this
 * class supplies the career fields and the choice between salary slip and bank flow.
 */
class AuthOtherCareerFragment : AuthBaseFragment() {
    private var wageTitle: TextView? = null
    private var companyTitle: TextView? = null
    private var tipsText: TextView? = null
    private var exampleText: TextView? = null

    private var companyEdit: EditText? = null
    private var wageEdit: EditText? = null
    private var addText: TextView? = null
    private var exampleVideoText: TextView? = null
    private var exampleImageText: TextView? = null
    private var companyCard: CardView? = null
    private var companyRecycler: RecyclerView? = null
    private var educationTitle: TextView? = null
    private var educationText: TextView? = null
    private var workIncomeText: TextView? = null
    
    private var exampleVideoView: View? = null
    private var exampleImageView: View? = null
    private var exampleVideoGroup: Group? = null


    private var educationList: MutableList<DictionaryBean>? = null
    private var educationDialog: SelectDictionaryBottomDialog? = null
    /**
     * Copied from the activity's bindingDone in initData. When true, bindStatusThen skips its
     * network request and runs the submit callback at once.
     */
    private var localDataOnly = false
    private var imageType = 2 // 图片类型：1=工资单,2=流水
    /**
     * Read from the activity's creditIncomeVideo JSON. While it stays null or empty, the example
     * video group stays hidden and interceptImageAdd goes straight to the image picker.
     */
    private var salarySlipVideoUrl: String? = null
    private var bankFlowVideoUrl: String? = null
    /**
     * Set when a saved salary slip file type is loaded or when the video progress callback passes
     * its threshold. Once true, adding an image no longer routes through the video dialog for this
     * type.
     */
    private var salarySlipUploaded = false
    private var bankFlowUploaded = false
    private var companyAdapter: AuthCompanyAdapter? = null
    /**
     * Holds the latest whitelist query so that a new keystroke, an item pick or releaseResources
     * can cancel it before a stale result fills the list.
     */
    private var companyRequest: HttpCall? = null
    /**
     * One-shot suppression flag. Setting it to false makes the next afterTextChanged skip the
     * query and reset it to true, so text set by code does not trigger a lookup.
     */
    private var companySelected = true
    private var keyboardHelper: KeyboardHeightWatcher? = null

    private var topBgView: View? = null
    private var educationLayout: LinearLayout? = null
    private var educationBlank: View? = null
    private var companyBlank: View? = null
    private var blankView: View? = null
    /**
     * Holds the dictId of the chosen education. It is sent as workEducationId and preselects the
     * dialog. It stays empty until the user picks an item or a saved message supplies one.
     */
    private var educationId = ""

    override fun getReferrer(): String = "auth_career"

    override fun getLayoutId(): Int = R.layout.fragment_auth_other_career

    /**
     * Only binds views. Labels and hints are set later in initData, and the adapter is created
     * only when a context is attached, so companyAdapter can stay null.
     */
    override fun initViews(v: View) {
        super.initViews(v)
        topBgView = v.findViewById(R.id.v_top_bg)
        educationLayout = v.findViewById(R.id.ll_education)
        educationTitle = v.findViewById(R.id.tv_education_title)
        educationText = v.findViewById(R.id.tv_education)
        educationBlank = v.findViewById(R.id.v_education_blank)
        val layout_company = v.findViewById<LinearLayout>(R.id.ll_company)
        companyTitle = v.findViewById(R.id.tv_company_title)
        companyEdit = v.findViewById(R.id.et_company)
        companyBlank = v.findViewById(R.id.v_company_blank)
        wageTitle = v.findViewById(R.id.tv_wage_income_title)
        wageEdit = v.findViewById(R.id.et_wage_income)
        addText = v.findViewById(R.id.tv_add)
        exampleText = v.findViewById(R.id.tv_example)
        exampleVideoText = v.findViewById(R.id.tv_example_video)
        exampleImageText = v.findViewById(R.id.tv_example_image)
        exampleVideoView = v.findViewById(R.id.v_example_video)
        exampleImageView = v.findViewById(R.id.v_example_image)
        exampleVideoGroup = v.findViewById(R.id.group_example_video)
        tipsText = v.findViewById(R.id.tv_tips)
        blankView = v.findViewById(R.id.v_blank)
        companyCard = v.findViewById(R.id.cv_company)
        companyRecycler = v.findViewById(R.id.rv_company)
        TextStyleHelper.setFakeBold(addText, true)
        context?.let { ctx ->
            companyRecycler?.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            // The adapter starts with no data. setCompanyData later replaces its list with each
            // query result.
            companyAdapter = AuthCompanyAdapter(null)
            companyRecycler?.adapter = companyAdapter
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListeners(v: View) {
        super.initListeners(v)
        educationLayout?.setOnClickListener(this)
        exampleVideoView?.setOnClickListener(this)
        exampleImageView?.setOnClickListener(this)
        
        // 添加EditText文本变化监听，进行模糊查询
        companyEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                // A pick from the list or a code prefill set the flag to false just before
                // setText. That change is consumed here, so the chosen name does not reopen
                // suggestions.
                if (!companySelected) {
                    companySelected = true
                    return
                }
                val content = s?.toString()?.trim() ?: ""
                if (TextUtils.isEmpty(content)) {
                    companyRequest?.cancel()
                    setCompanyData(null)
                } else {
                    companyRequest?.cancel()
                    queryCompany(content)
                }
            }
        })
        
        // Picking a suggestion cancels any in-flight query, puts the name in the field with
        // suppression armed, and restores the full layout.
        companyAdapter?.setOnItemClickListener { _, _, position ->
            val item = companyAdapter?.data?.getOrNull(position)
            item?.let { company ->
                companyRequest?.cancel()
                companySelected = false
                companyEdit?.setText(company.companyName)
                setCompanyListVisible(false)
            }
        }
        // Returning false lets the touch go on to the views below, so touching the blank area only
        // closes the suggestion list.
        blankView?.setOnTouchListener { _, event ->
            if (event.action != MotionEvent.ACTION_UP) {
                setCompanyListVisible(false)
            }
            false
        }
        
        // 监听键盘高度变化
        val activity = activity
        // The watcher needs the activity's content view, so it is built only under
        // AuthMainMsgActivity and reused after that. clearListeners runs before addListener so
        // repeated initListeners calls do not stack callbacks.
        if (activity is AuthMainMsgActivity) {
            if (keyboardHelper == null) {
                keyboardHelper = KeyboardHeightWatcher(activity.getContentView(), activity)
            }
            keyboardHelper?.let { watcher ->
                watcher.clearListeners()
                watcher.addListener(object : KeyboardHeightWatcher.KeyboardStateListener {
                    override fun onShow(keyboardHeight: Int) {
                        // The compact layout is used only for the company field. The keyboard
                        // opening for the wage field leaves the page as it is.
                        if (companyEdit?.hasFocus() == true) {
                            setPointsOperateVisible(true)
                        }
                    }
                    
                    override fun onHide() {
                        // 软键盘关闭且公司列表未显示时，恢复页面布局
                        if (companyCard?.visibility != View.VISIBLE) {
                            setCompanyListVisible(false)
                        }
                    }
                })
            }
        }
    }

    /**
     * No separate fetch happens here. Prefill comes from the auth message already held by the base
     * class.
     */
    override fun loadData() {
        onMsgSuccess()
    }

    override fun initData(v: View) {
        educationText?.hint = getLanguageString(R.string.auth_select, "identity\$common\$select")
        val hint = getLanguageString(R.string.live_pusher_tcoin_input, "liveBroadcast_voucher_issueNumberInputTips")
        companyEdit?.hint = hint
        wageEdit?.hint = hint
        educationTitle?.text = getLanguageString(R.string.auth_education, "identity\$common\$education_label")
        companyTitle?.text = getLanguageString(R.string.auth_add_company, "identity\$common\$organization_name_label")
        wageTitle?.text = getLanguageString(R.string.auth_wage_income, "identity_common_WageIncome")
        
        // The video URLs must be read before updateImageTip runs, because that call decides
        // whether the example video group is visible.
        val mainActivity = activity
        if (mainActivity is AuthMainMsgActivity) {
            localDataOnly = mainActivity.bindingDone
            try {
                val s = mainActivity.creditIncomeVideo
                if (!TextUtils.isEmpty(s)) {
                    val jsonObject = JSONObject(s)
                    // The keys match the workFileType values that onSubmit sends: the first
                    // belongs to salary slip (imageType 1), the second to bank flow (imageType 2).
                    // Missing keys give empty strings, so the video stays hidden.
                    salarySlipVideoUrl = jsonObject.optString("33554432")
                    bankFlowVideoUrl = jsonObject.optString("134217728")
                }
            } catch (e: Exception) {
            }
        }
        updateImageTip("")
        exampleText?.text = getLanguageString(R.string.common_example, "common_common_example")
        exampleVideoText?.text = getLanguageString(R.string.video, "identity_common_ExampleVideo")
        exampleImageText?.text = getLanguageString(R.string.im_image, "identity_common_ExampleImage")
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_image -> showImageTypeDialog()
            R.id.ll_education -> {
                // The dictionary is fetched on the first tap only. Later taps reuse the cached
                // list and show the dialog at once.
                if (educationList == null) {
                    loadEducationDictionary("n", "")
                } else {
                    showEducationDialog()
                }
            }
            R.id.v_example_video -> showVideoDialog()
            // The current imageType is passed so the example dialog can show the sample for the
            // kind of proof now selected.
            R.id.v_example_image -> {
                val dialog = AuthOtherCareerDialog()
                val bundle = Bundle()
                bundle.putInt("image_type", imageType)
                dialog.arguments = bundle
                dialog.showFromFragment(this, "AuthOtherCareer")
            }
            else -> {}
        }
    }

    /**
     * onSuccess only fills the list when the status is success. A failed status leaves the
     * previous suggestions as they are.
     */
    private fun queryCompany(company: String) {
        companyRequest = AuthRequests.queryCompanyWhitelist(company).request(ResponseHandler<MutableList<AuthCompanyBean>>(),
            onSuccess = { _, result ->
                if (result.status.isSuccess) {
                    setCompanyData(result.data)
                }
            })
    }

    private fun loadEducationDictionary(type: String, industryId: String) {
        showProgressDialog()
        // The dictionary code follows the UI language. Any language other than "th", "en" or "cn"
        // falls back to the Thai dictionary.
        val dictCode = when (LocalizedStrings.getLanguage()) {
            "th" -> "base_education_th-TH"
            "en" -> "base_education_en-US"
            "cn" -> "base_education_zh-CN"
            else -> "base_education_th-TH"
        }
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.queryAreaLinkage(dictCode, type, industryId), object : ResultListener<ResponseHandler<MutableList<DictionaryBean>>> {
            override fun onFailure(e: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(e)
            }

            override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<MutableList<DictionaryBean>>) {
                dismissProgressDialog()
                // The dialog opens only when handleServerError returns true and data is present.
                // Otherwise educationList stays null and the next tap fetches again.
                if (result.handleServerError()) {
                    educationList = result.data
                    if (educationList != null) {
                        showEducationDialog()
                    }
                }
            }
        }))
    }

    /**
     * 显示图片类型选择对话框
     */
    private fun showImageTypeDialog() {
        val imageList = ArrayList<DictionaryBean>()
        // 工资单
        imageList.add(DictionaryBean("1", getLanguageString(R.string.auth_point_occ_month_image, "identity_common_SalarySlip")))
        // 流水
        imageList.add(DictionaryBean("2", getLanguageString(R.string.auth_point_occ_cost_image, "Identity_common_BankFlow")))
        val bundle = Bundle()
        bundle.putParcelableArrayList("bean_list", imageList)
        val dialog = SelectDictionaryBottomDialog()
        dialog.arguments = bundle
        // Any dictId other than "2" maps to salary slip (1). After the choice, the label switches
        // to the chosen name and the image list is reset, so images of the other type are not
        // kept.
        dialog.setOnSelectAction { dic ->
            imageType = if (dic.dictId == "2") 2 else 1
            updateImageTip(dic.dictName)
            resetImageList()
        }
        dialog.setSelectedId(imageType.toString())
        dialog.showFromFragment(this, "SelectImageBottomDialog")
    }

    private fun showEducationDialog() {
        // The dialog is built once with the list at hand. Later calls only update the preselected
        // id, so a later change to educationList does not reach an existing dialog.
        if (educationDialog == null) {
            educationDialog = SelectDictionaryBottomDialog()
            val bundle = Bundle()
            bundle.putString("title", getLanguageString(R.string.auth_education, "identity\$common\$education_label"))
            bundle.putParcelableArrayList("bean_list", ArrayList(educationList!!))
            educationDialog?.arguments = bundle
            educationDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dic: DictionaryBean) {
                    educationText?.text = dic.dictName
                    educationId = dic.dictId
                }
            })
        }
        educationDialog?.setSelectedId(educationId)
        educationDialog?.showFromFragment(this, "OtherEducationDialog")
        // Logs the dialog under the "gcnt" record key each time it is shown.
        RecordCountUtils.addRecordDialogFt(educationDialog, "gcnt", true)
    }

    /**
     * A non-empty name is used as the label. An empty name lets the branch below put the default
     * label for the current type. For example, updateImageTip("") with imageType 2 shows the bank
     * flow label and tip, and shows the video group only if bankFlowVideoUrl is non-empty.
     */
    private fun updateImageTip(name: String?) {
        var showPics = true
        if (!TextUtils.isEmpty(name)) {
            addText?.text = name
            showPics = false
        }
        when (imageType) {
            1 -> {
                if (showPics) {
                    addText?.text = getLanguageString(R.string.auth_point_occ_month_image, "identity_common_SalarySlip")
                }
                if (TextUtils.isEmpty(salarySlipVideoUrl)) {
                    exampleVideoGroup?.visibility = View.GONE
                } else {
                    exampleVideoGroup?.visibility = View.VISIBLE
                }
                // 工资单提示
                tipsText?.text = getLanguageString(R.string.auth_upload_image_zzd, "identity_common_SalarySlipTips")
            }
            2 -> {
                if (showPics) {
                    addText?.text = getLanguageString(R.string.auth_point_occ_cost_image, "Identity_common_BankFlow")
                }
                if (TextUtils.isEmpty(bankFlowVideoUrl)) {
                    exampleVideoGroup?.visibility = View.GONE
                } else {
                    exampleVideoGroup?.visibility = View.VISIBLE
                }
                // 流水提示
                tipsText?.text = getLanguageString(R.string.auth_upload_image_bank_tips, "identity_other_uploadImage_tips_bank")
            }
        }
        // The image list is always reset, so every label refresh, including the one in initData,
        // starts from an empty image list for the active type.
        resetImageList()
    }

    private fun showVideoDialog() {
        val dialog = AuthCareerVideoDialog()
        val bd = Bundle()
        if (imageType == 2) {
            // Upload actions are enabled in the dialog only when this type is not yet marked and
            // super.checkRvDate(false, 1) is false. The call goes to super, which skips this
            // class's override that forces copyType 2.
            bd.putBoolean("operate_flag", !bankFlowUploaded && !super.checkRvDate(false, 1))
            bd.putString("video_url", bankFlowVideoUrl)
        } else {
            bd.putBoolean("operate_flag", !salarySlipUploaded && !super.checkRvDate(false, 1))
            bd.putString("video_url", salarySlipVideoUrl)
        }
        dialog.arguments = bd
        dialog.setPointsOperateListener(object : ViewActionListener {
            override fun onViewClick(v: View) {
                // A plain tap and a long tap both open the image picker and differ only in the
                // third argument (2 versus 1).
                GetImageFragment.startForFragment(this@AuthOtherCareerFragment, false, 2, 0, getRecordPageName(), "add")
            }

            override fun onViewLongClick(v: View) {
                GetImageFragment.startForFragment(this@AuthOtherCareerFragment, false, 1, 0, getRecordPageName(), "add")
            }
        })
        dialog.setVideoProgressListener { current, total, playCount, endCode ->
            if (playCount > 3 * 1000) {
                if (imageType == 2) {
                    bankFlowUploaded = true
                } else {
                    salarySlipUploaded = true
                }
            }
        }
        dialog.showFromFragment(this, "AuthCareerVideo")
    }

    override fun onSubmit(applyId: String?) {
        // The step-3 check picks the loading dialog or the progress dialog. The same boolean goes
        // to bindStatusThen so the matching one is dismissed on failure.
        val isFirstShow = canShowStep(3)
        if (isFirstShow) {
            showLoadingDialog()
        } else {
            showProgressDialog()
        }

        (parentFragment as? AuthBaseFragment)?.addOperationRecord("ns")

        bindStatusThen(applyId, isFirstShow) {
            val filesArray = JSONArray()
            // Only the first five slots are scanned, and slots with an empty path are skipped.
            // With seven filled images, the dataCodes at indices 0 to 4 are sent and the rest are
            // dropped.
            getImageList()?.forEachIndexed { index, imgBean ->
                if (index < 5 && !TextUtils.isEmpty(imgBean.path)) {
                    filesArray.put(imgBean.dataCode)
                }
            }
            
            val json = JsonBuilder().apply {
                put("workEducationId", educationId)
                put("workName", companyEdit?.text?.toString()?.trim())
                put("netWageIncome", wageEdit?.text?.toString()?.trim())
                // 设置图片类型
                if (imageType == 2) {
                    put("workFileType", 134217728)
                    put("bankStatementFileIdList", filesArray)
                } else {
                    put("workFileType", 33554432)
                    put("tzgzdFileIdList", filesArray)
                }
            }
            val parent = parentFragment
            // Nothing is sent unless the parent is AuthPersonMsgFragment, because the career ids
            // come from it.
            if (parent is AuthPersonMsgFragment) {
                dealApply(3, isFirstShow, applyId, "workData", json, parent.careerFirstId, parent.careerSecondId)
            }
        }
    }

    /**
     * 绑定状态
     */
    private fun bindStatusThen(applyId: String?, isLoadData: Boolean, callback: () -> Unit) {
        // With localDataOnly set, nothing dismisses the dialog here. The callback's work is left
        // to close it.
        if (localDataOnly) {
            callback()
        } else {
            addHttpHandler(HttpManager.getInstance().post(AuthRequests.queryBankBindStatus(applyId), object : ResultListener<ResponseHandler<AuthBindStatusBean>> {
                override fun onSuccess(responseInfo: ResponseInfo, t: ResponseHandler<AuthBindStatusBean>) {
                    if (t.handleServerError()) {
                        val mainActivity = activity
                        if (mainActivity is AuthMainMsgActivity) {
                            // The bind status is stored on the activity before the callback runs.
                            // Under any other activity, the callback is skipped and the dialog
                            // stays open.
                            mainActivity.bindStatusBean = t.data
                            callback()
                        }
                    } else {
                        if (isLoadData) {
                            dismissLoadingDialog()
                        } else {
                            dismissProgressDialog()
                        }
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                    if (isLoadData) {
                        dismissLoadingDialog()
                    } else {
                        dismissProgressDialog()
                    }
                }
            }))
        }
    }

    override fun canPreviewImage(): Boolean = true

    /**
     * The fields are checked in screen order: education, then company, then wage. Only the first
     * blank field shows a toast, and trimmed whitespace counts as blank.
     */
    override fun isApplyEnabled(): Boolean {
        val education = educationText?.text?.toString()?.trim()
        if (TextUtils.isEmpty(education)) {
            showToastIfActive(getLanguageString(R.string.auth_education_warn, "identity\$common\$education_placeholder"))
            return false
        }
        val company = companyEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(company)) {
            showToastIfActive(getLanguageString(R.string.auth_add_company_warn, "identity\$common\$organization_name_placeholder"))
            return false
        }
        val wage = wageEdit?.text?.toString()?.trim()
        if (TextUtils.isEmpty(wage)) {
            showToastIfActive(getLanguageString(R.string.auth_wage_income_warn, "identity_common_WageIncomeWarn"))
            return false
        }
        return true
    }

    /**
     * Whatever copyType the caller passes, the base check runs with copyType 2. Direct super calls
     * elsewhere use 1.
     */
    override fun checkRvDate(checkNumber: Boolean, copyType: Int): Boolean {
        return super.checkRvDate(checkNumber, 2)
    }

    /**
     * Always returns true, so the base add flow is always replaced. The video dialog comes first
     * only when the type is unmarked, has a video URL and super.checkRvDate(false, 1) is false. In
     * every other case the picker opens.
     */
    override fun interceptImageAdd(addImageBean: AuthImageBean, fromDialog: Boolean): Boolean {
        if (imageType == 2) {
            if (!bankFlowUploaded && !TextUtils.isEmpty(bankFlowVideoUrl) && !super.checkRvDate(false, 1)) {
                showVideoDialog()
            } else {
                GetImageFragment.launchForFragment(this, 0, 0, getRecordPageName(), "add")
            }
        } else {
            if (!salarySlipUploaded && !TextUtils.isEmpty(salarySlipVideoUrl) && !super.checkRvDate(false, 1)) {
                showVideoDialog()
            } else {
                GetImageFragment.launchForFragment(this, 0, 0, getRecordPageName(), "add")
            }
        }
        return true
    }

    override fun getRecordPageName(): String? {
        // The record page name follows imageType: bank flow gives "bwg" and salary slip gives
        // "bsp". It is passed to the picker and the video dialog.
        return if (imageType == 2) "bwg" else "bsp"
    }

    override fun showImageWarn(warnCode: String?, imageSize: Int) {
        // An empty list always gets the generic toast, whatever warnCode says. Only the two image
        // bean codes from createImageBean get a titled dialog. Any other code falls back to the
        // toast.
        if (imageSize == 0) {
            showToastIfActive(getLanguageString(R.string.auth_upload_image_warn, "identity_common_UploadImageWarn"))
        } else if (warnCode == "SX00003A") {
            activity?.let {
                val dialog = TitledPointsDialog(it, getLanguageString(R.string.auth_upload_image_title, "identity_other_uploadImage_title"),
                    getLanguageString(R.string.auth_upload_image_zzd, "identity_other_uploadImage_tips_zzd"),
                    getLanguageString(R.string.auth_upload_image_confirm, "identity_other_uploadImage_confirm"),
                    getLanguageString(R.string.auth_upload_image_check, "identity_other_uploadImage_check"))
                dialog.setOperateListener(SalarySlipDialogListener(dialog, this))
                dialog.setCentered(false)
                dialog.show()
            }
        } else if (warnCode == "SX00004A") {
            activity?.let {
                val dialog = TitledPointsDialog(it, getLanguageString(R.string.auth_upload_image_title, "identity_other_uploadImage_title"),
                    getLanguageString(R.string.auth_upload_image_bank_tips, "identity_other_uploadImage_tips_bank"),
                    getLanguageString(R.string.auth_upload_image_confirm, "identity_other_uploadImage_confirm"),
                    getLanguageString(R.string.auth_upload_image_check, "identity_other_uploadImage_check"))
                dialog.setOperateListener(BankFlowDialogListener(dialog, this))
                dialog.setCentered(false)
                dialog.show()
            }
        } else {
            showToastIfActive(getLanguageString(R.string.auth_upload_image_warn, "identity_common_UploadImageWarn"))
        }
    }

    /**
     * The code given to the placeholder tells the two kinds apart later, in showImageWarn and in
     * requestGetImage.
     */
    override fun createImageBean(): AuthImageBean {
        return if (imageType == 2) {
            // 流水
            AuthImageBean("SX00004A", R.drawable.ic_auth_career_other, null)
        } else {
            // 工资单
            AuthImageBean("SX00003A", R.drawable.ic_auth_career_other, null)
        }
    }

    override fun createImageBeans(): MutableList<AuthImageBean> {
        val list = ArrayList<AuthImageBean>()
        val bean = createImageBean()
        // The single placeholder can't be deleted, so the list always keeps its add slot for the
        // current type.
        bean.isAllowDel = false
        list.add(bean)
        return list
    }

    override fun onReviseImage(itemData: AuthImageBean) {
        var errMsg = ""
        // Errors of kind "E" for this image are joined as numbered lines. Two causes, "blurry" and
        // "cropped", give "1.blurry\n2.cropped\n". With no errors the string stays empty and no
        // dialog is shown.
        findImageErrors("E", itemData.dataCode)?.forEachIndexed { index, o ->
            errMsg += "${index + 1}.${o.errorCause}\n"
        }
        if (!TextUtils.isEmpty(errMsg)) {
            activity?.let {
                val dialog = TitledTipsDialog(it, getLanguageString(R.string.auth_common_revise_reason, "identity_common_ReviseReason"), errMsg,
                    getLanguageString(R.string.point_know, "member\$home\$point_know"))
                dialog.setCentered(false)
                dialog.show()
            }
        }
    }

    /**
     * Logs the page record first and then cancels any pending whitelist query so its callback
     * can't touch the list afterwards.
     */
    override fun releaseResources() {
        AnalysisLogFileUtils.logFormPublic("pbi", RecordCountUtils.sessionId, getReferrer(),
            getAction(), flag, RecordCountUtils.copyOtherCountRecords())

        companyRequest?.cancel()
    }

    private fun setCompanyData(companies: MutableList<AuthCompanyBean>?) {
        // The list enters the compact layout even when it has no results. An empty or null result
        // hides the card and the blank view while the education row stays hidden.
        setCompanyListVisible(true, companies.isNullOrEmpty())
        companyAdapter?.setNewInstance(companies)
    }
    
    /**
     * By default the second argument is the inverse of the first. So setCompanyListVisible(false)
     * restores the full layout and hides the card, and setCompanyData(nonEmpty) passes (true,
     * false) to show the card.
     */
    fun setCompanyListVisible(visible: Boolean, hideCompanyList: Boolean = !visible) {
        setPointsOperateVisible(visible)
        setCompanyTipsVisible(hideCompanyList)
    }
    
    // 切换公司输入时的页面布局
    private fun setPointsOperateVisible(visible: Boolean) {
        // The flag goes to the activity's top layout and the parent's career layout as it is, so
        // all three switch together.
        val mainActivity = activity
        if (mainActivity is AuthMainMsgActivity) {
            mainActivity.setTopLayoutVisible(visible)
        }
        val parent = parentFragment
        if (parent is AuthPersonMsgFragment) {
            parent.setCareerLayoutVisible(visible)
        }
        // When true, the education row and its spacer are hidden and the top background drawable
        // is swapped. When false, both views come back with the other background.
        if (visible) {
            topBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp)
            educationLayout?.visibility = View.GONE
            educationBlank?.visibility = View.GONE
        } else {
            topBgView?.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_10dp)
            educationLayout?.visibility = View.VISIBLE
            educationBlank?.visibility = View.VISIBLE
        }
    }

    /**
     * The parameter name is inverted: true hides the card and the blank overlay, and false shows
     * them.
     */
    private fun setCompanyTipsVisible(visible: Boolean) {
        if (visible) {
            blankView?.visibility = View.GONE
            companyCard?.visibility = View.GONE
        } else {
            blankView?.visibility = View.VISIBLE
            companyCard?.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onMsgSuccess() {
        getAuthMsg()?.let { authMsg ->
            if (authMsg.professionId != "5") {
                educationId = authMsg.educationId
                educationText?.text = authMsg.educationName
                // Suppression is armed around setText so the saved company name does not start a
                // whitelist query.
                companySelected = false
                companyEdit?.setText(authMsg.workName)
                companySelected = true
                workIncomeText?.text = authMsg.workMonthIncomeName
                val wage = DecimalUtils.parseLong(authMsg.netWageIncome, 0)
                // A parsed value of 0 leaves the field empty so the hint shows. For example,
                // "8500" becomes "8500" and "0" becomes "".
                if (wage == 0L) {
                    wageEdit?.setText("")
                } else {
                    wageEdit?.setText(wage.toString())
                }
                when (authMsg.workFileType) {
                    // Only the saved type is marked, so the video dialog is skipped for that type
                    // but may still appear after switching to the other type.
                    33554432 -> {
                        salarySlipUploaded = true
                    }
                    134217728 -> {
                        bankFlowUploaded = true
                    }
                }
                // imageType follows the saved workFileType, so the matching branch below runs for
                // saved files.
                imageType = if (authMsg.workFileType == 33554432) 1 else 2 // 默认选择流水
                // The label and tip are refreshed for the restored type before the saved files are
                // requested, because updateImageTip resets the image list.
                updateImageTip("")
                when (imageType) {
                    1 -> { // 工资单
                        // The saved ids are stored and then fetched under the matching placeholder
                        // code. An empty list leaves only the add slot.
                        if (authMsg.tzgzdFileIdList != null && authMsg.tzgzdFileIdList.isNotEmpty()) {
                            setRvDateCode(authMsg.tzgzdFileIdList)
                            requestGetImage("SX00003A", ArrayList(authMsg.tzgzdFileIdList), false)
                        }
                    }
                    2 -> { // 流水
                        if (authMsg.bankStatementFileIdList != null && authMsg.bankStatementFileIdList.isNotEmpty()) {
                            setRvDateCode(authMsg.bankStatementFileIdList)
                            requestGetImage("SX00004A", ArrayList(authMsg.bankStatementFileIdList), false)
                        }
                    }
                }
            }
        }
        // The time base is reset before the counting and focus timing hooks are bound, so timings
        // are measured from when this form is filled.
        RecordCountUtils.timeOffset = RecordCountUtils.getCurrentTime()
        RecordCountUtils.addRecordCountView(companyEdit, "cnen", 1, true)
        RecordCountUtils.bindFocusTiming(companyEdit, "cnent", true)
        RecordCountUtils.addRecordCountView(wageEdit, "wmi", 1, true)
        RecordCountUtils.bindFocusTiming(wageEdit, "wmit", true)
        RecordCountUtils.addRecordCountView(educationText, "gcn", 0, true)
    }

    /**
     * Used for the salary slip warning dialog. A plain tap only closes it. A long tap closes it
     * and submits again with the fragment's current applyId.
     */
    class SalarySlipDialogListener internal constructor(private val dialog: TitledPointsDialog, private val fragment: AuthOtherCareerFragment) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
            fragment.onSubmit(fragment.applyId)
        }
    }


    /**
     * Same behaviour as SalarySlipDialogListener, for the bank flow warning dialog opened by
     * showImageWarn.
     */
    class BankFlowDialogListener internal constructor(private val dialog: TitledPointsDialog, private val fragment: AuthOtherCareerFragment) : ViewActionListener {
        override fun onViewClick(v: View) {
            dialog.dismiss()
        }

        override fun onViewLongClick(v: View) {
            dialog.dismiss()
            fragment.onSubmit(fragment.applyId)
        }
    }


}
