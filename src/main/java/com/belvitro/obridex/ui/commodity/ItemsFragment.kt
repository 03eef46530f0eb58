/*
 * Fills and drives the options, specifications, limit, address, pick-up store, shipping and
 * services rows of a commodity detail screen, and works with a CommodityFragment parent when it
 * has one. The parent pushes product data in through the public update and set methods, and each
 * of them toggles its own row's visibility; updateOptions and updateParams then recompute the top
 * view through updateSectionVisibility. Taps go through onViewClicked: options open the parent's
 * dialog, and the address row opens address dialogs whose result flows into showChosenAddress and
 * back to the parent. The store row fetches stores by location before showing a picker. The chosen
 * address id, picked store, saved address list and limit text are kept in fields so later clicks
 * and getShopAddress can read them.
 */
package com.belvitro.obridex.ui.commodity

import com.alibaba.android.arouter.launcher.ARouter

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.belvitro.common.utils.RmsAidUtils
import com.belvitro.obridex.adapters.CommodityOptionsAdapter
import com.belvitro.obridex.adapters.CommodityParamsAdapter
import com.belvitro.obridex.adapters.CommodityServicesAdapter
import com.belvitro.obridex.api2.ShopApi
import com.belvitro.obridex.bean.AddressListBean
import com.belvitro.obridex.bean.ArrivalTimeBean
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.belvitro.obridex.bean.CommodityBean
import com.belvitro.obridex.bean.CommodityShippingBean
import com.belvitro.obridex.bean.DataTagBean
import com.belvitro.obridex.bean.NonSaleAttrBean
import com.belvitro.obridex.bean.ShopAddressBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.ShopServiceBean
import com.belvitro.obridex.bean.SkuDataBean
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.belvitro.obridex.weight.dialog.ChooseAddressDialog
import com.belvitro.obridex.weight.dialog.LimitDialog
import com.belvitro.obridex.weight.dialog.OpenTimeDialog
import com.belvitro.obridex.weight.dialog.SelectAddressDialog
import com.belvitro.obridex.weight.dialog.SelectShopAddressDialog
import com.belvitro.obridex.weight.dialog.ShopServiceDialog
import com.thaifintech.obridex.R

/**
 * View references are found once in initViews and are all nullable and used with safe calls, so an
 * update method does nothing to a view that is absent from the layout or not yet bound.
 */
class ItemsFragment : BaseFragment() {

    /**
     * Shown only while the options or specifications row is visible; see updateSectionVisibility.
     */
    private var topView: View? = null
    private var limitLayout: ConstraintLayout? = null
    private var limitTitle: TextView? = null
    private var limitText: TextView? = null

    private var optionsLayout: ConstraintLayout? = null
    private var optionsRecycler: RecyclerView? = null
    private var optionsTitle: TextView? = null
    private var optionsText: TextView? = null
    private var optionsClickView: View? = null

    private var paramsLayout: ConstraintLayout? = null
    private var paramsTitle: TextView? = null
    private var paramsRecycler: RecyclerView? = null
    private var paramsMaskView: View? = null

    private var addressLayout: ConstraintLayout? = null
    private var addressText: TextView? = null
    private var arriveTimeText: TextView? = null

    private var deliveryPlaceLayout: ConstraintLayout? = null
    private var deliveryPlaceTitle: TextView? = null
    private var deliveryPlaceText: TextView? = null

    private var deliveryLayout: ConstraintLayout? = null
    private var deliveryTitle: TextView? = null
    private var deliveryText: TextView? = null

    private var shippingLayout: ConstraintLayout? = null
    private var shippingTitle: TextView? = null
    private var shippingValueText: TextView? = null
    private var shippingTipsText: TextView? = null
    private var shippingArrow: ImageView? = null

    private var servicesRecycler: RecyclerView? = null
    private var servicesClickView: View? = null

    /**
     * Rebuilt by every updateServices call and null until the first one, so a tap on the services
     * area before then opens nothing.
     */
    private var serviceDialog: ShopServiceDialog? = null

    /**
     * Store picked in the pick-up dialog; passed back as the preselected code the next time that
     * dialog opens and returned by getShopAddress.
     */
    private var shopAddress: ShopAddressBean? = null
    /**
     * Saved addresses from setAddressList; when non-empty and the user has a token, the address
     * row opens the saved-address picker instead of the region picker.
     */
    private var addressList: List<AddressListBean>? = null
    /**
     * Id of the address last passed to showChosenAddress, used to mark it in the saved-address
     * picker.
     */
    private var addressId: String? = null
    /**
     * Text last shown in the limit row, handed to LimitDialog; null while the row is hidden.
     */
    private var limitTip: String? = null

    private var servicesAdapter: CommodityServicesAdapter? = null
    private var optionsAdapter: CommodityOptionsAdapter? = null
    private var paramsAdapter: CommodityParamsAdapter? = null
    /**
     * Sent with the store query; stays an empty string until setCommodityId runs.
     */
    private var commodityId: String? = ""

    /**
     * Cleared by loadData, so onResume skips the first resume and only later resumes call loadData
     * again.
     */
    private var isFirstResume = true

    override fun initViews(view: View) {
        topView = view.findViewById(R.id.v_top)

        limitLayout = view.findViewById(R.id.ctl_limit)
        limitTitle = view.findViewById(R.id.tv_limit_title)
        limitText = view.findViewById(R.id.tv_limit)

        optionsLayout = view.findViewById(R.id.ctl_options)
        optionsRecycler = view.findViewById(R.id.rv_options)
        optionsTitle = view.findViewById(R.id.tv_options_title)
        optionsText = view.findViewById(R.id.tv_options)
        optionsClickView = view.findViewById(R.id.v_click_options)

        paramsLayout = view.findViewById(R.id.ctl_params)
        paramsTitle = view.findViewById(R.id.tv_params_title)
        paramsRecycler = view.findViewById(R.id.rv_params)
        paramsMaskView = view.findViewById(R.id.v_params_mask)

        addressLayout = view.findViewById(R.id.ctl_address)
        val addressTitle = view.findViewById<TextView>(R.id.tv_address_title)
        addressText = view.findViewById(R.id.tv_address)
        arriveTimeText = view.findViewById(R.id.tv_arrive_time)

        deliveryPlaceLayout = view.findViewById(R.id.ctl_delivery_place)
        deliveryPlaceTitle = view.findViewById(R.id.tv_place_title)
        deliveryPlaceText = view.findViewById(R.id.tv_place)

        deliveryLayout = view.findViewById(R.id.ctl_delivery)
        deliveryTitle = view.findViewById(R.id.tv_delivery_title)
        deliveryText = view.findViewById(R.id.tv_delivery)

        shippingLayout = view.findViewById(R.id.ctl_shipping)
        shippingTitle = view.findViewById(R.id.tv_shipping_title)
        shippingValueText = view.findViewById(R.id.tv_shipping_content_value)
        shippingTipsText = view.findViewById(R.id.tv_shipping_content_tips)
        shippingArrow = view.findViewById(R.id.iv_shipping_arrow)

        servicesRecycler = view.findViewById(R.id.rv_services)
        servicesClickView = view.findViewById(R.id.v_services_click)

        // Adapters start with no data and are filled later by the update methods; without an
        // attached activity no layout manager or adapter is set and the adapter fields stay null.
        activity?.let { activity ->
            optionsRecycler?.layoutManager = GridLayoutManager(activity, 6)
            optionsAdapter = CommodityOptionsAdapter(activity, null)
            optionsRecycler?.adapter = optionsAdapter

            paramsRecycler?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            paramsAdapter = CommodityParamsAdapter(null)
            paramsRecycler?.adapter = paramsAdapter

            // Service chips flow in rows that wrap; vertical scrolling is turned off so this list
            // does not scroll on its own.
            val layoutManager = object : FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            servicesRecycler?.layoutManager = layoutManager
            servicesAdapter = CommodityServicesAdapter(null)
            servicesRecycler?.adapter = servicesAdapter
        }
    }

    override fun initData(view: View) {

        // Each label is read through getLanguageString with a built-in string resource and a key.
        optionsTitle?.text = getLanguageString(R.string.options, "commodity\$commodity_detail\$options")
        limitTitle?.text = getLanguageString(R.string.limit_1_good, "commodity\$Activity\$limitQuantity")
        paramsTitle?.text = getLanguageString(R.string.specifications, "commodity\$commodity_detail\$specifications_title")

        addressText?.hint = getLanguageString(R.string.options_choose_address, "goodsDetail_address_selectTips")
        deliveryTitle?.text = getLanguageString(R.string.pick_up_shop_name, "goods_offlineShop_title")
        deliveryText?.hint = getLanguageString(R.string.input_address_tips, "goods_offlineShop_shopAddressTips")
        deliveryPlaceTitle?.text = getLanguageString(R.string.send_to, "commodity_address_sendTo")
        shippingTitle?.text = getLanguageString(R.string.shipping, "ShoppingCart\$cart_public\$order_freight")
        // The login tip is split on its {T} placeholder; for example "Please {T} to see shipping"
        // gives two parts, and the colored login word is placed between them. Any other part count
        // leaves the shipping text untouched.
        val shippingTipsArray: List<String> = getLanguageString(R.string.options_login_shipping, "goodsDetail_shipping_loginTips").split("{T}")
        activity?.let {
            if (shippingTipsArray.size == 2) {
                // Cleared first so the appends below build the whole text from scratch.
                shippingValueText?.text = ""
                shippingValueText?.append(shippingTipsArray[0])
                shippingValueText?.append(" ")
                shippingValueText?.append(SpannableUtils.colorText(it, getLanguageString(R.string.options_login, "goodsDetail_shipping_login"), R.color._FF3777DD))
                shippingValueText?.append(" ")
                shippingValueText?.append(shippingTipsArray[1])
            }

        }
    }

    /**
     * ctl_shipping is registered here, but updateShippingVisibility may later detach or reattach
     * its listener.
     */
    override fun initListeners(view: View) {
        optionsLayout?.setOnClickListener(this)
        limitLayout?.setOnClickListener(this)
        optionsClickView?.setOnClickListener(this)
        addressLayout?.setOnClickListener(this)
        deliveryLayout?.setOnClickListener(this)
        shippingLayout?.setOnClickListener(this)
        servicesClickView?.setOnClickListener(this)
    }

    override fun onViewClicked(view: View) {
        when(view.id) {
            // Options are picked in a dialog owned by the parent; with any other parent the tap
            // does nothing.
            R.id.ctl_options, R.id.v_click_options -> {

                if (parentFragment is CommodityFragment) {
                    (parentFragment as CommodityFragment).showOptionsDialog()
                }
            }
            R.id.ctl_address -> {
                // The saved-address picker needs both a token and at least one saved address;
                // otherwise the region picker opens directly.
                if (SettingsStore.getInstance().hasUserToken() && addressList?.isNotEmpty() == true) {
                    val selectAddressDialog = SelectAddressDialog()
                    selectAddressDialog.setAddressList(addressList)
                    selectAddressDialog.setSelectedAddressId(addressId)
                    selectAddressDialog.setListener(object : SelectAddressDialog.AddressSelectListener {
                        // A saved address is only shown, not stored as the arrival address, unlike
                        // a region picked through ChooseAddressDialog.
                        override fun onAddressSelected(item: ChooseAddressInfo) {
                            showChosenAddress(item)
                        }
                        override fun onChooseRegion() {
                            // The saved-address picker closes first; with a token the region
                            // picker opens, otherwise the user is routed to login.
                            selectAddressDialog.dismiss()
                            if (SettingsStore.getInstance().hasUserToken()) {
                                val chooseAddressDialog = ChooseAddressDialog()
                                // A picked region is persisted with setArrivalAddress, so
                                // refreshChosenAddress finds it later, and then shown.
                                chooseAddressDialog.setAddressListener { item ->
                                    SettingsStore.getInstance().setArrivalAddress(item)

                                    showChosenAddress(item)
                                }
                                chooseAddressDialog.showFromFragment(this@ItemsFragment, "chooseAddress")
                            } else {
                                ARouter.getInstance().build("/home/login/login").navigation()
                            }
                        }

                    })
                    selectAddressDialog.showFromFragment(this, "selectAddress")
                } else {
                    val chooseAddressDialog = ChooseAddressDialog()
                    chooseAddressDialog.setAddressListener { item ->
                        SettingsStore.getInstance().setArrivalAddress(item)

                        showChosenAddress(item)
                    }
                    chooseAddressDialog.showFromFragment(this, "chooseAddress")
                }
            }
            R.id.ctl_delivery -> {
                // Request code 5555 ties this check to onGranted and onDenied, which run the same
                // store query.
                if (this.hasPermission(5555)) {
                    // Stores are queried with coordinates when a location arrives and with nulls
                    // when the lookup fails, so a failed lookup still lists stores.
                    RmsAidUtils.requestLocation({ latitude: Double, longitude: Double->
                        this.queryShopAddressList(latitude, longitude)
                    }, {
                        this.queryShopAddressList(null, null)
                    })
                }
            }
            R.id.ctl_shipping -> {
                // The shipping row is clickable only while logged out (see
                // updateShippingVisibility), so a tap leads to login.
                ARouter.getInstance().build("/home/login/login").navigation()
            }
            R.id.ctl_limit -> {
                // The dialog receives the text last shown in the limit row under the key
                // limit_tip.
                val limitDialog = LimitDialog()
                val bundle = Bundle()
                bundle.putString("limit_tip", limitTip)
                limitDialog.arguments = bundle
                limitDialog.showFromActivity(this.activity, "limit")
            }
            R.id.v_services_click -> {
                // Nothing opens until updateServices has created the dialog.
                serviceDialog?.showFromActivity(this.activity, "service")
            }
        }
    }

    override fun onDenied(requestCode: Int, permissions: List<String>) {
        // A refused location permission still queries stores, only without coordinates.
        if (requestCode == 5555) {
            queryShopAddressList(null, null)
        }
    }

    override fun onGranted(requestCode: Int, permissions: List<String>) {
        super.onGranted(requestCode, permissions)
        // Once granted, the location is requested and stores are queried as in the ctl_delivery
        // branch.
        if (requestCode == 5555) {
            RmsAidUtils.requestLocation({ latitude: Double, longitude: Double->
                this.queryShopAddressList(latitude, longitude)
            }, {
                this.queryShopAddressList(null, null)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            loadData()
        }
    }

    override fun loadData() {
        // Only clears the first-resume flag; see isFirstResume.
        isFirstResume = false
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commodity_items_layout
    }

    override fun releaseResources() {
    }

    /**
     * Lets the parent overwrite the chosen-options text, using the same localized prefix as
     * updateOptions.
     */
    @SuppressLint("SetTextI18n")
    fun setChosenOptions(options: String?) {
        optionsText?.text = "" + getLanguageString(R.string.chosen, "goods_filter_chosen") + ": " + options
    }

    /**
     * Shows the send-to row only for a non-empty place; null or empty hides it.
     */
    fun setDeliveryPlace(place: String?) {
        if (!TextUtils.isEmpty(place)) {
            deliveryPlaceText?.text = place
            deliveryPlaceLayout?.visibility = View.VISIBLE
        } else {
            deliveryPlaceLayout?.visibility = View.GONE
        }
    }

    /**
     * Prefers the arrival address saved in SettingsStore and falls back to the default one; when
     * both are null the current address text is left as it is.
     */
    fun refreshChosenAddress() {
        var showSuccess = false
        val arrivalAddress = SettingsStore.getInstance().getArrivalAddress()
        if (arrivalAddress != null) {
            showChosenAddress(arrivalAddress)
            showSuccess = true
        }

        if (!showSuccess) {
            val defaultArrivalAddress = SettingsStore.getInstance().getDefaultArrivalAddress()
            if (defaultArrivalAddress != null) {
                showChosenAddress(defaultArrivalAddress)
                showSuccess = true
            }
        }
    }

    /**
     * The progress dialog is dismissed on both the result and the error path. A failed status or
     * an empty list shows nothing; a network error goes to showNetFailure.
     */
    private fun queryShopAddressList(latitude: Double?, longitude: Double?) {
        showProgressDialog()

        addHttpHandler(ShopApi.queryStoreList(commodityId, latitude, longitude).request<ResponseHandler<List<ShopAddressBean>>> ({ _, resultData ->
            dismissProgressDialog()
            if (resultData.status.isSuccess) {
                resultData.data?.let { data ->
                    if (data.isNotEmpty()) {
                        showShopAddressDialog(data)
                    }
                }
            }
        }, { errorData, desc ->
            dismissProgressDialog()
            showNetFailure(errorData)
        }))
    }

    /**
     * The list is copied into an ArrayList because Bundle.putParcelableArrayList only takes that
     * type; the picker reads it under bean_list and its title under title.
     */
    @SuppressLint("SetTextI18n")
    private fun showShopAddressDialog(data: List<ShopAddressBean>) {
        val addressSelectDialog = SelectShopAddressDialog()
        val bundle = Bundle()
        bundle.putString("title", getLanguageString(R.string.pick_up_shop_name, "order_pick_up_shop"))
        bundle.putParcelableArrayList("bean_list", ArrayList<ShopAddressBean>(data))

        addressSelectDialog.arguments = bundle
        addressSelectDialog.setAddressListener(object : SelectShopAddressDialog.AddressSelectionListener {
            // Opens a details dialog for the tapped store; skipped when the fragment has no
            // activity.
            override fun onDetailRequested(item: ShopAddressBean) {
                activity?.let {
                    val detailDialog = OpenTimeDialog(it, item)
                    detailDialog.show()
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onAddressSelected(item: ShopAddressBean) {
                // Remembered for getShopAddress and the next preselection. The label joins door
                // and district with no space between them, e.g. "Shop A - 12Central City
                // Province".
                shopAddress = item
                deliveryText?.text = "" + item.txtStoreName + " - " + item.txtAddressDoor + item.addressDistrictName + " " + item.addressCityName + " " + item.addressProvName
            }
        })
        // Marks the previously picked store, or none on the first open.
        addressSelectDialog.setSelectedCode(shopAddress?.codStoreId)
        addressSelectDialog.showFromFragment(this, "ShopAddressDialog")
    }

    /**
     * Null clears the address and hides the shipping row. Otherwise the parts are joined with one
     * and then two spaces, with nulls turned into empty text by UrlParser.nullToEmpty.
     */
    private fun showChosenAddress(item: ChooseAddressInfo?) {
        if (item == null) {
            addressText?.text = ""
            shippingLayout?.visibility = View.GONE
            return
        }
        val address: String = UrlParser.nullToEmpty(item.door) + " " +
                UrlParser.nullToEmpty(item.district) + "  " +
                UrlParser.nullToEmpty(item.city) + "  " +
                UrlParser.nullToEmpty(item.province)

        // The id is stored even when every part is empty and nothing is shown.
        addressId = item.addressId
        // With all four parts empty the joined text is only spaces, so trim makes it empty and
        // neither the label nor the parent is updated.
        if (!TextUtils.isEmpty(address.trim())) {
            addressText?.text = address
            val parentFragment = parentFragment
            if (parentFragment is CommodityFragment) {
                // The parent loads the first comments page for the district and updates its region
                // from the province and city ids.
                parentFragment.loadCommentsPage(item.districtId, 1)
                parentFragment.updateRegion(item.provinceId, item.cityId)
            }
        }
    }

    fun setAddressList(addressList: List<AddressListBean>?) {
        this.addressList = addressList
    }

    fun setCommodityId(codCommodityId: String?) {
        this.commodityId = codCommodityId
    }

    fun setArrivalTime(arrivalTime: ArrivalTimeBean?) {
        // A null bean or an empty description hides the arrival time line.
        if (arrivalTime != null && !TextUtils.isEmpty(arrivalTime.txtExpectDeliveryDesc)) {
            arriveTimeText?.text = arrivalTime.txtExpectDeliveryDesc
            arriveTimeText?.visibility = View.VISIBLE
        } else {
            arriveTimeText?.visibility = View.GONE
        }
    }

    /**
     * true hides the pick-up row; logged in also hides the shipping row and removes its click,
     * while logged out shows it with the arrow and a click that leads to login. false shows the
     * pick-up row and hides the address and shipping rows.
     */
    fun updateShippingVisibility(isShopAddress: Boolean) {
        if (isShopAddress) {
            if (SettingsStore.getInstance().hasUserToken()) {
                shippingLayout?.visibility = View.GONE
                shippingTipsText?.visibility = View.VISIBLE
                shippingArrow?.visibility = View.INVISIBLE
                shippingLayout?.setOnClickListener(null)
            } else {
                shippingLayout?.visibility = View.VISIBLE
                shippingTipsText?.visibility = View.GONE
                shippingArrow?.visibility = View.VISIBLE
                shippingLayout?.setOnClickListener(this)
            }
            deliveryLayout?.visibility = View.GONE
        } else {
            deliveryLayout?.visibility = View.VISIBLE
            addressLayout?.visibility = View.GONE
            shippingLayout?.visibility = View.GONE
        }
    }

    fun updateLimitTips(dataTags: ArrayList<DataTagBean>?, minNum: String?) {

        // minNum falls back to 0 when it can't be parsed, and any positive value takes precedence
        // over the tag limits below.
        val purchaseMinNum = DecimalUtils.parseInt(minNum, 0)
        var codPurchaseLimit = 0
        var marketPurchase = 0
        // the first available tag with any limit set decides the limit
        if (dataTags != null) {
            for (it in dataTags) {
                if (it.availableStatus == "2") {
                    codPurchaseLimit = DecimalUtils.parseInt(it.codPurchaseLimit)
                    marketPurchase = DecimalUtils.parseInt(it.marketPurchase)
                    if (codPurchaseLimit != 0 || marketPurchase != 0) {
                        break
                    }
                }
            }
        }
        // The smaller limit is used when both are positive; otherwise the positive one is taken.
        // For example limits 3 and 0 give a minimum of 0, so 3 is used, while 5 and 2 give 2.
        var minLimitNum = Math.min(codPurchaseLimit, marketPurchase)
        if (minLimitNum <= 0) {
            minLimitNum = if (codPurchaseLimit > 0) codPurchaseLimit else marketPurchase
        }
        // For example minNum "2" fills the minimum-purchase text with 2 even if a tag limits the
        // quantity to 5.
        if (purchaseMinNum > 0) {
            val descRes = getLanguageString(R.string.commodity_good_limit_tips, "commodity_goodsDetail_limitNum")
            limitText?.text = descRes.replace("{T}", purchaseMinNum.toString())
            limitLayout?.visibility = View.VISIBLE
            limitTip = limitText?.text?.toString()
        } else if (minLimitNum > 0) {
            val descRes = getLanguageString(R.string.limit_num_tips, "activity_goodsDetail_limitNum")
            limitText?.text = descRes.replace("{T}", minLimitNum.toString())
            limitLayout?.visibility = View.VISIBLE
            limitTip = limitText?.text?.toString()
        } else {
            // With neither a minimum nor a limit the row is hidden and the dialog text cleared.
            limitLayout?.visibility = View.GONE
            limitTip = null
        }
    }

    /**
     * The row shows only when the SKU list is non-empty and skuId resolves to non-empty attribute
     * text; the images come from main attributes that have an image URL.
     */
    @SuppressLint("SetTextI18n")
    fun updateOptions(commodityBean: CommodityBean?, skuId: String) {
        val skuData = commodityBean?.skuData
        val chosenOptions = buildSkuAttrText(skuData, commodityBean?.keylist, skuId)
        if (skuData != null && skuData.isNotEmpty() && !TextUtils.isEmpty(chosenOptions)) {
            val optionsList = ArrayList<String>()
            commodityBean?.mainAttrList?.forEach {
                if (!TextUtils.isEmpty(it.attImgUrl)) {
                    optionsList.add(it.attImgUrl)
                }
            }
            optionsText?.text = "" + getLanguageString(R.string.chosen, "goods_filter_chosen") + ": " + chosenOptions
            optionsAdapter?.setList(optionsList)
            optionsLayout?.visibility = View.VISIBLE
        } else {
            optionsLayout?.visibility = View.GONE
        }

        // Runs after the options visibility change so the top view matches it.
        updateSectionVisibility()
    }

    /**
     * Only specifications whose bolAloneDisplay is "y" are shown; an empty result, including null
     * input, hides the row.
     */
    fun updateParams(noSaleAttrLists: List<NonSaleAttrBean>?) {

        val effectList = ArrayList<NonSaleAttrBean>()

        noSaleAttrLists?.forEach {
            if ("y" == it.bolAloneDisplay) {
                effectList.add(it)
            }
        }

        if (effectList.isNotEmpty()) {
            paramsAdapter?.setList(effectList)
            paramsLayout?.visibility = View.VISIBLE
        } else {
            paramsLayout?.visibility = View.GONE
        }

        updateSectionVisibility()
    }

    /**
     * Services without policyContentTh text are dropped, and the same filtered list feeds both the
     * dialog and the chip list.
     */
    fun updateServices(serviceList: List<ShopServiceBean.ArrayStartParentBean>?) {

        val effectList = ArrayList<ShopServiceBean.ArrayStartParentBean>()

        serviceList?.forEach {
            if (!TextUtils.isEmpty(it.policyContentTh)) {
                effectList.add(it)
            }
        }
        // 初始化dialog
        serviceDialog = ShopServiceDialog()
        serviceDialog?.setServices(effectList)

        if (effectList.isNotEmpty()) {
            servicesAdapter?.setList(effectList)
            servicesRecycler?.visibility = View.VISIBLE
            servicesClickView?.visibility = View.VISIBLE
        } else {
            servicesRecycler?.visibility = View.GONE
            servicesClickView?.visibility = View.GONE
        }
    }

    /**
     * Null input leaves the shipping row as it was. Otherwise the amount text and the
     * free-shipping tip are set, and the row is made visible even if updateShippingVisibility hid
     * it, so the call order decides the final state.
     */
    fun updateShippingInfo(shippingBean: CommodityShippingBean?) {
        if (shippingBean == null) {
            return
        }
        shippingValueText?.let {
            var content: String? = null
            // A zero or negative amount shows the free icon and free text; a positive one puts the
            // formatted amount in place of {T}.
            if (shippingBean.shipAmount.toDouble() <= 0) {
                shippingValueText?.setTextColor(this.getColorCompat(R.color._FF333333))
                shippingValueText?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_free, 0, 0, 0)
                content = getLanguageString(R.string.options_shipping_free, "goodsDetail_shipping_freeTips")
            } else {
                shippingValueText?.setTextColor(this.getColorCompat(R.color._FF333333))
                shippingValueText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                val descRes = getLanguageString(R.string.options_shipping_amt, "goodsDetail_shipping_amtTips")
                content = descRes.replace("{T}", NumberFormatter.formatMoney(shippingBean.shipAmount, true, false))
            }
            it.text = content
        }

        // Type 1 shows a free-shipping item count, 2 a free-shipping amount and 4 both; any other
        // type hides the tip.
        when(shippingBean.freeConditionType) {
            1 -> {
                val descRes = getLanguageString(R.string.options_shipping_free_num, "goodsDetail_shippingFree_numTips")
                shippingTipsText?.text = descRes.replace("{T}", shippingBean.freeNum.toString())
                shippingTipsText?.visibility = View.VISIBLE
            }
            2 -> {
                val descRes = getLanguageString(R.string.options_shipping_free_amt, "goodsDetail_shippingFree_tips")
                shippingTipsText?.text = descRes.replace("{T}", NumberFormatter.formatMoney(shippingBean.freeAmount, true, false))
                shippingTipsText?.visibility = View.VISIBLE
            }
            4 -> {
                val descRes = getLanguageString(R.string.options_shipping_free_num_amt, "goodsDetail_shippingFree_amtNumTips")
                // {T} is replaced before {T1}; "{T1}" contains no "{T}", so the first replace
                // leaves it for the second.
                val amountDesc = descRes.replace("{T}", NumberFormatter.formatMoney(shippingBean.freeAmount, true, false))
                                .replace("{T1}", shippingBean.freeNum.toString())
                shippingTipsText?.text = amountDesc
                shippingTipsText?.visibility = View.VISIBLE
            }
            else -> {
                shippingTipsText?.visibility = View.GONE
            }
        }
        shippingLayout?.visibility = View.VISIBLE
    }

    /**
     * Finds the SKU whose itemId equals skuId, parses its attData JSON into a map and joins the
     * values of attrKeyList's keys in list order with slashes. For example attData
     * {"color":"Red","size":"M"} with keys [color, size] builds "/Red/M" and returns "Red/M". Keys
     * with empty values are skipped; an empty skuId, no match or no values gives "".
     */
    private fun buildSkuAttrText(skuData: List<SkuDataBean>?, attrKeyList: List<String>?, skuId: String?): String {
        if (TextUtils.isEmpty(skuId)) {
            return ""
        }
        skuData?.forEach {
            if (it.itemId == skuId) {
                val attrStringBuilder = StringBuilder()

                if (it.attData != null) {
                    val codAttrMap = JSON.parseObject(it.attData, HashMap::class.java)
                    attrKeyList?.forEach { attrKey ->
                        if (!TextUtils.isEmpty(codAttrMap!![attrKey]?.toString())) {
                            attrStringBuilder.append("/")
                            attrStringBuilder.append(codAttrMap!!.get(attrKey))
                        }
                    }
                }

                // A matching SKU with no values does not return here, so the loop goes on to any
                // later SKU with the same id.
                if (attrStringBuilder.isNotEmpty()) {
                    return attrStringBuilder.substring(1).toString()
                }
            }
        }
        return ""
    }

    /**
     * Shows the top view only while the options or specifications row is visible; the other
     * setters, updateServices included, do not call it.
     */
    private fun updateSectionVisibility() {
        if (optionsLayout?.visibility == View.VISIBLE || paramsLayout?.visibility == View.VISIBLE) {
            topView?.visibility = View.VISIBLE
        } else {
            topView?.visibility = View.GONE
        }
    }

    /**
     * Store picked in the pick-up dialog, or null if none has been picked yet.
     */
    fun getShopAddress(): ShopAddressBean? {
        return shopAddress
    }
}
