/*
 * Collects a family section for an extra-points form: a 13-character number typed with optional
 * dashes, a mailing area from an address dialog, a detail address, a housing type and marital
 * status picked from server dictionaries, and a phone taken from a contact pick. The fragment
 * overrides hooks of AuthPointExtraBaseFragment. loadData fills the views from a stored
 * AuthPointExtraMsgBean, onExtraMsgLoaded copies the views back into a bean, and isExtraHidden
 * checks the required fields in a fixed order. Each dictionary list is fetched on the first tap of
 * its row and kept in a field, and each selection dialog is built once and reused.
 */
package com.belvitro.auth.ui.point

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.belvitro.obridex.format.UrlParser as StringFormatter
import com.belvitro.obridex.weight.dialog.ChooseAddressDialog
import com.belvitro.obridex.weight.dialog.SelectDictionaryBottomDialog
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import java.util.ArrayList

class AuthPointExtraFamilyFragment : AuthPointExtraBaseFragment() {
    /**
     * Holds the dictId of the chosen housing type. It is set by the dialog listener or by loadData
     * and is compared in the listener so that choosing the same entry again changes nothing.
     */
    private var selectedType: String? = null
    /**
     * Holds the dictId of the chosen marital status. It is set only by the marital dialog listener
     * and is handed to that dialog as its preselected id.
     */
    private var maritalId: String? = null
    /**
     * A null value means the list has not been fetched yet, so a tap on the row requests it. A
     * failed call or an unsuccessful status leaves it null, so the next tap requests it again.
     */
    private var houseTypeList: List<DictionaryBean>? = null
    private var maritalTypeList: List<DictionaryBean>? = null
    /**
     * These dialogs are created once with the list and title current at that moment. Later taps
     * only update the selected id before showing them again.
     */
    private var typeDialog: SelectDictionaryBottomDialog? = null
    private var maritalDialog: SelectDictionaryBottomDialog? = null

    // 家庭上报
    private var numberLabel: TextView? = null
    private var frameNumInput: EditText? = null
    private var mailingLayout: LinearLayout? = null
    private var mailingTitle: TextView? = null
    private var mailingView: TextView? = null
    private var addressLabel: TextView? = null
    private var addressInput: EditText? = null
    private var houseTypeLayout: LinearLayout? = null
    private var houseTypeTitle: TextView? = null
    private var houseTypeView: TextView? = null
    private var phoneLayout: LinearLayout? = null
    private var phoneView: TextView? = null
    private var maritalLayout: LinearLayout? = null
    private var maritalView: TextView? = null

    // 选项参数
    private var provinceId: String? = null
    /**
     * These ids come from the address dialog, are cleared to empty strings when that dialog
     * returns null, and are restored by loadData.
     */
    private var cityId: String? = null
    private var districtId: String? = null


    /**
     * 根据语言获取 婚姻字段的id
     */
    private fun loadMaritalTypes() {
        // The progress dialog opened here is dismissed in both the failure callback and the
        // success callback.
        showProgressDialog()
        val lan = LocalizedStrings.getLanguage()
        // The language code picks the dictionary code. "th" and any unlisted code, such as "fr",
        // both give parental_marital_th-TH.
        val callCode: String = when (lan) {
            "en" -> "parental_marital_en-US"
            "th" -> "parental_marital_th-TH"
            "cn" -> "parental_marital_zh-CN"
            else -> "parental_marital_th-TH"
        }
        // The request is registered through addHttpHandler with the chosen dictionary code and
        // "y", and the response is parsed as a list of DictionaryBean.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.queryAreaLinkage(callCode, "y"),
                object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                    override fun onFailure(e: HttpException, obj: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<DictionaryBean>>) {
                        dismissProgressDialog()
                        // When the status is not successful, nothing is shown. When data is null,
                        // the let skips the dialog and the list stays null.
                        if (resultData.status.isSuccess) {
                            maritalTypeList = resultData.data
                            maritalTypeList?.let { showMaritalDialog() }
                        }
                    }
                }
            )
        )
    }

    /**
     * The title is used only if this call is the one that creates typeDialog.
     */
    private fun loadHouseTypes(title: String) {
        showProgressDialog()
        val lan = LocalizedStrings.getLanguage()
        val callCode: String = when (lan) {
            "en" -> "housing_thailand_en-US"
            "th" -> "housing_thailand_th-TH"
            "cn" -> "housing_thailand_zh-CN"
            else -> "housing_thailand_th-TH"
        }
        // The request has the same shape as in loadMaritalTypes, and the language maps to a
        // housing dictionary code the same way.
        addHttpHandler(HttpManager.getInstance().post(AuthRequests.queryAreaLinkage(callCode, "y"),
                object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                    override fun onFailure(e: HttpException, obj: String?) {
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<DictionaryBean>>) {
                        dismissProgressDialog()
                        if (resultData.status.isSuccess) {
                            houseTypeList = resultData.data
                            houseTypeList?.let { showTypeDialog(title) }
                        }
                    }
                }
            )
        )
    }

    private fun showMaritalDialog() {
        if (maritalDialog == null) {
            maritalDialog = SelectDictionaryBottomDialog()
            val argument = Bundle()
            argument.putString("title", getLanguageString(R.string.auth_point_asset_family_marital, "identity\$improve_points\$parental_marital"))
            // This method is reached only after maritalTypeList is non-null: from the let in
            // loadMaritalTypes or from the else branch in onViewClicked.
            argument.putParcelableArrayList("bean_list", ArrayList(maritalTypeList!!))
            maritalDialog?.arguments = argument
            maritalDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    // The nullable String equals returns early when the tapped id matches the
                    // current one, so the view text is not rewritten.
                    if (maritalId.equals(dictionaryBean.dictId)) return
                    maritalView?.text = dictionaryBean.dictName
                    maritalId = dictionaryBean.dictId
                }
            })
        }
        // The current id is pushed on every show so that the reused dialog marks the latest
        // choice.
        maritalDialog?.setSelectedId(maritalId)
        maritalDialog?.showFromFragment(this@AuthPointExtraFamilyFragment, "MaritalDialog")
    }

    private fun showTypeDialog(title: String) {
        if (typeDialog == null) {
            typeDialog = SelectDictionaryBottomDialog()
            val argument = Bundle()
            argument.putString("title", title)
            // As with the marital dialog, this runs only after houseTypeList has been checked
            // non-null by the caller.
            argument.putParcelableArrayList("bean_list", ArrayList(houseTypeList!!))
            typeDialog?.arguments = argument
            typeDialog?.setOnSelectListener(object : SelectDictionaryBottomDialog.OnSelectListener {
                override fun onSelected(dictionaryBean: DictionaryBean) {
                    if (selectedType.equals(dictionaryBean.dictId)) return
                    houseTypeView?.text = dictionaryBean.dictName
                    selectedType = dictionaryBean.dictId
                }
            })
        }
        // A selectedType restored by loadData is preselected here even though no dialog existed
        // when it was loaded.
        typeDialog?.setSelectedId(selectedType)
        typeDialog?.showFromFragment(this@AuthPointExtraFamilyFragment, "TypeDialog")
    }

    // 初始化界面
    override fun initViews(view: View) {
        // 家庭上报
        numberLabel = view.findViewById(R.id.tv_num_no)
        // The number is entered free-form. Dashes are stripped only when it is checked and when it
        // is saved.
        frameNumInput = view.findViewById(R.id.et_num_no)
        mailingLayout = view.findViewById(R.id.ll_mailing)
        mailingTitle = view.findViewById(R.id.tv_mailing_title)
        mailingView = view.findViewById(R.id.tv_mailing)
        addressLabel = view.findViewById(R.id.tv_address)
        addressInput = view.findViewById(R.id.et_address)
        houseTypeLayout = view.findViewById(R.id.ll_house_type)
        houseTypeTitle = view.findViewById(R.id.tv_house_type_title)
        houseTypeView = view.findViewById(R.id.tv_house_type)
        phoneLayout = view.findViewById(R.id.ll_phone)
        val phoneTitleView = view.findViewById<TextView>(R.id.tv_phone_title)
        phoneView = view.findViewById(R.id.tv_phone)
        maritalLayout = view.findViewById(R.id.ll_marital_type)
        val maritalTitleView = view.findViewById<TextView>(R.id.tv_marital_type_title)
        maritalView = view.findViewById(R.id.tv_marital_type)
    }

    /**
     * The fragment itself is the click listener, and onViewClicked branches on these four row ids.
     */
    override fun initListeners(view: View) {
        mailingLayout?.setOnClickListener(this)
        houseTypeLayout?.setOnClickListener(this)
        phoneLayout?.setOnClickListener(this)
        maritalLayout?.setOnClickListener(this)
    }

    override fun initData(view: View) {
        // Each label resolves through getLanguageString, which takes a resource id and a
        // localization key.
        numberLabel?.text = getLanguageString(R.string.auth_family_no, "identity_ImprovePoints_FamilyNo")
        mailingTitle?.text = getLanguageString(R.string.auth_family_area, "identity_ImprovePoints_FamilyArea")
        addressLabel?.text = getLanguageString(R.string.address_detail, "identity\$common\$detail_address")
        // 标题
        houseTypeTitle?.text = getLanguageString(R.string.auth_point_asset_family_house, "identity\$improve_points\$housing_type")
        // The same "select" hint is shared by the area row and the housing type row.
        val select = getLanguageString(R.string.auth_select, "identity\$common\$select")
        mailingView?.hint = select
        houseTypeView?.hint = select
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ll_house_type -> {
                // The first tap fetches the list and opens the dialog on success. Later taps open
                // the cached dialog.
                if (houseTypeList == null) {
                    loadHouseTypes(getLanguageString(R.string.auth_point_asset_family_house, "identity\$improve_points\$housing_type"))
                } else {
                    showTypeDialog(getLanguageString(R.string.auth_point_asset_family_house, "identity\$improve_points\$housing_type"))
                }
            }
            R.id.ll_mailing -> {
                // Unlike the dictionary dialogs, a new address dialog is created on every tap.
                val dialog = ChooseAddressDialog()
                dialog.setAddressListener { info: ChooseAddressInfo? ->
                    if (info == null) {
                        // A null result clears the ids and the shown area, so the area check in
                        // isExtraHidden then fails.
                        provinceId = ""
                        cityId = ""
                        districtId = ""
                        mailingView?.text = ""
                    } else {
                        // The parts are joined district, city, province, each separated by two
                        // spaces.
                        val address = StringFormatter.nullToEmpty(info.district) + "  " + StringFormatter.nullToEmpty(info.city) + "  " + StringFormatter.nullToEmpty(info.province)
                        provinceId = info.provinceId
                        cityId = info.cityId
                        districtId = info.districtId
                        // If every part is empty, the text is only spaces and trims to "", so the
                        // previous area text stays while the ids are replaced.
                        if (!TextUtils.isEmpty(address.trim())) {
                            mailingView?.text = address
                        }
                    }
                }
                dialog.showFromFragment(this@AuthPointExtraFamilyFragment, "choose_id_address")
            }
            R.id.ll_marital_type -> {
                if (maritalTypeList == null) {
                    loadMaritalTypes()
                } else {
                    showMaritalDialog()
                }
            }
            R.id.ll_phone -> {
                // The picked number comes back through onPhoneSelected.
                pickContact()
            }

            else -> {}

        }

    }

    /**
     * Only the view is updated, and the request code is not used.
     */
    override fun onPhoneSelected(requestCode: Int, phone: String) {
        phoneView?.text = phone
    }

    /**
     * Each field is read from its view and trimmed. The ids come from the fields set by the
     * dialogs and by loadData.
     */
    override fun onExtraMsgLoaded(msgBean: AuthPointExtraMsgBean) {
        // The stored frame number has every dash removed, and the length check in isExtraHidden
        // counts the trimmed text the same way, without dashes.
        msgBean.setFrameNum(frameNumInput?.text.toString().trim().replace("-", ""))
        msgBean.setProId(provinceId)
        msgBean.setCityId(cityId)
        msgBean.setDistrictId(districtId)
        // The area is saved as its displayed text, separately from the three ids.
        msgBean.setAddress(mailingView?.text.toString().trim())
        msgBean.setDetailAddress(addressInput?.text.toString().trim())
        msgBean.setType(selectedType)
        // The housing type is saved both as its id and as its shown name, so loadData can restore
        // the label without the dictionary.
        msgBean.setTypeName(houseTypeView?.text.toString().trim())
    }

    override fun loadData() {
        // When no bean is stored, the views keep the hints set in initData.
        val bean: AuthPointExtraMsgBean? = getExtraMsg()
        if (bean != null) {
            frameNumInput?.setText(bean.getFrameNum())
            provinceId = bean.getProId()
            cityId = bean.getCityId()
            districtId = bean.getDistrictId()
            mailingView?.text = bean.getAddress()
            addressInput?.setText(bean.getDetailAddress())
            selectedType = bean.getType()
            houseTypeView?.text = bean.getTypeName()
        }
    }

    /**
     * The checks run in the order number, length, area, detail address, housing type. The first
     * failure shows its toast and returns false, and true is returned only when all five pass.
     */
    override fun isExtraHidden(): Boolean {
        //首先进行判断（必填判断一下）
        if (TextUtils.isEmpty(frameNumInput?.text.toString().trim())) {
            // The number is checked first for being empty after trimming.
            showToastIfActive(getLanguageString(R.string.auth_family_no_warn, "identity_ImprovePoints_FamilyNoWarn"))
            return false
        }
        // 长度判断
        if (frameNumInput?.text.toString().trim().replace("-", "").length != 13) {
            // For example, "1-2345-67890-12-3" becomes "1234567890123", whose length is 13, and
            // passes. "123456789012" has length 12 and fails with this toast.
            showToastIfActive(getLanguageString(R.string.auth_family_no_error, "identity_ImprovePoints_FamilyNoError"))
            return false
        }
        // The area is checked by its shown text, not by the ids.
        if (TextUtils.isEmpty(mailingView?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_family_area_warn, "identity_ImprovePoints_FamilyAreaWarn"))
            return false
        }
        if (TextUtils.isEmpty(addressInput?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_detail_address_warn, "identity\$common\$detail_address_placeholder"))
            return false
        }
        // The housing type is also checked by its shown label, so a label restored by loadData
        // passes.
        if (TextUtils.isEmpty(houseTypeView?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_point_asset_family_house_warn, "identity\$improve_points\$house_type_warn"))
            return false
        }
        return true
    }

    /**
     * 释放资源
     */
    override fun releaseResources() {}
    /**
     * The layout returned here must contain every view id looked up in initViews.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_extra_family
    }
}
