/*
 * A form screen that either creates a new delivery address or edits an existing one, depending on
 * the address_tag extra ("new_full" or "edit_full"). initViews copies the passed AddressListBean
 * into plain String fields and binds the views, and in edit mode changeData then fills the form
 * from those fields. The area comes from ChooseAddressDialog, whose pick is kept in
 * chooseAddressInfo and also overwrites province, city and district. On save, isUserInfoCorrect
 * validates the form, then createAddress or modifyAddressInfo builds a new AddressListBean from
 * the form and posts it. The order_confirm extra decides whether the saved bean goes back as an
 * activity result, goes out as an event, or the screen just finishes, while back presses go
 * through editHasChanged and showBackDialog.
 */
package com.belvitro.obridex.ui.dictionary

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.http.client.HttpManager
import app.util.ResourceHelper
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.belvitro.obridex.bean.CreateAddressBean
import com.belvitro.obridex.format.UrlParser as StringFormatHelper
import com.belvitro.obridex.bean.AddressListBean as EditAddressInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.MemoUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.utils.ValidateUtils
import com.belvitro.obridex.weight.dialog.ChooseAddressDialog
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * The activity itself is registered as the click listener in initListeners, and widgetClick
 * branches on the ids of the registered views.
 */
class EditAddressActivity : BaseActivity() {

    private var receiverTitle: TextView? = null
    private var consigneeEt: EditText? = null
    private var line1: View? = null
    private var phoneTitle: TextView? = null
    private var phoneEt: EditText? = null
    private var line2: View? = null
    private var areaTitle: TextView? = null
    private var areaEt: EditText? = null
    private var receiveAddressTitle: TextView? = null
    private var receiveAddressEt: EditText? = null
    private var line4: View? = null
    private var addressLabelTitle: TextView? = null
    private var tvLabelSchool: TextView? = null
    private var tvLabelHome: TextView? = null
    private var tvLabelCompany: TextView? = null
    private var defaultTitle: TextView? = null
    private var chkDefault: CheckBox? = null
    private var saveTv: TextView? = null
    private var mTitleBar: CommonTitleBar? = null

    /**
     * Last non-null pick from ChooseAddressDialog. In edit mode it stays null until the user picks
     * an area, and while it is null modifyAddressInfo falls back to the loaded ids and post code.
     */
    private var chooseAddressInfo: ChooseAddressInfo? = null
    /**
     * Bean most recently built by createAddress or modifyAddressInfo. The success callbacks read
     * it back to fill the result intent or event, so it must be assigned before the request is
     * sent.
     */
    private var addressBean: AddressListBean? = null
    /**
     * Mode tag from the intent: "new_full" or "edit_full". It drives the title, initData and the
     * save branch; with any other value the screen gets the add title, and a save tap does nothing
     * after validation.
     */
    private var addressTag: String? = null

    override fun releaseResources() {

    }
    /**
     * Values of the address passed in for editing, all null when there is no bundle or no
     * editAddressInfo. They are the baseline that editHasChanged compares against, except
     * province, city and district, which a dialog pick overwrites.
     */
    private var addressId: String? = null
    private var province: String? = null
    private var provinceId: String? = null
    private var city: String? = null
    private var cityId: String? = null
    private var district: String? = null
    private var districtId: String? = null
    private var receiverName: String? = null
    private var phoneNo: String? = null
    private var door: String? = null
    private var isDefault: String? = null
    private var customerId: String? = null
    private var postNo: String? = null
    /**
     * Caller context. "order_confirm" or "fast_order" changes the save button text and how a
     * successful save hands the address back.
     */
    private var orderConfirmFlag: String? = null
    private var label: String? = null

    override fun initViews() {
        // Extras are read before the views are bound because initTitleBar, called at the end of
        // this method, branches on addressTag.
        val bundle = intent?.extras
        if (bundle != null) {
            addressTag = bundle.getString("address_tag")
            orderConfirmFlag = bundle.getString("order_confirm")
            val position: Int = bundle.getInt("position", 0)
            // Each field is copied out with ?., so a missing bean leaves every field null.
            val editAddressInfo: EditAddressInfo? =
                bundle.getParcelable<EditAddressInfo>("editAddressInfo")
            addressId = editAddressInfo?.addressId
            province = editAddressInfo?.prov
            provinceId = editAddressInfo?.provId
            city = editAddressInfo?.city
            cityId = editAddressInfo?.cityId
            district = editAddressInfo?.district
            districtId = editAddressInfo?.districtId
            receiverName = editAddressInfo?.receiverName
            phoneNo = editAddressInfo?.phone
            door = editAddressInfo?.door
            isDefault = editAddressInfo?.isDefault
            customerId = editAddressInfo?.customerId
            postNo = editAddressInfo?.postNo
            label = editAddressInfo?.label
        }
        mTitleBar = findViewById(R.id.title_bar)

        receiverTitle = findViewById(R.id.tv_consignee)
        consigneeEt = findViewById(R.id.et_consignee)
        line1 = findViewById(R.id.line1)
        phoneTitle = findViewById(R.id.tv_phone)
        phoneEt = findViewById(R.id.et_phone)
        line2 = findViewById(R.id.line2)
        areaTitle = findViewById(R.id.tv_area)
        areaEt = findViewById(R.id.et_area)
        receiveAddressTitle = findViewById(R.id.tv_receive_address)
        receiveAddressEt = findViewById(R.id.et_receive_address)
        line4 = findViewById(R.id.line4)
        addressLabelTitle = findViewById(R.id.tv_address_label)
        //学校
        tvLabelSchool = findViewById(R.id.tv_label_school)
        //家
        tvLabelHome = findViewById(R.id.tv_label_home)
        //公司
        tvLabelCompany = findViewById(R.id.tv_label_company)
        defaultTitle = findViewById(R.id.tv_default)
        chkDefault = findViewById(R.id.cb_default)
        saveTv = findViewById(R.id.tv_save)
        initTitleBar()
    }

    override fun initListeners() {
        areaEt?.setOnClickListener(this)
        tvLabelSchool?.setOnClickListener(this)
        tvLabelHome?.setOnClickListener(this)
        tvLabelCompany?.setOnClickListener(this)
        chkDefault?.setOnClickListener(this)
        saveTv?.setOnClickListener(this)
        // Each check change appends an interaction code to mJumpExtra. mJumpExtra is only created
        // in add mode, so these calls do nothing in edit mode.
        chkDefault?.setOnCheckedChangeListener { buttonView, isChecked ->
            mJumpExtra?.addDataToArray("ad", "sade")
        }
        consigneeEt?.onFocusChangeListener =
            View.OnFocusChangeListener { view, b ->
                line1?.isSelected = b
                if (b) {
                    mJumpExtra?.addDataToArray("ad", "rec")
                }
            }
        phoneEt?.onFocusChangeListener =
            View.OnFocusChangeListener { view, b ->
                line2?.isSelected = b
                if (b) {
                    mJumpExtra?.addDataToArray("ad", "phnu")
                }
            }
        receiveAddressEt?.onFocusChangeListener =
            View.OnFocusChangeListener { view, b ->
                line4?.isSelected = b
                if (b) {
                    mJumpExtra?.addDataToArray("ad", "dead")
                }
            }
    }

    override fun initParams() {
        // Every caption and hint is set through getLanguageString with both a string resource id
        // and a language key.
        receiverTitle?.text = getLanguageString(
            strId = R.string.receive_man_title,
            langKey = "address\$edit_address\$receiver_label"
        )
        consigneeEt?.hint = getLanguageString(
            strId = R.string.receive_man_hint,
            langKey = "address\$edit_address\$Receiver_tips"
        )
        phoneTitle?.text = getLanguageString(
            strId = R.string.phone_number_title,
            langKey = "address\$edit_address\$phone_label"
        )
        phoneEt?.hint = getLanguageString(
            strId = R.string.phone_number_hint,
            langKey = "address\$edit_address\$iPhone_tips"
        )
        areaTitle?.text = getLanguageString(
            strId = R.string.area_title,
            langKey = "address\$edit_address\$select_area"
        )
        areaEt?.hint = getLanguageString(
            strId = R.string.area_hint,
            langKey = "address\$edit_address\$select_area_tips"
        )
        receiveAddressTitle?.text = getLanguageString(
            strId = R.string.receive_address_title,
            langKey = "address\$edit_address\$detail_adress"
        )
        receiveAddressEt?.hint = getLanguageString(
            strId = R.string.receive_address_hint,
            langKey = "address\$edit_address\$detail_adress_tips"
        )
        addressLabelTitle?.text = getLanguageString(
            strId = R.string.address_label_title,
            langKey = "address_edit_address_label_title"
        )
        tvLabelSchool?.text = getLanguageString(
            strId = R.string.address_label_school,
            langKey = "address_edit_address_label_school"
        )
        tvLabelHome?.text = getLanguageString(
            strId = R.string.address_label_home,
            langKey = "address_edit_address_label_home"
        )
        tvLabelCompany?.text = getLanguageString(
            strId = R.string.address_label_company,
            langKey = "address_edit_address_label_company"
        )
        defaultTitle?.text = getLanguageString(
            strId = R.string.set_default,
            langKey = "address\$edit_address\$default"
        )
        saveTv?.text = getLanguageString(
            strId = R.string.save,
            langKey = "address\$edit_address\$button_save"
        )
    }
    override fun initData() {
        // Only edit mode prefills the form. Add mode instead creates the JumpExtraBean that
        // collects the interaction codes and goes into the save event log.
        if (addressTag == "edit_full") {
            changeData()
        } else {
            mJumpExtra = JumpExtraBean()
        }
        // Both order flags get the save-and-use text; any other flag, including null, gets the
        // plain save text.
        if (orderConfirmFlag == "order_confirm" || orderConfirmFlag == "fast_order") {
            saveTv?.text = getLanguageString(
                strId = R.string.save_add_use,
                langKey = "address\$edit_address\$button_saveUse"
            )
        } else {
            saveTv?.text = getLanguageString(
                strId = R.string.save,
                langKey = "address\$edit_address\$button_save"
            )
        }
    }
    override fun getPageReferrer(): String {
        // Reads the extra directly rather than addressTag, so the result does not depend on
        // initViews having run. Anything but "edit_full" counts as adding.
        if (intent?.extras?.getString("address_tag") == "edit_full") {
            return "edit_address"
        } else {
            return "add_address"
        }
    }
    /**
     * Interaction record for analytics. It is null in edit mode, where every ?. call on it is
     * skipped.
     */
    private var mJumpExtra: JumpExtraBean? = null
    override fun widgetClick(v: View) {
        when (v.id) {
            // Opens the picker. Its callback passes the pick, possibly null, to
            // changeChooseAddressInfo.
            R.id.et_area -> {
                mJumpExtra?.addDataToArray("ad", "sear")
                val dialog = ChooseAddressDialog()
                dialog.setAddressListener {
                    changeChooseAddressInfo(it)
                }
                dialog.showFromActivity(this, "choose_address")
            }

            // The labels act as a toggle group with at most one selected. Tapping a label flips it
            // and clears the other two, so tapping the selected label again leaves none selected,
            // which saves as a null label.
            R.id.tv_label_school -> {
                mJumpExtra?.addDataToArray("ad", "tagu")
                //标签: 学校
                tvLabelSchool?.let {
                    it.isSelected = !it.isSelected
                }
                tvLabelHome?.isSelected = false
                tvLabelCompany?.isSelected = false
            }
            R.id.tv_label_home -> {
                mJumpExtra?.addDataToArray("ad", "tagh")
                //标签: 家
                tvLabelHome?.let {
                    it.isSelected = !it.isSelected
                }
                tvLabelSchool?.isSelected = false
                tvLabelCompany?.isSelected = false
            }
            R.id.tv_label_company -> {
                mJumpExtra?.addDataToArray("ad", "tagc")
                //标签: 公司
                tvLabelCompany?.let {
                    it.isSelected = !it.isSelected
                }

                tvLabelSchool?.isSelected = false
                tvLabelHome?.isSelected = false
            }
            R.id.tv_save -> {
                // A validation failure returns here after its toast, and nothing is sent.
                if (!isUserInfoCorrect()) {
                    return
                }
                // Only add mode logs the save event, with the page info and the collected
                // interaction codes, before the request is sent.
                if (addressTag == "new_full") {
                    mJumpExtra?.addDataToArray("ad", "saus")
                    AnalysisLogFileUtils.logBusinessEvent(
                        "adsa", PageAnalyzer.getPageTitle(this),
                        PageAnalyzer.getActivityRoute(this), null, null, null, PageAnalyzer.getPageId(this), PageAnalyzer.getActivityKey(this), null, null, mJumpExtra)
                    createAddress()
                } else if (addressTag == "edit_full") {
                    // An unchanged form is not sent in edit mode. editHasChanged is false there,
                    // so mIsChangeData becomes true and showBackDialog finishes without a prompt.
                    if (editHasChanged()) {
                        modifyAddressInfo()
                    } else {
                        mIsChangeData = !editHasChanged()
                        showBackDialog()
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Applies the address picked in the dialog to the area field
     */
    private fun changeChooseAddressInfo(chooseAddressInfo: ChooseAddressInfo?) {
        // A null pick clears the area text but leaves province, city, district and the previous
        // chooseAddressInfo as they were. isUserInfoCorrect still rejects the empty area text.
        if (chooseAddressInfo == null) {
            areaEt?.setText("")
            return
        }
        this.chooseAddressInfo = chooseAddressInfo
        // The parts are joined with two spaces in district, city, province order. For example,
        // district D, city C and province P give "D  C  P".
        val addressDetailInfo = StringFormatHelper.nullToEmpty(chooseAddressInfo.district) + "  " +
                StringFormatHelper.nullToEmpty(chooseAddressInfo.city) + "  " +
                StringFormatHelper.nullToEmpty(chooseAddressInfo.province)
        this.province = chooseAddressInfo.province
        this.city = chooseAddressInfo.city
        this.district = chooseAddressInfo.district
        // The field is only updated when at least one part is non-blank. The detailed address is
        // cleared each time, so text typed for the previous area is not kept.
        if (TextUtils.isEmpty(addressDetailInfo.trim()).not()) {
            areaEt?.setText(addressDetailInfo)
            areaEt?.setTextColor(ResourceHelper.getColor(this, R.color._FF414141))
            receiveAddressEt?.setText("")
        }
    }

    private fun initTitleBar() {
        // Edit mode gets the edit title; "new_full" and any other tag get the add title.
        if (addressTag == "new_full") {
            mTitleBar?.centerTextView?.text = getLanguageString(
                strId = R.string.create_all_address,
                langKey = "address\$edit_address\$add_title"
            )
        } else if (addressTag == "edit_full") {
            mTitleBar?.centerTextView?.text = getLanguageString(
                strId = R.string.edit_receive_address,
                langKey = "address\$edit_address\$edit_title"
            )
        } else {
            mTitleBar?.centerTextView?.text = getLanguageString(
                strId = R.string.create_all_address,
                langKey = "address\$edit_address\$add_title"
            )
        }
        // The title bar's back button takes the same path as the system back, so it also goes
        // through the unsaved-changes check.
        mTitleBar?.leftImageButton?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                onBackPressed()
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure stops the rest: name, phone presence,
     * phone format, area text, area parts, then detailed address. Each empty field shows its own
     * hint as the toast.
     */
    private fun isUserInfoCorrect(): Boolean {
        //check the consignee information
        val receiverName = consigneeEt?.text?.toString()?.trim()
        if (TextUtils.isEmpty(receiverName)) {
            toast(
                getLanguageString(
                    strId = R.string.receive_man_hint,
                    langKey = "address\$edit_address\$Receiver_tips"
                )
            )
            return false
        } else {
            // A name that MemoUtils.sanitize reduces to empty also fails, without a toast from
            // this method.
            if (TextUtils.isEmpty(MemoUtils.sanitize(this, receiverName))) {
                return false
            }
        }
        //check the phone number format
        val phoneNo = phoneEt?.text?.toString()?.trim()
        if (TextUtils.isEmpty(phoneNo)) {
            toast(
                getLanguageString(
                    strId = R.string.phone_number_hint,
                    langKey = "address\$edit_address\$iPhone_tips"
                )
            )
            return false
        }
        // ValidateUtils.isValidPhone judges the digits as typed, before the "66-" prefix is added
        // on save.
        if (!ValidateUtils.isValidPhone(phoneNo)) {
            toast(
                getLanguageString(
                    strId = R.string.phone_number_correct,
                    langKey = "member\$change_phone\$new_phone_format_error"
                )
            )
            return false
        }
        //check address exist or not
        val area = areaEt?.text?.toString()?.trim()
        if (TextUtils.isEmpty(area)) {
            toast(
                getLanguageString(
                    strId = R.string.area_hint,
                    langKey = "address\$edit_address\$select_area_tips"
                )
            )
            return false
        }
        // The area text alone is not enough. The province, city and district fields must also be
        // set, either from the loaded address or from a dialog pick.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            toast(
                getLanguageString(
                    strId = R.string.area_hint,
                    langKey = "address\$edit_address\$select_area_tips"
                )
            )
            return false
        }
        //check the door number
        val door = receiveAddressEt?.text?.toString()?.trim()
        if (TextUtils.isEmpty(door)) {
            toast(
                getLanguageString(
                    strId = R.string.receive_address_hint,
                    langKey = "address\$edit_address\$detail_adress_tips"
                )
            )
            return false
        }
        // Last check: the detailed address must not sanitize to empty. The method returns true
        // only when every earlier check has passed.
        return !TextUtils.isEmpty(MemoUtils.sanitize(this, door))
    }

    /**
     * Builds the bean entirely from the form and the dialog pick, so in add mode the region ids
     * and post code come only from chooseAddressInfo.
     */
    private fun createAddress() {
        addressBean = AddressListBean()
        addressBean?.bolEffective = "y"
        addressBean?.receiverName = MemoUtils.normalize(consigneeEt?.text?.toString()?.trim())
        // The stored phone carries the "66-" prefix, which changeData and editHasChanged strip
        // again when editing.
        addressBean?.phone = "66-" + phoneEt?.text?.toString()?.trim()
        addressBean?.prov = chooseAddressInfo?.province
        addressBean?.provId = chooseAddressInfo?.provinceId
        addressBean?.city = chooseAddressInfo?.city
        addressBean?.cityId = chooseAddressInfo?.cityId
        addressBean?.district = chooseAddressInfo?.district
        addressBean?.districtId = chooseAddressInfo?.districtId
        addressBean?.door = MemoUtils.normalize(receiveAddressEt?.text?.toString()?.trim())
        // The default flag is sent as the string "y" or "n".
        addressBean?.isDefault = if (chkDefault?.isChecked == true) "y" else "n"
        addressBean?.customerId = SettingsStore.getInstance().userAccount
        addressBean?.postNo = chooseAddressInfo?.postCode

        // Label codes are school "1", home "2" and company "4", and null when none is selected.
        // changeData and selectedLabel read back the same mapping.
        if (tvLabelSchool?.isSelected == true) {
            addressBean?.label = "1"
        } else if (tvLabelHome?.isSelected == true) {
            addressBean?.label = "2"
        } else if (tvLabelCompany?.isSelected == true) {
            addressBean?.label = "4"
        } else {
            addressBean?.label = null
        }

        // The progress dialog is dismissed in both the success and the failure callback.
        showProgressDialog()
        addHttpHandler(
            ShopApiRequests.addAddress(addressBean!!).request(
                ResponseHandler<CreateAddressBean>(),
                { _, resultData ->
                    dismissProgressDialog()
                    // The rest runs only when handleServerError returns true and the response
                    // carries data; otherwise the screen stays open.
                    if (resultData.handleServerError()) {

                        val createAddressBean = resultData.data
                        if (createAddressBean != null) {
                            EventPoster.postWhat(1086)

                            // From order confirmation, the saved bean, now holding the server's
                            // addressId and isModify true, goes back as result 1018 under
                            // "new_full". From fast order it goes out as event 1155 instead.
                            // Otherwise the screen just closes.
                            if (orderConfirmFlag == "order_confirm") {
                                addressBean?.addressId = createAddressBean.addressId
                                addressBean?.isModify = true
                                val intent = Intent()
                                intent.putExtra("new_full", addressBean)
                                setResult(1018, intent)
                                finish()
                            } else if (orderConfirmFlag == "fast_order") {
                                addressBean?.addressId = createAddressBean.addressId
                                addressBean?.isModify = true
                                EventPoster.postWhatWithObj(
                                    1155,
                                    addressBean!!
                                )
                                finish()

                            } else {
                                finish()
                            }
                        }
                    }
                },
                { error, _ ->
                    dismissProgressDialog()
                    showNetFailure(error)
                }
            )
        )
    }

    /**
     * Unlike createAddress, this falls back to the loaded value for each region part when no new
     * area was picked. It keeps the loaded addressId and customerId so the request names the same
     * record.
     */
    private fun modifyAddressInfo() {
        val address = AddressListBean()
        addressBean = address
        address.bolEffective = "y"
        // country and addressName are sent as empty strings.
        address.country = ""
        address.addressName = ""
        address.receiverName = MemoUtils.normalize(consigneeEt?.text?.toString()?.trim())
        address.phone = "66-" + phoneEt?.text?.toString()?.trim()
        // Example: with chooseAddressInfo null and a loaded provId X, X is sent. After a pick, the
        // pick's provinceId is sent instead.
        address.prov = if (chooseAddressInfo == null) province else chooseAddressInfo?.province
        address.provId = if (chooseAddressInfo == null) provinceId else chooseAddressInfo?.provinceId
        address.city = if (chooseAddressInfo == null) city else chooseAddressInfo?.city
        address.cityId = if (chooseAddressInfo == null) cityId else chooseAddressInfo?.cityId
        address.district = if (chooseAddressInfo == null) district else chooseAddressInfo?.district
        address.districtId = if (chooseAddressInfo == null) districtId else chooseAddressInfo?.districtId
        address.door = MemoUtils.normalize(receiveAddressEt?.text?.toString()?.trim())
        address.addressId = addressId
        address.isDefault = if (chkDefault?.isChecked == true) "y" else "n"
        address.customerId = customerId
        address.postNo = if (chooseAddressInfo == null) postNo else chooseAddressInfo?.postCode
        if (tvLabelSchool?.isSelected == true) {
            address.label = "1"
        } else if (tvLabelHome?.isSelected == true) {
            address.label = "2"
        } else if (tvLabelCompany?.isSelected == true) {
            address.label = "4"
        } else {
            address.label = null
        }
        showProgressDialog()
        val httpClient = HttpManager.getInstance()
        // Uses ResultListener callbacks here instead of the request extension used by
        // createAddress. Both routes are handed to addHttpHandler.
        val listener = object :
            ResultListener<ResponseHandler<*>> {
            override fun onFailure(error: HttpException, msg: String?) {
                dismissProgressDialog()
                showNetFailure(error)
            }

            override fun onSuccess(
                responseInfo: ResponseInfo,
                resultData: ResponseHandler<*>
            ) {
                dismissProgressDialog()
                if (resultData.handleServerError()) {
                    EventPoster.postWhat(1086)
                    // Both order flags get result 1017 with the edited bean under "edit_full".
                    // This differs from createAddress, where fast order posts an event instead.
                    if (orderConfirmFlag == "order_confirm" || orderConfirmFlag == "fast_order") {
                        val intent = Intent()
                        intent.putExtra("edit_full", addressBean)
                        setResult(1017, intent)
                        finish()
                    } else {
                        finish()
                    }
                }
            }
        }
        addHttpHandler(
            httpClient.post(
                ShopApiRequests.modifyAddress(addressBean!!),
                listener
            )
        )
    }

    override fun getLayoutId(): Int = R.layout.module_activity_settings_edit_address_layout
    /**
     * Fills the form from the loaded fields; only initData calls it, and only in edit mode.
     */
    @SuppressLint("SetTextI18n")
    private fun changeData() {
        consigneeEt?.setText(receiverName)
        // A stored "66-812345678" shows as "812345678", and a phone without the prefix is shown
        // unchanged.
        if (phoneNo != null && phoneNo!!.startsWith("66-")) {
            phoneEt?.setText(phoneNo!!.substring(3))
        } else {
            phoneEt?.setText(phoneNo)
        }
        // The area is shown in province, city, district order with two spaces. editHasChanged
        // removes the spaces before comparing it to the three parts joined.
        areaEt?.setText(
            StringFormatHelper.nullToEmpty(province) + "  " +
            StringFormatHelper.nullToEmpty(city) + "  " +
            StringFormatHelper.nullToEmpty(district)
        )
        receiveAddressEt?.setText(door)
        // Any code other than "1", "2" or "4" selects no label.
        if (label == "1") {
            tvLabelSchool?.isSelected = true
            tvLabelHome?.isSelected = false
            tvLabelCompany?.isSelected = false
        } else if (label == "2") {
            tvLabelSchool?.isSelected = false
            tvLabelHome?.isSelected = true
            tvLabelCompany?.isSelected = false
        } else if (label == "4") {
            tvLabelSchool?.isSelected = false
            tvLabelHome?.isSelected = false
            tvLabelCompany?.isSelected = true
        } else {
            tvLabelSchool?.isSelected = false
            tvLabelHome?.isSelected = false
            tvLabelCompany?.isSelected = false
        }
        // Checked only for "y"; any other value, including null, leaves it unchecked.
        chkDefault?.isChecked = "y" == isDefault

    }
    /**
     * True means nothing was edited, so showBackDialog may finish without asking.
     */
    private var mIsChangeData: Boolean = false
    /**
     * super is not called, so the screen is left only through showBackDialog.
     */
    override fun onBackPressed() {
        // In add mode the loaded fields are null while the EditText text is a string, even when
        // empty. The first comparison therefore fails, and the prompt always appears.
        mIsChangeData = !editHasChanged()
        showBackDialog()
    }

    private fun editHasChanged(): Boolean {
        // Returns true as soon as any one of name, phone, area, door, the default flag or the label
        // differs from the values loaded in initViews. Only an exact match of all six returns false.
        // The label is compared by its code, as changeData maps it.
        var isEditHasSubmit = true
        val receiveMan = consigneeEt?.text?.toString()
        if (receiveMan == receiverName) {
            val phone = phoneEt?.text?.toString()
            // removePrefix mirrors the stripping in changeData, so an untouched phone compares
            // equal.
            if (phone == phoneNo?.removePrefix("66-")) {
                // Example: "P  C  D" becomes "PCD" and is compared with province + city +
                // district.
                val addressDetail = areaEt?.text?.toString()?.replace(" ","")
                if (addressDetail == province + city + district) {
                    val detailAdress = receiveAddressEt?.text?.toString()
                    if (detailAdress == door) {
                        // Expected state: the box is checked unless isDefault is "n". The selected
                        // label must equal the loaded one when that is one of the three codes;
                        // otherwise no label may be selected.
                        if (chkDefault?.isChecked == ("n" == isDefault).not() &&
                            selectedLabel() == (if (label == "1" || label == "2" || label == "4") label else null)) {
                            isEditHasSubmit = false
                        }
                    }
                }
            }
        }
        return isEditHasSubmit
    }
    /**
     * Uses the same priority and codes as createAddress and modifyAddressInfo. With the toggle
     * group, at most one label is selected anyway.
     */
    private fun selectedLabel(): String? = when {
        tvLabelSchool?.isSelected == true -> "1"
        tvLabelHome?.isSelected == true -> "2"
        tvLabelCompany?.isSelected == true -> "4"
        else -> null
    }
    private fun showBackDialog() {
        // An unchanged form closes at once; otherwise a PointsDialog asks before leaving.
        if (mIsChangeData) {
            finish()
        } else {
            val pointsDialog = PointsDialog(this,
                getLanguageString(
                    strId = R.string.no_save_address,
                    langKey = "address\$edit_address\$back_tips"
                ),
                getLanguageString(
                    strId = R.string.exit,
                    langKey = "address\$edit_address\$exit"
                ),
                getLanguageString(
                    strId = R.string.continue_edit,
                    langKey = "address\$edit_address\$cancel"
                ))
            // onViewClick only dismisses the dialog, keeping the user on the form. onViewLongClick
            // dismisses it and finishes without saving.
            pointsDialog.setOperateListener(object : ViewActionListener{
                override fun onViewClick(v: View) {
                    pointsDialog.dismiss()
                }

                override fun onViewLongClick(v: View) {
                    pointsDialog.dismiss()
                    finish()
                }

            })
            pointsDialog.show()
        }
    }
}
