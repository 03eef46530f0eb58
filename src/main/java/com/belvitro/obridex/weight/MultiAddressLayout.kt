/*
 * A compound view for an order confirmation screen. It lets the user choose between a store-pickup
 * address and an express-delivery address, can offer a box address as an alternative delivery
 * target, and can show a fixed final address instead. Every constructor inflates the layout once
 * and caches the child views, then sets localized labels and wires click handling. Taps on address
 * areas are only forwarded to the host through MultiAddressListener. The host pushes data in
 * through the set methods and reads back offlineType, isBoxSelected and the picker fields, which
 * come from the input boxes the user can edit.
 */
package com.belvitro.obridex.weight

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.BoxBean
import com.belvitro.obridex.bean.FinalAddressBean
import com.belvitro.obridex.bean.ShopAddressBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.edittext.PhoneEditText
import com.belvitro.widget.view.edittext.ClearEditText
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper

/**
 * All tappable children share this single onClick through the View.OnClickListener implementation,
 * and all cached views are nullable, so each access is a safe call that silently does nothing if
 * an id is absent from the layout.
 */
class MultiAddressLayout : ConstraintLayout, View.OnClickListener {

    private var tabLayout: ConstraintLayout? = null
    private var tabIndicator: View? = null
    private var selfDeliveryTab: TextView? = null
    private var expressStoreTab: TextView? = null
    private var thumbView: View? = null
    private var normalAddressEmpty: TextView? = null
    private var offlineEmpty: TextView? = null
    private var normalAddressLayout: ConstraintLayout? = null
    private var normalAddressDetail: TextView? = null
    private var normalAddressName: TextView? = null
    private var normalAddressPhone: TextView? = null
    private var offlineAddressLayout: ConstraintLayout? = null
    private var offlineAddressName: TextView? = null
    private var offlineAddressSwitch: TextView? = null
    private var offlineAddressDetail: TextView? = null
    private var consigneeTitle: TextView? = null
    private var consigneeInput: ClearEditText? = null
    private var phoneTitle: TextView? = null
    private var phoneInput: PhoneEditText? = null
    private var boxLayout: ConstraintLayout? = null
    private var boxTips: TextView? = null
    private var boxTag: CustomTagTextView? = null
    private var boxCheckBox: CheckBox? = null
    private var normalAddressGroup: ConstraintLayout? = null
    private var offlineAddressGroup: ConstraintLayout? = null

    private var finalAddressLayout: ConstraintLayout? = null
    private var finalAddressDetail: TextView? = null
    private var finalAddressName: TextView? = null
    private var finalAddressPhone: TextView? = null

    /**
     * Stays null until setLayoutListener is called, so taps on address areas before that are
     * ignored.
     */
    private var layoutListener: MultiAddressListener? = null

    // 1 = store pickup tab selected, 2 = express delivery tab selected
    var offlineType = 0
        /**
         * Only onClick changes this value. It starts at 0, which updateTabs treats as the pickup
         * side, while onClick treats 0 as no tab chosen yet.
         */
        private set

    /**
     * Seeds the consignee and phone inputs. The public getters read the inputs instead, so they
     * return whatever the user typed rather than these values.
     */
    private var pickerName: String? = null
    private var pickerPhone: String? = null

    /**
     * Kept so the box checkbox listener can put the normal address text back when the box is
     * unchecked.
     */
    private var normalAddress: AddressListBean? = null
    private var boxInfo: BoxBean? = null
    /**
     * Mirrors the checkbox. It decides the box tips wording and which address setBoxInfo writes
     * into the detail line.
     */
    private var boxSelected = false

    /**
     * Callbacks carry no data, so the host must open its own picker or page and then push the
     * result back through the set methods.
     */
    interface MultiAddressListener {
        fun onNormalGroupClick()
        fun onOfflineGroupClick()
        fun onBoxTipsClick()
        fun onNormalEmptyClick()
    }

    /**
     * A null argument is ignored. replace strips every "66-" occurrence from the phone.
     * fillUserInfo may then replace both values: for example, name "Ann" with a null phone leaves
     * the phone empty, so both the name and the phone come from the stored user info.
     */
    fun setPickerAddress(shopAddress: AddressListBean?) {
        shopAddress?.let {
            this.pickerName = it.receiverName
            this.pickerPhone = it.phone?.replace("66-", "")
            fillUserInfo()
        }
    }

    /**
     * Reapplies tab selection, bold styling and section visibility from the current offlineType
     * without animating the indicator. Any value other than 2 selects the pickup side.
     */
    fun updateTabs() {
        if (offlineType == 2) {
            selfDeliveryTab?.isSelected = false
            TextStyleHelper.setBold(selfDeliveryTab, false)

            expressStoreTab?.isSelected = true
            TextStyleHelper.setBold(expressStoreTab, true)

            offlineAddressLayout?.visibility = View.GONE
            normalAddressLayout?.visibility = View.VISIBLE
        } else {
            selfDeliveryTab?.isSelected = true
            TextStyleHelper.setBold(selfDeliveryTab, true)

            expressStoreTab?.isSelected = false
            TextStyleHelper.setBold(expressStoreTab, false)

            offlineAddressLayout?.visibility = View.VISIBLE
            normalAddressLayout?.visibility = View.GONE
        }
    }

    /**
     * Reads the live input text, so edits made after fillUserInfo are included.
     */
    fun getPickerName(): String? {
        return consigneeInput?.text?.toString()
    }

    fun getPickerPhone(): String? {
        return phoneInput?.text?.toString()
    }

    val isBoxSelected: Boolean
        get() = boxSelected

    /**
     * Each text is resolved from a resource id together with a string key. The box tips text
     * depends on boxSelected, so it reflects the checkbox only at the time this runs; the checkbox
     * listener keeps it current afterwards.
     */
    private fun refreshLabels() {
        selfDeliveryTab?.text = LocalizedStrings.getString2(R.string.tab_self_delivery, "orderConfirmation_tab_storePickUp")
        expressStoreTab?.text = LocalizedStrings.getString2(R.string.tab_express_store, "orderConfirmation_tab_expressDelivery")
        normalAddressEmpty?.text = LocalizedStrings.getString2(R.string.choose_address_plz, "ShoppingCart\$order_confirmation\$add_address")
        offlineEmpty?.text = LocalizedStrings.getString2(R.string.input_address_tips, "goods_offlineShop_shopAddressTips")
        offlineAddressSwitch?.text = LocalizedStrings.getString2(R.string.order_confirm_offline_switch, "order_confirmation_offline_address_switch")

        consigneeTitle?.text = LocalizedStrings.getString2(R.string.name, "member\$account_appeal\$name")
        consigneeInput?.hint = LocalizedStrings.getString2(R.string.offline_name_hint, "offlineShop_editShipper_inputNameTips")
        phoneTitle?.text = LocalizedStrings.getString2(R.string.phone, "member\$set_phone\$phone")
        phoneInput?.hint = LocalizedStrings.getString2(R.string.offline_phone_hint, "offlineShop_editShipper_inputPhoneTips")

        boxTips?.text = if (boxSelected) LocalizedStrings.getString2(R.string.order_confirm_box_selected_tips, "orderConfirmation_bebox_selectedTips")
            else LocalizedStrings.getString2(R.string.order_confirm_box_tips, "orderConfirmation_box_tips")
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    /**
     * Inflation attaches the layout to this view, so findViewById searches the new children. Every
     * setter depends on the cached references, which is why each constructor runs this first.
     * Labels are set before listeners are bound.
     */
    private fun initViews(context: Context) {
        inflate(context, R.layout.module_view_multi_address_layout, this)
        tabLayout = findViewById(R.id.ctl_tab)
        tabIndicator = findViewById(R.id.v_tab)
        selfDeliveryTab = findViewById(R.id.tv_tab_self_delivery)
        expressStoreTab = findViewById(R.id.tv_tab_express_store)
        thumbView = findViewById(R.id.v_thumb)
        normalAddressEmpty = findViewById(R.id.tv_normal_address_empty)
        offlineEmpty = findViewById(R.id.tv_offline_empty)
        normalAddressLayout = findViewById(R.id.ctl_normal_address)
        normalAddressDetail = findViewById(R.id.tv_normal_address_detail)
        normalAddressName = findViewById(R.id.tv_normal_address_name)
        normalAddressPhone = findViewById(R.id.tv_normal_address_phone)
        offlineAddressLayout = findViewById(R.id.ctl_offline_address)
        offlineAddressName = findViewById(R.id.tv_offline_address_name)
        offlineAddressSwitch = findViewById(R.id.tv_offline_address_switch)
        offlineAddressDetail = findViewById(R.id.tv_offline_address)
        val consigneeLayout: ConstraintLayout? = findViewById(R.id.ctl_consignee)
        consigneeTitle = findViewById(R.id.tv_title_consignee)
        consigneeInput = findViewById(R.id.et_value_consignee)
        phoneTitle = findViewById(R.id.tv_title_phone)
        phoneInput = findViewById(R.id.et_value_phone)
        boxLayout = findViewById(R.id.ctl_box)
        boxTips = findViewById(R.id.tv_box_tips)
        boxTag = findViewById(R.id.ctv_box)
        boxCheckBox = findViewById(R.id.cb_box)
        normalAddressGroup = findViewById(R.id.ctl_normal_address_group)
        offlineAddressGroup = findViewById(R.id.ctl_offline_address_group)

        finalAddressLayout = findViewById(R.id.ctl_final_address)
        finalAddressDetail = findViewById(R.id.tv_final_address_detail)
        finalAddressName = findViewById(R.id.tv_final_address_name)
        finalAddressPhone = findViewById(R.id.tv_final_address_phone)
        refreshLabels()
        bindListeners()
    }

    /**
     * Tab taps, empty prompts, address groups and box tips all route to onClick. The checkbox uses
     * its own listener because it reacts to state changes rather than clicks.
     */
    private fun bindListeners() {
        selfDeliveryTab?.setOnClickListener(this)
        expressStoreTab?.setOnClickListener(this)
        normalAddressEmpty?.setOnClickListener(this)
        offlineEmpty?.setOnClickListener(this)
        normalAddressGroup?.setOnClickListener(this)
        offlineAddressGroup?.setOnClickListener(this)
        boxTips?.setOnClickListener(this)

        // Checking the box shows the box address instead of the normal address
        boxCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            this@MultiAddressLayout.boxSelected = isChecked
            // The box form puts the box id in brackets before the address parts. For example, id
            // B1, door 12, district D, city C and province P give "[B1]12 D C P"; the normal form
            // has no bracketed prefix.
            normalAddressDetail?.text = if (isChecked) {
                "[${this@MultiAddressLayout.boxInfo?.beeBoxId}]${this@MultiAddressLayout.boxInfo?.door} ${this@MultiAddressLayout.boxInfo?.district} ${this@MultiAddressLayout.boxInfo?.city} ${this@MultiAddressLayout.boxInfo?.prov}"
            } else {
                "${this@MultiAddressLayout.normalAddress?.door} ${this@MultiAddressLayout.normalAddress?.district} ${this@MultiAddressLayout.normalAddress?.city} ${this@MultiAddressLayout.normalAddress?.prov}"
            }
            // Uses the same two strings as refreshLabels, so the tips wording always matches the
            // checkbox state.
            boxTips?.text = if (isChecked) LocalizedStrings.getString2(R.string.order_confirm_box_selected_tips, "orderConfirmation_bebox_selectedTips")
                else LocalizedStrings.getString2(R.string.order_confirm_box_tips, "orderConfirmation_box_tips")
        }
    }

    // Falls back to the logged-in user's name and phone when no picker is set
    private fun fillUserInfo() {
        // If either value is empty, both are replaced. The name prefers customerName, then
        // customerNickname, then an empty string. The phone has "66-" removed, and everything
        // falls back to empty strings when no user info is stored.
        if (TextUtils.isEmpty(pickerName) || TextUtils.isEmpty(pickerPhone)) {
            val userInfo = SettingsStore.getInstance().userMessage
            if (userInfo != null) {
                pickerName = if (TextUtils.isEmpty(userInfo.customerName)) {
                    if (TextUtils.isEmpty(userInfo.customerNickname)) ""
                    else userInfo.customerNickname
                } else {
                    userInfo.customerName
                }
                pickerPhone = if (TextUtils.isEmpty(userInfo.phoneNumber)) ""
                else userInfo.phoneNumber.replace("66-", "")
            } else {
                pickerName = ""
                pickerPhone = ""
            }
        }
        // Always writes both inputs, replacing any text the user had typed. This runs on every
        // setOfflineAddress call.
        consigneeInput?.setText(pickerName)
        phoneInput?.setText(pickerPhone)
    }

    override fun onClick(v: View) {
        // Clicks that ClickUtil reports as repeats are dropped before any branch, tab switches
        // included.
        if (ClickUtil.getInstance().isRepeatClick(v)) {
            return
        }
        when (v.id) {
            R.id.tv_tab_self_delivery -> {
                // Skips work when pickup is already selected. From the initial value 0, the first
                // pickup tap still runs and slides the indicator back toward 0.
                if (offlineType != 1) {
                    selfDeliveryTab?.isSelected = true
                    TextStyleHelper.setBold(selfDeliveryTab, true)

                    expressStoreTab?.isSelected = false
                    TextStyleHelper.setBold(expressStoreTab, false)

                    offlineAddressLayout?.visibility = View.VISIBLE
                    normalAddressLayout?.visibility = View.GONE

                    slideIndicatorIn()

                    offlineType = 1
                }
            }
            // Mirrors the pickup branch, showing the normal address section and sliding the
            // indicator out to the offset from getTransX.
            R.id.tv_tab_express_store -> {
                if (offlineType != 2) {
                    selfDeliveryTab?.isSelected = false
                    TextStyleHelper.setBold(selfDeliveryTab, false)

                    expressStoreTab?.isSelected = true
                    TextStyleHelper.setBold(expressStoreTab, true)

                    offlineAddressLayout?.visibility = View.GONE
                    normalAddressLayout?.visibility = View.VISIBLE

                    slideIndicatorOut()

                    offlineType = 2
                }
            }
            R.id.tv_normal_address_empty -> layoutListener?.onNormalEmptyClick()
            // The empty prompt and the filled store group both lead to the same host callback, so
            // choosing and changing a store share one path.
            R.id.tv_offline_empty, R.id.ctl_offline_address_group -> layoutListener?.onOfflineGroupClick()
            R.id.ctl_normal_address_group -> layoutListener?.onNormalGroupClick()
            R.id.tv_box_tips -> layoutListener?.onBoxTipsClick()
        }
    }

    /**
     * Moves the indicator from the offset back to its layout position over 100 ms. clearAnimation
     * stops any slide still running, and fillAfter keeps the end position after the animation
     * finishes.
     */
    private fun slideIndicatorIn() {
        tabIndicator?.clearAnimation()
        val translate = TranslateAnimation(getTransX(), 0F, 0F, 0F)
        tabIndicator?.animation = translate
        translate.duration = 100
        translate.isFillEnabled = true
        translate.fillAfter = true
        translate.startNow()
    }

    /**
     * The reverse of slideIndicatorIn. fillAfter holds the indicator at the offset, which is where
     * slideIndicatorIn later starts.
     */
    private fun slideIndicatorOut() {
        tabIndicator?.clearAnimation()
        val translate = TranslateAnimation(0F, getTransX(), 0F, 0F)
        tabIndicator?.animation = translate
        translate.duration = 100
        translate.isFillEnabled = true
        translate.fillAfter = true
        translate.startNow()
    }

    // Horizontal offset the tab indicator moves between the two tabs
    private fun getTransX(): Float {
        // Widths are read as strings and parsed to floats. Both are 0 before the first layout
        // pass, which makes the offset 0.
        val parseFloat1 = DecimalUtils.parseFloat("${tabIndicator?.width}")
        val parseFloat2 = DecimalUtils.parseFloat("${selfDeliveryTab?.width}")

        // Equals twice the tab width minus the indicator width. For example, a tab of 200 and an
        // indicator of 180 give 200 - (180 - 200) = 220.
        return parseFloat2 - (parseFloat1 - parseFloat2)
    }

    /**
     * boxInfo is stored even when the row is hidden. In that case boxSelected and the detail text
     * keep their current values. A fresh tag view is inflated, with no parent, on every call that
     * shows the row.
     */
    fun setBoxInfo(isShow: Boolean, boxInfo: BoxBean? = null) {
        this.boxInfo = boxInfo
        if (isShow && boxInfo != null) {
            val tagView = LayoutInflater.from(context).inflate(R.layout.module_custom_tag_order_confirm_box_layout, null)
            val tagText: TextView? = tagView?.findViewById(R.id.tv_item)
            tagText?.text = LocalizedStrings.getString2(R.string.cabinet, "orderConfirmation_bebox_tag ")
            boxTag?.setTagAndContent(tagView, "[${boxInfo.beeBoxId}]${boxInfo.door} ${boxInfo.district} ${boxInfo.city} ${boxInfo.prov}")
            boxLayout?.visibility = View.VISIBLE
            // Rewrites the detail line so the current checkbox choice applies to the new box data.
            normalAddressDetail?.text = if (boxSelected) {
                "[${this@MultiAddressLayout.boxInfo?.beeBoxId}]${this@MultiAddressLayout.boxInfo?.door} ${this@MultiAddressLayout.boxInfo?.district} ${this@MultiAddressLayout.boxInfo?.city} ${this@MultiAddressLayout.boxInfo?.prov}"
            } else {
                "${this@MultiAddressLayout.normalAddress?.door} ${this@MultiAddressLayout.normalAddress?.district} ${this@MultiAddressLayout.normalAddress?.city} ${this@MultiAddressLayout.normalAddress?.prov}"
            }
        } else {
            boxLayout?.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun setFinalAddress(finalAddress: FinalAddressBean) {
        // Joins the parts with single spaces, caps the name at 20 characters plus an ellipsis, and
        // strips "66-" from the phone.
        finalAddressDetail?.text = finalAddress.address + " " + finalAddress.areaName + " " + finalAddress.cityName + " " + finalAddress.provinceName
        finalAddressName?.text = truncateName(finalAddress.contactName)
        finalAddressPhone?.text = finalAddress.phoneNumber?.replace("66-", "")
    }

    fun setLayoutListener(listener: MultiAddressListener) {
        this.layoutListener = listener
    }

    /**
     * Type 2 shows the tabs and the pickup section. Type 1 shows pickup without tabs, and type 3
     * shows only the final address. Any other value hides tabs, pickup and final while leaving the
     * normal section's visibility unchanged. Types 1 and 2 do not touch the normal or final
     * sections, and no branch changes offlineType.
     */
    fun setMultiType(multiType: Int) {
        when (multiType) {
            2 -> {
                tabLayout?.visibility = View.VISIBLE
                thumbView?.visibility = View.VISIBLE
                offlineAddressLayout?.visibility = View.VISIBLE
            }
            1 -> {
                tabLayout?.visibility = View.GONE
                thumbView?.visibility = View.GONE
                offlineAddressLayout?.visibility = View.VISIBLE
            }
            3 -> {
                tabLayout?.visibility = View.GONE
                thumbView?.visibility = View.GONE
                normalAddressLayout?.visibility = View.GONE
                offlineAddressLayout?.visibility = View.GONE
                finalAddressLayout?.visibility = View.VISIBLE
            }
            else -> {
                tabLayout?.visibility = View.GONE
                thumbView?.visibility = View.GONE
                offlineAddressLayout?.visibility = View.GONE
                finalAddressLayout?.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setNormalAddress(shopAddress: AddressListBean) {
        // Sets the normal address text even when the box is checked, so this call replaces a shown
        // box address until the checkbox is toggled again.
        normalAddress = shopAddress
        normalAddressDetail?.text = shopAddress.door + " " + shopAddress.district + " " + shopAddress.city + " " + shopAddress.prov
        normalAddressName?.text = truncateName(shopAddress.receiverName)
        normalAddressPhone?.text = shopAddress.phone?.replace("66-", "")
        normalAddressGroup?.visibility = View.VISIBLE
        normalAddressEmpty?.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun setOfflineAddress(shopAddress: ShopAddressBean?) {
        // A store counts as chosen only when codStoreId is non-empty. Both a null bean and a bean
        // without an id show the empty prompt instead.
        if (null != shopAddress) {
            if (!TextUtils.isEmpty(shopAddress.codStoreId)) {
                offlineAddressName?.text = shopAddress.txtStoreName
                offlineAddressDetail?.text = shopAddress.txtAddressDoor + " " + shopAddress.addressDistrictName + " " + shopAddress.addressCityName + " " + shopAddress.addressProvName
                offlineAddressGroup?.visibility = View.VISIBLE
                offlineEmpty?.visibility = View.GONE
            } else {
                offlineEmpty?.visibility = View.VISIBLE
                offlineAddressGroup?.visibility = View.GONE
            }
        } else {
            offlineEmpty?.visibility = View.VISIBLE
            offlineAddressGroup?.visibility = View.GONE
        }
        // Runs on every call, so the picker inputs are refilled whether or not a store was found.
        fillUserInfo()
    }

    /**
     * Only swaps visibility. normalAddress is kept, so the checkbox listener can still restore its
     * text.
     */
    fun setNormalEmpty() {
        normalAddressGroup?.visibility = View.GONE
        normalAddressEmpty?.visibility = View.VISIBLE
    }

    // Cuts names longer than 20 characters and appends an ellipsis
    private fun truncateName(name: String): String {
        // The name first passes through UrlParser.nullToEmpty. A 20-character name is kept as is,
        // while a 25-character name becomes its first 20 characters plus "...", 23 in all.
        val nullToEmpty = UrlParser.nullToEmpty(name)
        return if (nullToEmpty.length > 20) (nullToEmpty.substring(0, 20) + "...") else nullToEmpty
    }
}
