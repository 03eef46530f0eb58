/*
 * Drives a form with a house number, an area picked as province, city and district, and the
 * holder's first and last names. loadData fills the inputs and the three area ids from a saved
 * AuthPointExtraMsgBean, and onExtraMsgLoaded writes the trimmed inputs and ids back. Tapping the
 * area row opens a ChooseAddressDialog whose result sets the ids and the shown address together.
 * isExtraHidden and isExtraEnabled judge the form by whether the four shown texts are empty.
 */
package com.belvitro.auth.ui.point

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.weight.dialog.ChooseAddressDialog
import com.thaifintech.obridex.R

class AuthPointExtraHouseFragment : AuthPointExtraBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_extra_house
    }

    private var frameNumView: TextView? = null
    private var frameNumInput: EditText? = null
    private var holderLayout: LinearLayout? = null
    private var holderTitle: TextView? = null
    private var addressView: TextView? = null
    private var holderFirstView: TextView? = null
    private var holderFirstInput: EditText? = null
    private var holderLastView: TextView? = null
    private var holderLastInput: EditText? = null

    override fun initViews(v: View) {
        frameNumView = v.findViewById(R.id.tv_frame_num)
        frameNumInput = v.findViewById(R.id.et_frame_num)
        holderLayout = v.findViewById(R.id.ll_holder)
        holderTitle = v.findViewById(R.id.tv_holder_title)
        addressView = v.findViewById(R.id.tv_holder)
        holderFirstView = v.findViewById(R.id.tv_holder_first)
        holderFirstInput = v.findViewById(R.id.et_holder_first)
        holderLastView = v.findViewById(R.id.tv_holder_last)
        holderLastInput = v.findViewById(R.id.et_holder_last)
    }
    override fun initListeners(v: View) {
        holderLayout?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        frameNumView?.text = getLanguageString(R.string.auth_house_num, "identity_ImprovePoints_HouseNum")
        holderTitle?.text = getLanguageString(R.string.auth_family_area, "identity_ImprovePoints_HouseArea")
        addressView?.hint = getLanguageString(R.string.auth_select, "identity\$common\$select")
        holderFirstView?.text = getLanguageString(R.string.auth_holder_first_name, "identity_ImprovePoints_HolderFirstName")
        holderLastView?.text = getLanguageString(R.string.auth_holder_last_name, "identity_ImprovePoints_HolderLastName")
    }
    override fun releaseResources() {}

    /**
     * The area ids are restored along with the address text, so a later save without reopening the
     * picker keeps the old ids.
     */
    override fun loadData() {
        getExtraMsg()?.let {
            frameNumInput?.setText(it.frameNum)
            provinceId = it.proId
            cityId = it.cityId
            districtId = it.districtId
            addressView?.text = it.address
            holderFirstInput?.setText(it.holderFirst)
            holderLastInput?.setText(it.holderLast)
        }
    }

    /**
     * The ids are saved as held, which is an empty string after the picker returned null and null
     * if nothing was ever restored or picked.
     */
    override fun onExtraMsgLoaded(msgBean: AuthPointExtraMsgBean) {
        msgBean.frameNum = frameNumInput?.text.toString().trim()
        msgBean.proId = provinceId
        msgBean.cityId = cityId
        msgBean.districtId = districtId
        msgBean.address = addressView?.text.toString().trim()
        msgBean.holderFirst = holderFirstInput?.text.toString().trim()
        msgBean.holderLast = holderLastInput?.text.toString().trim()
    }

    /**
     * Checks run in on-screen order (house number, area, first name, last name); the first empty
     * one shows its toast and returns false, and true means all four hold text.
     */
    override fun isExtraHidden(): Boolean {
        if(TextUtils.isEmpty(frameNumInput?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_house_num_warn, "identity_ImprovePoints_HouseNumWarn"))
            return false
        }

        if(TextUtils.isEmpty(addressView?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_family_area_warn, "identity_ImprovePoints_FamilyAreaWarn"))
            return false
        }

        if(TextUtils.isEmpty(holderFirstInput?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_holder_first_name_warn, "identity_ImprovePoints_HolderFirstNameWarn"))
            return false
        }

        if(TextUtils.isEmpty(holderLastInput?.text.toString().trim())) {
            showToastIfActive(getLanguageString(R.string.auth_holder_last_name_warn, "identity_ImprovePoints_HolderLastNameWarn"))
            return false
        }

        return true
    }

    /**
     * Returns true only when all four fields are empty after trimming; one filled field makes it
     * false.
     */
    override fun isExtraEnabled(): Boolean {
        if(!TextUtils.isEmpty(frameNumInput?.text.toString().trim())) {
            return false
        }

        if(!TextUtils.isEmpty(addressView?.text.toString().trim())) {
            return false
        }

        if(!TextUtils.isEmpty(holderFirstInput?.text.toString().trim())) {
            return false
        }

        if(!TextUtils.isEmpty(holderLastInput?.text.toString().trim())) {
            return false
        }

        return true
    }

    /**
     * These three ids are set only by loadData and by the address dialog's listener, and are not
     * read from the shown text.
     */
    private var provinceId: String? = null
    private var cityId: String? = null
    private var districtId: String? = null

    /**
     * A new dialog is created on every tap, so it holds no earlier selection; only holderLayout
     * has this listener, so any click here is a tap on the area row.
     */
    override fun onViewClicked(v: View) {
        val dialog = ChooseAddressDialog()
        dialog.setAddressListener {
            // A null result clears the ids and the shown address text together.
            if(null == it) {
                provinceId = ""
                cityId = ""
                districtId = ""
                addressView?.text = ""
                return@setAddressListener
            }
            // Parts are joined district first and then city and province, with two spaces between
            // each; for district "A", city "B" and province "C" the text is "A  B  C".
            val address = UrlParser.nullToEmpty(it.district) + "  " +
                    UrlParser.nullToEmpty(it.city) + "  " +
                    UrlParser.nullToEmpty(it.province)
            provinceId = it.provinceId
            cityId = it.cityId
            districtId = it.districtId
            // When the joined text trims to nothing, the old address text stays on screen even
            // though the ids above were already replaced.
            if(!TextUtils.isEmpty(address.trim()))
                addressView?.text = address
        }
        dialog.showFromFragment(this, "choose_id_address")
    }
}
