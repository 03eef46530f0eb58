/*
 * Drives one document-upload step of the points flow, chosen by the "type" argument. It sets the
 * title and visibility, picks a child form fragment for extra details, and builds image slots
 * whose code depends on the type. onAttach copies state and type from the arguments, so until it
 * runs the other methods see the defaults. For states 1 to 3, createImageBeans restores saved data
 * codes from ProfileManager and, through createImageBean, sets imageCode, which loadData then uses
 * to fetch those images. onSubmit gathers the data codes and the child form's message, saves them
 * as a ProfileEntity, posts event 1063 and closes the activity.
 */
package com.belvitro.auth.ui.point

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.belvitro.auth.bean.AuthBusBean
import com.belvitro.auth.bean.AuthImageBean
import com.belvitro.auth.bean.AuthPointDataBean
import com.belvitro.auth.bean.AuthPointExtraMsgBean
import com.belvitro.auth.ui.main.AuthBaseFragment
import com.belvitro.common.cache.ProfileManager
import com.belvitro.common.eventbus.EventPoster
import com.belvitro.common.greendao.entity.ProfileEntity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper

import org.json.JSONArray
import org.json.JSONObject

class AuthPointImageFragment : AuthBaseFragment() {

    private var titleView: TextView? = null
    private var tipsView: TextView? = null
    /**
     * Child form for the type's extra details. It stays null for training, transcript and any type
     * without a branch in initData, which makes isApplyEnabled return true and leaves submit
     * depending only on the images.
     */
    private var extraFragment: AuthPointExtraBaseFragment? = null
    /**
     * Extra details restored from the saved profile in createImageBeans and handed to
     * extraFragment in loadData.
     */
    private var extraMsg: AuthPointExtraMsgBean? = null

    /**
     * Copied from the "state" argument. Values 1, 2 and 3 make createImageBeans restore saved
     * data; 2 also keeps restored images after the first from being deleted and hides the add
     * button.
     */
    private var state: Int = 0
    /**
     * Copied from the "type" argument, defaulting to driver_licence; it selects the initData
     * branch, the image code and the profile record key.
     */
    private var type: String = "driver_licence"
    /**
     * Set as a side effect of createImageBean; it stays null for types with no branch there, such
     * as student.
     */
    private var imageCode: String? = null
    /**
     * Data codes restored by createImageBeans; loadData requests images for them when the list is
     * non-empty.
     */
    private val dataCodes = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_auth_point_image
    }

    override fun initViews(view: View) {
        super.initViews(view)
        titleView = view.findViewById(R.id.tv_title)
        tipsView = view.findViewById(R.id.tv_tips)
        TextStyleHelper.setFakeBold(titleView, true)
    }

    override fun initData(view: View) {
        // The tips text is set for every type, including student, where the view is then hidden.
        tipsView?.text = getLanguageString(R.string.auth_point_asset_tips, "identity\$improve_points\$image_clearly_tips")
        // Types without a branch here leave extraFragment null and leave the views as they are.
        when (type) {
            "passport" -> {
                extraFragment = AuthPointExtraPassportFragment()
                titleView?.text = getLanguageString(R.string.auth_point_asset_passport_upload, "identity\$improve_points\$upload_passport")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "driver_licence" -> {
                extraFragment = AuthPointExtraDriverFragment()
                titleView?.text = getLanguageString(R.string.auth_point_asset_driver_upload, "identity\$improve_points\$upload_car_license")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "auto_licence" -> {
                extraFragment = AuthPointExtraDriverFragment()
                titleView?.text = getLanguageString(R.string.auth_point_asset_auto_upload, "identity\$improve_points\$upload_motorcycle_license")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "life" -> {
                extraFragment = AuthPointExtraLifeFragment()
                titleView?.text = getLanguageString(R.string.auth_point_asset_life_upload, "identity\$improve_points\$upload_life_insurance")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "family" -> {
                extraFragment = AuthPointExtraFamilyFragment()
                titleView?.text = getLanguageString(R.string.auth_point_asset_family_upload, "identity\$improve_points\$upload_account_book")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "family_income" -> {
                extraFragment = AuthPointExtraFamilyIncomeFragment()
                titleView?.text = getLanguageString(R.string.auth_point_asset_family_income_upload, "identity\$improve_points\$upload_family_income")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "house" -> {
                extraFragment = AuthPointExtraHouseFragment()
                titleView?.text = getLanguageString(R.string.auth_point_asset_house_upload, "identity\$improve_points\$upload_house_proof")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "training" -> {
                // Training has no extra form, so only the images decide whether submit is enabled.
                titleView?.text = getLanguageString(R.string.auth_point_occ_training_upload, "identity\$improve_points\$upload_train_cert")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "part-time" -> {
                extraFragment = AuthPointExtraTypeFragment()
                titleView?.text = getLanguageString(R.string.auth_point_occ_part_upload, "identity\$improve_points\$upload_part_time")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "student" -> {
                // Student relies only on the extra form, so title, tips, image list and add button
                // are all hidden.
                extraFragment = AuthPointExtraStudentFragment()
                titleView?.visibility = View.GONE
                tipsView?.visibility = View.GONE
                setRecyclerVisible(false)
                setAddVisible(false)
            }
            "transcript" -> {
                titleView?.text = getLanguageString(R.string.auth_point_occ_transcript_upload, "identity\$improve_points\$upload_transcript")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "cost" -> {
                extraFragment = AuthPointExtraTypeFragment()
                titleView?.text = getLanguageString(R.string.auth_point_occ_cost_upload, "identity\$improve_points\$upload_bank_flow")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "month" -> {
                extraFragment = AuthPointExtraTypeFragment()
                titleView?.text = getLanguageString(R.string.auth_point_occ_month_upload, "identity\$improve_points\$upload_payroll")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
            "society" -> {
                extraFragment = AuthPointExtraTypeFragment()
                titleView?.text = getLanguageString(R.string.auth_point_occ_society_upload, "identity\$improve_points\$upload_social_insurance")
                titleView?.visibility = View.VISIBLE
                tipsView?.visibility = View.VISIBLE
                setRecyclerVisible(true)
                setAddVisible(true)
            }
        }
    }

    /**
     * Collects every image that has a data code into a JSON array of AuthPointDataBean objects. If
     * at least one exists or the child form returns a message, it saves the profile and notifies
     * listeners; otherwise it just closes. Example: three slots where only two have codes give a
     * two-element array and validFlag true.
     */
    override fun onSubmit(url: String?) {
        val jsonArray = JSONArray()
        var validFlag = false
        getImageList()?.forEach { image ->
            if (!TextUtils.isEmpty(image.dataCode)) {
                try {
                    val pointDataBean = AuthPointDataBean()
                    pointDataBean.dataCode = image.dataCode
                    jsonArray.put(JSONObject(JSON.toJSONString(pointDataBean)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                validFlag = true
            }
        }
        // Asked only after the images are scanned, and null when there is no child form.
        val extraMsg: AuthPointExtraMsgBean? = extraFragment?.getExtraMsg(true)
        if (validFlag || extraMsg != null) {
            val entity = ProfileEntity()
            // Keyed by the current account and type, the same pair createImageBeans reads back.
            entity.userId = SettingsStore.getInstance().userAccount
            entity.type = type
            entity.dataCodes = jsonArray.toString()
            entity.userMsg = JSON.toJSONString(extraMsg)
            ProfileManager.getInstance().saveProfile(entity)

            val authBusBean = AuthBusBean()
            // Student submits no images, so its flag is forced to true. Other types report whether
            // any image had a data code, so a submit with only extra details sends false.
            authBusBean.isCacheFlag = if (type == "student") {
                true
            } else {
                validFlag
            }
            authBusBean.type = type
            // Event 1063 carries the type and cache flag to its subscribers.
            EventPoster.postWhatWithObj(1063, authBusBean)
            activity?.finish()
        } else {
            // Nothing to save, so the activity closes without writing a profile or posting an
            // event.
            activity?.finish()
        }
    }

    override fun isApplyEnabled(): Boolean {
        // With no child form, apply is enabled.
        return extraFragment?.isExtraHidden() ?: true
    }

    // Enabled when the extra form allows it (if any) and the image check passes
    fun isSubmitEnabled(): Boolean {
        // Without a child form, the result is just the image check.
        val fragment = extraFragment ?: return checkRvDate(false)
        return fragment.isExtraEnabled() && checkRvDate(false)
    }

    /**
     * Rebuilds the image slots. For states 1 to 3 it reads the saved profile, makes one slot per
     * stored data code and fills dataCodes. If that yields no slots or parsing throws, it falls
     * back to a single empty slot that cannot be deleted.
     */
    override fun createImageBeans(): MutableList<AuthImageBean> {
        if (state == 1 || state == 2 || state == 3) {
            val profileEntity = ProfileManager.getInstance().getProfile(SettingsStore.getInstance().userAccount, type)
            if (profileEntity != null) {
                try {
                    val jsonArray = JSONArray(profileEntity.getDataCodes())
                    val beans: MutableList<AuthImageBean> = mutableListOf()
                    // Cleared so a repeated call does not append the same codes twice.
                    dataCodes.clear()
                    val count = jsonArray.length()
                    for (index in 0 until count) {
                        // Entries that are not JSON objects or that lack a data code are skipped.
                        if (jsonArray.get(index) is JSONObject) {
                            val pointDataBean = JSON.parseObject(jsonArray.get(index).toString(), AuthPointDataBean::class.java)
                            if (pointDataBean != null && !TextUtils.isEmpty(pointDataBean.dataCode)) {
                                dataCodes.add(pointDataBean.dataCode)
                                val image = createImageBean()
                                if (image != null) {
                                    image.dataCode = pointDataBean.dataCode
                                    // The array's first entry is never deletable; later ones are
                                    // deletable unless state is 2. Example: two saved codes with
                                    // state 1 give flags false and true; with state 2 both are
                                    // false.
                                    if (index == 0) {
                                        image.isAllowDel = false
                                    } else {
                                        image.isAllowDel = state != 2
                                    }
                                    beans.add(image)
                                }
                            }
                        }
                    }
                    // Parsed even when no slot was built, so the extra form can still be restored
                    // without images.
                    extraMsg = JSON.parseObject(profileEntity.userMsg, AuthPointExtraMsgBean::class.java)
                    if (beans.isNotEmpty()) {
                        return beans
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Fallback single slot; none is added if createImageBean returns null.
        val beans: MutableList<AuthImageBean> = mutableListOf()
        val bean = createImageBean()
        if (bean != null) {
            bean.isAllowDel = false
            beans.add(bean)
        }
        return beans
    }

    /**
     * Builds one slot for the current type with its image code, background and label, and stores
     * the code in imageCode for loadData. Types not listed, student among them, go to the base
     * implementation and leave imageCode unchanged.
     */
    override fun createImageBean(): AuthImageBean? {
        return when (type) {
            "passport" -> {
                imageCode = "TE0001"
                AuthImageBean(imageCode, R.drawable.ic_asset_passport_card_bg, getLanguageString(R.string.auth_point_asset_passport_image, "identity\$improve_points\$passport_front"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "driver_licence" -> {
                imageCode = "TE0002"
                AuthImageBean(imageCode, R.drawable.ic_asset_driver_card_bg, getLanguageString(R.string.auth_point_asset_driver_image, "identity\$improve_points\$car_license_front"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "auto_licence" -> {
                imageCode = "TE0003"
                AuthImageBean(imageCode, R.drawable.ic_asset_auto_card_bg, getLanguageString(R.string.auth_point_asset_auto_image, "identity\$improve_points\$motorcycle_front"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "life" -> {
                imageCode = "TE0007"
                AuthImageBean(imageCode, R.drawable.ic_asset_life_card_bg, getLanguageString(R.string.auth_point_asset_life_image, "identity\$improve_points\$life_insurance"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "family" -> {
                imageCode = "TE0008"
                AuthImageBean(imageCode, R.drawable.ic_asset_family_card_bg, getLanguageString(R.string.auth_point_asset_family_image, "identity\$improve_points\$account_book_image"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "family_income" -> {
                imageCode = "TE0011"
                AuthImageBean(imageCode, R.drawable.ic_asset_family_income_card_bg, getLanguageString(R.string.auth_points_bank_flow_wage, "identity\$improve_points\$bank_flow_or_payroll"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "house" -> {
                imageCode = "TE0010"
                AuthImageBean(imageCode, R.drawable.ic_asset_house_card_bg, getLanguageString(R.string.auth_point_asset_house_image, "identity\$improve_points\$house_proof"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "training" -> {
                imageCode = "TE0004"
                AuthImageBean(imageCode, R.drawable.ic_auth_occ_traning_card_bg, getLanguageString(R.string.auth_point_occ_training_image, "identity\$improve_points\$train_cert"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "part-time" -> {
                imageCode = "TE0005"
                AuthImageBean(imageCode, R.drawable.ic_auth_occ_parttime_card_bg, getLanguageString(R.string.auth_point_occ_part_image, "identity\$improve_points\$parttime_image"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "transcript" -> {
                imageCode = "TE0006"
                AuthImageBean(imageCode, R.drawable.ic_auth_occ_transcript_card_bg, getLanguageString(R.string.auth_point_occ_transcript_image, "identity\$improve_points\$transcript"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "cost" -> {
                imageCode = "TE0013"
                AuthImageBean(imageCode, R.drawable.ic_auth_occ_cost_card_bg, getLanguageString(R.string.auth_point_occ_cost_image, "identity\$improve_points\$bank_flow_image"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "month" -> {
                imageCode = "TE0012"
                AuthImageBean(imageCode, R.drawable.ic_auth_occ_month_card_bg, getLanguageString(R.string.auth_point_occ_month_image, "identity\$improve_points\$wage_image"), AuthImageBean.ITEM_TYPE_POINT)
            }
            "society" -> {
                imageCode = "TE0014"
                AuthImageBean(imageCode, R.drawable.ic_auth_occ_society_card_bg, getLanguageString(R.string.auth_point_occ_society_image, "identity\$improve_points\$social_insurance_image"), AuthImageBean.ITEM_TYPE_POINT)
            }
            else -> {
                super.createImageBean()
            }
        }
    }

    /**
     * Arguments are read at attach time, before the views are built; missing keys keep the
     * defaults.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            state = it.getInt("state", 0)
            type = it.getString("type", "driver_licence")
        }
    }

    override fun onViewClicked(view: View) {
    }

    @SuppressLint("SetTextI18n")
    override fun loadData() {
        // Student never shows the add button; other types hide it only in state 2.
        if (type == "student") {
            setAddVisible(false)
        } else {
            setAddVisible(state != 2)
        }
        // The child form receives the type and the restored message, then replaces whatever is in
        // fl_content.
        extraFragment?.let {
            val bundle = Bundle()
            bundle.putString("type", type)
            it.arguments = bundle
            it.setExtraMsg(extraMsg)
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fl_content, it)
            fragmentTransaction.commit()
        }
        // Images are requested only when saved codes were restored and createImageBean has set
        // imageCode. For student, imageCode stays null, so nothing is fetched.
        if (!dataCodes.isNullOrEmpty()) {
            if (TextUtils.isEmpty(imageCode)) {
                return
            }
            imageCode?.let { requestGetImage(it, dataCodes) }
        }
    }

    override fun releaseResources() {
    }

}
