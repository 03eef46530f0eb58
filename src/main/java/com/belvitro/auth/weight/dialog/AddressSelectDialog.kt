/*
 * Shows a bottom, full-screen dialog where the user picks a province, then a city, then a
 * district, loading each level from the server as a dictionary list keyed by the parent's id.
 * State lives in selectedAddress: the fragment arguments seed it in onAttach, dispatchItemClick
 * and the location row fill it in step by step, and it goes to addressListener once a district is
 * picked. loadDictionary clears the list, requests one level and rebuilds rows whose code field
 * records that level, so a later tap knows which step it belongs to. When the arguments ask for
 * it, queryProData turns the device location into a province shortcut shown above the list.
 */
package com.belvitro.auth.weight.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.auth.request.AuthRequests
import app.http.client.HttpManager
import com.belvitro.auth.adapters.AddressSelectAdapter
import com.belvitro.auth.bean.AuthAddressBean
import com.belvitro.auth.bean.DictionaryDataBean
import com.belvitro.auth.model.ProfileInfo
import com.belvitro.auth.bean.AuthMsgBean as SelectAddressBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.common.utils.LoginGuard
import com.belvitro.common.utils.RmsAidUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.RequestParams
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 页面功能：地址选择弹框
 */
class AddressSelectDialog : BaseDialogFragment() {

    /**
     * Created in onViewCreated only when a context exists; while it is null, every list update and
     * highlight in this class is skipped.
     */
    private var adapter: AddressSelectAdapter? = null
    /**
     * Set through setAddressCallback and called only when a district row is tapped, just before
     * the dialog dismisses.
     */
    private var addressListener: OnAddressSelectListener? = null
    /**
     * Filled by the location lookup in queryProData; until then, taps on the location row are
     * dropped.
     */
    private var locationAddress: AuthAddressBean? = null

    /**
     * Address built up across levels: a province pick creates it if needed, and city and district
     * picks add their fields. Its ids are also the parent codes for the next dictionary request,
     * and they decide which row is highlighted after a list loads.
     */
    private var selectedAddress: SelectAddressBean? = null
    /**
     * Read from the "address_loc" argument; when true, onViewCreated starts the location lookup.
     */
    private var useLocation: Boolean = false


    /**
     * Reads the arguments before the view exists, so onViewCreated can branch on selectedAddress;
     * without arguments the two fields keep their defaults of null and false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // 初始化选中地址属性
            selectedAddress = it.getParcelable("address_bean")
            // 是否使用当前定位
            useLocation = it.getBoolean("address_loc", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_address_select, container, false)
    }

    /**
     * Runs on every start and reapplies the window layout: anchored at the bottom, matching the
     * parent in both directions, with a translucent status flag and a transparent status bar so
     * the content can extend behind it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            val params = attributes
            // 设置弹框在底部
            params.gravity = Gravity.BOTTOM
            // 设置弹框的大小
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Assigning the attributes back is what applies the changed gravity and size to the
            // window.
            attributes = params
            // 设置全屏显示
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vBlank = view.findViewById<View?>(R.id.v_blank)
        val tvTitle = view.findViewById<TextView?>(R.id.tv_title)
        val ivClose = view.findViewById<ImageView?>(R.id.iv_close)
        val clAddress = view.findViewById<ConstraintLayout?>(R.id.cl_address)
        val vProvince = view.findViewById<View?>(R.id.v_prov)
        val vProvinceDot = view.findViewById<View?>(R.id.v_prov_dot)
        val tvProvince = view.findViewById<TextView?>(R.id.tv_prov)
        val vCity = view.findViewById<View?>(R.id.v_city)
        val vCityDot = view.findViewById<View?>(R.id.v_city_dot)
        val tvCity = view.findViewById<TextView?>(R.id.tv_city)
        val vDistrict = view.findViewById<View?>(R.id.v_district)
        val vDistrictDot = view.findViewById<View?>(R.id.v_district_dot)
        val tvDistrict = view.findViewById<TextView?>(R.id.tv_district)
        val vGroupCity = view.findViewById<Group?>(R.id.group_city)
        val vGroupDistrict = view.findViewById<Group?>(R.id.group_district)
        val vDivide = view.findViewById<View?>(R.id.v_divide)
        val tvTips = view.findViewById<TextView?>(R.id.tv_tips)
        val locationCl = view.findViewById<ConstraintLayout?>(R.id.cl_location)
        val locationTv = view.findViewById<TextView?>(R.id.tv_location)
        val rvList = view.findViewById<RecyclerView?>(R.id.rv_list)

        TextStyleHelper.run {
            // 设置字体加粗
            setFakeBold(tvTitle, true)
            setFakeBold(tvTips, true)
        }

        tvTitle?.text = getLanguageString(R.string.auth_family_area_warn, "identity_ImprovePoints_FamilyAreaWarn")
        // The province step marker is lit from the start, because the province level can always be
        // reached.
        vProvinceDot?.isSelected = true

        /**
         * 点击空白区域
         */
        vBlank?.setOnClickListener {
            dismiss()
        }

        /**
         * 点击关闭按钮
         */
        ivClose?.setOnClickListener {
            dismiss()
        }

        /**
         * 点击省
         */
        vProvince?.setOnClickListener {
            // Taps that ClickUtil reports as repeats are ignored; each accepted tap clears the
            // list and starts a new request.
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                tvProvince?.isSelected = true
                tvCity?.isSelected = false
                tvDistrict?.isSelected = false
                tvTips?.text = getLanguageString(R.string.auth_address_select_province, "identity_common_AddressSelectProvince")
                // Provinces have no parent, so the parent code is empty.
                loadDictionary(0, "")
            }
        }

        /**
         * 点击市
         */
        vCity?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                tvProvince?.isSelected = false
                tvCity?.isSelected = true
                tvDistrict?.isSelected = false
                tvTips?.text = getLanguageString(R.string.auth_address_select_city, "identity_common_AddressSelectCity")
                // Reloads the cities under the stored province; after loading, the list highlights
                // cityId if one is already set.
                loadDictionary(1, selectedAddress?.provId)
            }
        }

        /**
         * 点击区
         */
        vDistrict?.setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                tvProvince?.isSelected = false
                tvCity?.isSelected = false
                tvDistrict?.isSelected = true
                tvTips?.text = getLanguageString(R.string.auth_address_select_district, "identity_common_AddressSelectDistrict")
                // Reloads the districts under the stored city and highlights districtId if one is
                // already set.
                loadDictionary(2, selectedAddress?.cityId)
            }
        }

        /**
         * 点击定位区域
         */
        locationCl?.setOnClickListener { v ->
            if (!ClickUtil.getInstance().isRepeatClick(v)) {
                // Without a resolved location there is nothing to copy, so the tap does nothing.
                val address = locationAddress ?: return@setOnClickListener
                if (selectedAddress == null) {
                    selectedAddress = SelectAddressBean()
                }
                selectedAddress?.provId = address.provId
                // The language "en" shows the English province name; every other language uses
                // provName.
                selectedAddress?.provName = if (LocalizedStrings.getLanguage() == "en") address.provNameEn else address.provName
                clAddress?.visibility = View.VISIBLE
                vDivide?.visibility = View.VISIBLE
                tvProvince?.isSelected = false
                tvProvince?.text = selectedAddress?.provName
                vGroupCity?.visibility = View.VISIBLE
                vCityDot?.isSelected = false
                tvCity?.isSelected = true
                tvCity?.text = getLanguageString(R.string.auth_address_select_city_hint, "identity_common_AddressSelectCityHint")
                vGroupDistrict?.visibility = View.GONE
                tvTips?.text = getLanguageString(R.string.auth_address_select_city, "identity_common_AddressSelectCity")
                // From here on this mirrors tapping a province row: the province is fixed, and the
                // view moves on to the city step and loads its list.
                adapter?.setSelectedId(address.provId)
                loadDictionary(1, selectedAddress?.provId)
            }
        }

        // The adapter must exist before the item listener is attached below and before
        // loadDictionary fills it; the layout manager stacks the rows top to bottom.
        context?.let {
            // 初始化列表数据
            val layoutManager = LinearLayoutManager(it).apply {
                orientation = RecyclerView.VERTICAL
            }
            rvList?.layoutManager = layoutManager
            adapter = AddressSelectAdapter(null)
            rvList?.adapter = adapter
        }

        /**
         * 点击列表项: 根据层级选择省/市/区
         */
        adapter?.setOnItemClickListener(AddressSelectItemListener(this, clAddress, vDivide, tvProvince, vGroupCity, vCityDot, tvCity, vGroupDistrict, tvTips, vDistrictDot, tvDistrict))

        // With no prior address, only the province step is visible and the provinces load. With
        // one, all three steps show the stored names, the district tab is active, and the
        // districts of the stored city load.
        if (selectedAddress == null) {
            // 默认城市选择
            clAddress?.visibility = View.GONE
            vGroupCity?.visibility = View.GONE
            vGroupDistrict?.visibility = View.GONE
            vDivide?.visibility = View.GONE
            vProvinceDot?.isSelected = true
            vCityDot?.isSelected = false
            vDistrictDot?.isSelected = false
            tvProvince?.isSelected = false
            tvCity?.isSelected = false
            tvDistrict?.isSelected = false
            tvProvince?.text = ""
            tvCity?.text = getLanguageString(R.string.auth_address_select_city_hint, "identity_common_AddressSelectCityHint")
            tvDistrict?.text = getLanguageString(R.string.auth_address_select_district_hint, "identity_common_AddressSelectDistrictHint")
            tvTips?.text = getLanguageString(R.string.auth_address_select_province, "identity_common_AddressSelectProvince")
            loadDictionary(0, "")
        } else {
            // 填充选中地址数据
            clAddress?.visibility = View.VISIBLE
            vGroupCity?.visibility = View.VISIBLE
            vGroupDistrict?.visibility = View.VISIBLE
            vDivide?.visibility = View.VISIBLE
            vProvinceDot?.isSelected = true
            vCityDot?.isSelected = true
            vDistrictDot?.isSelected = true
            tvProvince?.isSelected = false
            tvCity?.isSelected = false
            tvDistrict?.isSelected = true
            tvProvince?.text = selectedAddress?.provName
            tvCity?.text = selectedAddress?.cityName
            tvDistrict?.text = selectedAddress?.districtName
            tvTips?.text = getLanguageString(R.string.auth_address_select_district, "identity_common_AddressSelectDistrict")
            loadDictionary(2, selectedAddress?.cityId)
        }

        // The location lookup runs in parallel with the dictionary request; its result only
        // reveals and fills the location row.
        if (useLocation) {
            // 使用当前真实定位地址
            queryProData {
                locationAddress = it
                locationCl?.visibility = View.VISIBLE
                locationTv?.text = if (LocalizedStrings.getLanguage() == "en") it.provNameEn else it.provName
            }
        }
    }

    /**
     * 设置当前Dialog的主题
     */
    override fun getThemeResId(): Int {
        return R.style.Theme_Design_BottomSheetDialog
    }

    /**
     * dispatchItemClick handles a tap at position in the dialog's adapter. The row's code is the
     * level it was loaded for. Code 0 stores the province and opens the city step. Code 1 stores
     * the city and opens the district step. Code 2 stores the district and postal code, reports
     * selectedAddress to addressListener and closes the dialog. listAdapter and view are not read,
     * and a position outside the data does nothing.
     */
    companion object {
        /** The list's item click (AddressSelectItemListener): 根据层级选择省/市/区 */
        @JvmStatic
        fun dispatchItemClick(dialog: AddressSelectDialog, clAddress: ConstraintLayout?, vDivide: View?, tvProvince: TextView?, vGroupCity: Group?, vCityDot: View?, tvCity: TextView?,
            vGroupDistrict: Group?, tvTips: TextView?, vDistrictDot: View?, tvDistrict: TextView?, listAdapter: BaseQuickAdapter<*, *>, view: View, position: Int): Unit = dialog.run {
            val item = adapter?.data?.getOrNull(position) ?: return@run
            when (item.code) {
                0 -> {
                    if (selectedAddress == null) {
                        selectedAddress = SelectAddressBean()
                    }
                    // As set in loadDictionary, message holds the dictId and subtitle holds the
                    // dictName.
                    selectedAddress?.provId = item.message
                    selectedAddress?.provName = item.subtitle
                    clAddress?.visibility = View.VISIBLE
                    vDivide?.visibility = View.VISIBLE
                    tvProvince?.isSelected = false
                    tvProvince?.text = item.subtitle
                    vGroupCity?.visibility = View.VISIBLE
                    vCityDot?.isSelected = false
                    tvCity?.isSelected = true
                    tvCity?.text = getLanguageString(R.string.auth_address_select_city_hint, "identity_common_AddressSelectCityHint")
                    vGroupDistrict?.visibility = View.GONE
                    tvTips?.text = getLanguageString(R.string.auth_address_select_city, "identity_common_AddressSelectCity")
                    // Highlights the tapped row at once, although the following loadDictionary
                    // clears the list and replaces the rows.
                    adapter?.setSelectedId(item.message)
                    loadDictionary(1, selectedAddress?.provId)
                }
                1 -> {
                    // The city and district steps only fill fields on an existing address; if none
                    // exists, only the views change.
                    selectedAddress?.cityId = item.message
                    selectedAddress?.cityName = item.subtitle
                    tvCity?.text = item.subtitle
                    vCityDot?.isSelected = true
                    tvCity?.isSelected = false
                    vGroupDistrict?.visibility = View.VISIBLE
                    vDistrictDot?.isSelected = false
                    tvDistrict?.isSelected = true
                    tvDistrict?.text = getLanguageString(R.string.auth_address_select_district_hint, "identity_common_AddressSelectDistrictHint")
                    tvTips?.text = getLanguageString(R.string.auth_address_select_district, "identity_common_AddressSelectDistrict")
                    adapter?.setSelectedId(item.message)
                    loadDictionary(2, selectedAddress?.cityId)
                }
                2 -> {
                    selectedAddress?.districtId = item.message
                    selectedAddress?.districtName = item.subtitle
                    // remark carries the postCode of the district row.
                    selectedAddress?.post = item.remark
                    // This is the only place where the listener is invoked.
                    addressListener?.onAddressSelected(selectedAddress)
                    dismiss()
                }
            }
        }
    }

    /**
     * 加载地址字典
     * @param tabType 0 请求省字典, 1 请求市字典, 2 请求区字典
     * @param parentCode 城市对应的区域parentCode, 国家下面的parentCode为空""
     */
    private fun loadDictionary(tabType: Int, parentCode: String?) {
        // 加载动画
        showProgressDialog()
        // 清空列表数据
        adapter?.setNewInstance(null)
        // Asks for the children of parentCode in the area dictionary that getDictionaryArea picks
        // for the current language, and registers the handler with the base dialog through
        // addHttpHandler.
        addHttpHandler(
            HttpManager.getInstance().post(
                AuthRequests.queryDictChildrenSort(getDictionaryArea(), parentCode),
                object : ResultListener<ResponseHandler<DictionaryDataBean>> {
                    override fun onFailure(e: HttpException, errorMessage: String?) {
                        // The progress dialog is closed on both outcomes before any result is
                        // handled.
                        dismissProgressDialog()
                        showNetFailure(e)
                    }

                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<DictionaryDataBean>
                    ) {
                        dismissProgressDialog()
                        // The payload is used only when handleServerError returns true; a missing
                        // or empty map leaves the list empty, as it was cleared above.
                        if (resultData.handleServerError()) {
                            val dictionaryDataBean = resultData.data
                            // 有字典数据, 则填充数据列表
                            if (dictionaryDataBean?.dictSortMap.isNullOrEmpty()) {
                                return
                            }
                            val addressEntityList = ArrayList<ProfileInfo>()
                            // Only the first row of each run of equal keys carries the group
                            // title. For example, keys A with two entries and B with one give the
                            // titles "A", "", "B". Rows with an empty key always get an empty
                            // title, because preTitle starts as "".
                            var preTitle = ""
                            for (entry in dictionaryDataBean?.dictSortMap?.entries.orEmpty()) {
                                var tag = ""
                                if (!TextUtils.isEmpty(entry.key)) {
                                    // 分组名称
                                    tag = entry.key
                                }
                                val listBeans = entry.value ?: continue
                                for (listBean in listBeans) {
                                    val addressEntity = ProfileInfo()
                                    addressEntity.setNote(tag)
                                    // 同组只在第一项显示分组名称
                                    var title = tag
                                    if (tag != preTitle) {
                                        preTitle = tag
                                    } else {
                                        title = ""
                                    }
                                    addressEntity.title = title
                                    // Storing tabType in code is how dispatchItemClick later knows
                                    // which level a tapped row belongs to.
                                    addressEntity.code = tabType
                                    addressEntity.message = listBean.dictId
                                    addressEntity.subtitle = listBean.dictName
                                    addressEntity.remark = listBean.postCode
                                    addressEntityList.add(addressEntity)
                                }
                            }
                            adapter?.setNewInstance(addressEntityList)
                            // After a reload, the previously chosen entry of this level is
                            // highlighted again, if one is stored.
                            when (tabType) {
                                0 -> {
                                    if (!TextUtils.isEmpty(selectedAddress?.provId)) {
                                        adapter?.setSelectedId(selectedAddress?.provId)
                                    }
                                }
                                1 -> {
                                    if (!TextUtils.isEmpty(selectedAddress?.cityId)) {
                                        adapter?.setSelectedId(selectedAddress?.cityId)
                                    }
                                }
                                2 -> {
                                    if (!TextUtils.isEmpty(selectedAddress?.districtId)) {
                                        adapter?.setSelectedId(selectedAddress?.districtId)
                                    }
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * 获取定位地址详情
     */
    private fun queryProData(action: (AuthAddressBean) -> Unit) {
        // 检查定位权限
        if (!LoginGuard.requestPermissionsForFragment(this, 5555, false)) return
        // Reached only when the permission check passes; otherwise the method returns and action
        // never runs. The coordinates are sent as strings to transferLatLng to be resolved into
        // addresses.
        RmsAidUtils.requestLocation({ latitude, longitude ->
            // 根据经纬度请求地址
            val request =
                AuthRequests.transferLatLng(latitude.toString(), longitude.toString())
            // action runs only for a successful status with at least one address, and it receives
            // the first one; any other response is ignored.
            request.request(onSuccess = { _, resultData: ResponseHandler<List<AuthAddressBean>> ->
                if (resultData.status.isSuccess()) {
                    val addresses = resultData.data ?: return@request
                    val address = addresses.firstOrNull() ?: return@request
                    action.invoke(address)
                }
            }).also {
                // The location request is registered with the base dialog in the same way as the
                // dictionary requests.
                addHttpHandler(it)
            }
        })
    }

    /**
     * 获取字典表请求 area
     */
    private fun getDictionaryArea() = when (LocalizedStrings.getLanguage()) {
        "cn" -> {
            "area_thailand_zh-CN"
        }

        "en" -> {
            "area_thailand_en-US"
        }

        else -> {
            "area_thailand_th-TH"
        }
    }

    /**
     * 设置地址回调监听
     */
    fun setAddressCallback(action: ((SelectAddressBean?) -> Unit)) {
        // Replaces any earlier listener; the lambda receives selectedAddress once a district is
        // chosen.
        addressListener = AddressSelectCallback(action)
    }

    // kotlin 函数类型回调
    class AddressSelectCallback(private val action: (SelectAddressBean?) -> Unit) :
        OnAddressSelectListener {
        /**
         * Forwards the address unchanged to the wrapped lambda.
         */
        override fun onAddressSelected(addressBean: SelectAddressBean?) {
            action.invoke(addressBean)
        }
    }

    // 接口回调
    interface OnAddressSelectListener {
        /**
         * Called with the assembled address after the district step.
         */
        fun onAddressSelected(addressBean: SelectAddressBean?)
    }
}
