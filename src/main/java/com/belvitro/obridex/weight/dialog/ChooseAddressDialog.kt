package com.belvitro.obridex.weight.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.DictionaryBean
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.ui.base.BaseDialogFragment
import com.belvitro.obridex.adapters.CityAdapter
import com.belvitro.obridex.adapters.DistrictAdapter
import com.belvitro.obridex.adapters.ProvinceAdapter
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.bean.ChooseAddressInfo
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import com.thaifintech.obridex.R

/**
 * 选择省 / 市 / 区：依次从地区字典取省、所选省下的市、所选市下的区，选完区把结果
 * （名称、编号和区的邮编 filter1）交给 [setAddressListener] 的监听后关闭。
 * 上方的省、市标签可点回去重选，重选会清掉下级的选择。
 */
class ChooseAddressDialog : BaseDialogFragment() {

    companion object {
        const val TYPE_PROVINCE = "base_province"
        const val TYPE_CITY = "base_city"
        const val TYPE_DISTRICT = "base_district"
        const val LEVEL_PROVINCE = 0
        const val LEVEL_CITY = 1
        const val LEVEL_DISTRICT = 2

        /**
         * The address made of the three choices; the district's filter1 is its post code.
         */
        fun toAddressInfo(province: DictionaryBean, city: DictionaryBean, district: DictionaryBean) = ChooseAddressInfo().apply {
            this.province = province.dictName
            provinceId = province.dictId
            this.city = city.dictName
            cityId = city.dictId
            this.district = district.dictName
            districtId = district.dictId
            postCode = district.filter1
        }
    }

    private var listener: ((ChooseAddressInfo?) -> Unit)? = null
    private val adapters: List<BaseQuickAdapter<DictionaryBean, BaseViewHolder>> =
        listOf(ProvinceAdapter(), CityAdapter(), DistrictAdapter())
    private val chosen = arrayOfNulls<DictionaryBean>(3)
    private var level = LEVEL_PROVINCE
    private var recyclerView: RecyclerView? = null
    private var tabs: List<TextView?> = emptyList()

    fun setAddressListener(listener: (ChooseAddressInfo?) -> Unit) {
        this.listener = listener
    }

    fun showDialog(activity: FragmentActivity?, tag: String?) = showFromActivity(activity, tag)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_dialog_choose_address_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title)?.text = getLanguageString(R.string.area_title, "commodity_address_area_title")
        view.findViewById<View>(R.id.iv_close)?.setOnClickListener { dismiss() }
        tabs = listOf(view.findViewById(R.id.tv_province), view.findViewById(R.id.tv_city), view.findViewById(R.id.tv_district))
        tabs.forEachIndexed { index, tab ->
            tab?.setOnClickListener { if (index < level) showLevel(index) }
        }
        recyclerView = view.findViewById(R.id.rv_list)
        recyclerView?.layoutManager = LinearLayoutManager(view.context)
        adapters.forEachIndexed { index, adapter ->
            adapter.setOnItemClickListener { _, _, position ->
                adapter.getItemOrNull(position)?.let { onChosen(index, it) }
            }
        }
        showLevel(LEVEL_PROVINCE)
    }

    private fun onChosen(index: Int, item: DictionaryBean) {
        adapters[index].data.forEach { it.isSelect = it === item }
        adapters[index].notifyDataSetChanged()
        chosen[index] = item
        for (i in index + 1 until chosen.size) chosen[i] = null
        if (index == LEVEL_DISTRICT) {
            val province = chosen[LEVEL_PROVINCE]
            val city = chosen[LEVEL_CITY]
            listener?.invoke(if (province != null && city != null) toAddressInfo(province, city, item) else null)
            dismiss()
        } else {
            showLevel(index + 1)
        }
    }

    /**
     * Shows the list of [target] (loading it for the parent chosen one level up) and the tabs up to
     * it: chosen names, and the prompt on the open one.
     */
    private fun showLevel(target: Int) {
        level = target
        tabs.forEachIndexed { index, tab ->
            tab?.visibility = if (index <= target) View.VISIBLE else View.GONE
            tab?.isSelected = index == target
            tab?.text = if (index < target) chosen[index]?.dictName else when (index) {
                LEVEL_PROVINCE -> getLanguageString(R.string.auth_address_select_province, "identity_common_AddressSelectProvince")
                LEVEL_CITY -> getLanguageString(R.string.auth_address_select_city, "identity_common_AddressSelectCity")
                else -> getLanguageString(R.string.auth_address_select_district, "identity_common_AddressSelectDistrict")
            }
        }
        val adapter = adapters[target]
        recyclerView?.adapter = adapter
        adapter.setNewInstance(null)
        val type = when (target) {
            LEVEL_PROVINCE -> TYPE_PROVINCE
            LEVEL_CITY -> TYPE_CITY
            else -> TYPE_DISTRICT
        }
        val parent = if (target == LEVEL_PROVINCE) null else chosen[target - 1]?.dictId
        addHttpHandler(HttpManager.getInstance().post(ShopRequestFactory.getAreaLinkage(type, null, parent, true),
            object : ResultListener<ResponseHandler<List<DictionaryBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<List<DictionaryBean>>) {
                    // A reply for a level the user has already left is dropped.
                    if (level != target) return
                    if (result.handleServerError()) {
                        adapter.setNewInstance(result.data?.toMutableList())
                    }
                }

                override fun onFailure(exception: HttpException, msg: String?) {
                    showNetFailure(exception)
                }
            }))
    }
}
