/*
 * Lets the user pick which goods of an order go into an after-sale request, then passes the
 * selection on. initData reads the order bean from the intent extras. It splits each suit item
 * (itemType 4) into its sub-items, tags each sub-item with the suit's itemId, and hands the flat
 * list to the adapter. Row clicks and the select-all controls toggle isSelect on adapter rows, and
 * setSelectText keeps the count label and isSelectAll in step. Tapping next builds a fresh
 * OrderAfterSaleBean from the chosen rows and the incoming bean, then navigates with ARouter by
 * its type.
 */
package com.belvitro.obridex.ui.aftersale

import com.alibaba.android.arouter.launcher.ARouter
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.adapters.AfterSaleGoodsChosenAdapter
import com.belvitro.obridex.bean.OrderItemDataListBean
import com.belvitro.obridex.model.OrderAfterSaleBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.JsonUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

class AfterSaleGoodsChosenActivity: BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var iv_all: ImageView? = null
    private var tv_all: TextView? = null
    private var tv_next: TextView? = null
    private var extraBean: OrderAfterSaleBean? = null
    private var adapter: AfterSaleGoodsChosenAdapter? = null
    /**
     * Decides whether the select-all control clears or sets every row, and whether the outgoing
     * bean gets isChecked forced to false.
     */
    private var isSelectAll = false

    override fun getLayoutId(): Int {
        return R.layout.module_activity_after_sale_goods_chosen_layout
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv)
        iv_all = findViewById(R.id.iv_all)
        tv_all = findViewById(R.id.tv_all)
        tv_next = findViewById(R.id.tv_next)
        // 初始化商品列表
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // Starts with no data; rows only arrive through setList in initData, so the adapter must
        // exist before that runs.
        adapter = AfterSaleGoodsChosenAdapter(null)
        recyclerView?.adapter = adapter
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.after_sale_goods_chosen, "order_afterSale_selectGoods")
        tv_all?.text = getLanguageString(R.string.after_sale_all, "ShoppingCart\$cart_list\$check_all")
        // Shows zero because no row is selected before the list loads.
        tv_next?.text = getLanguageString(R.string.next, "my_button_next") + "(${0})"
    }

    override fun initData() {
        extraBean = intent.extras?.getParcelable("extra_key_bean")
        val result = mutableListOf<OrderItemDataListBean>()
        extraBean?.orderItems?.forEach { temp ->

            if(temp.itemType == 4){  // 套装商品，拆分为套装内的子商品
                // Mutates the bean inside extraBean.orderItems, so these suit fields travel with
                // the parent when tv_next later copies it into itemArray.
                temp.suitPaymentAmt = temp.price
                temp.suitQuantity = temp.quantity

                val suitList = JsonUtils.parseList(temp.suitItemListStr, OrderItemDataListBean::class.java)
                suitList?.forEachIndexed { index, suitItemBean ->
                    if(index == 0) {
                        // The parent suit takes the orderItemId of its first sub-item.
                        temp.orderItemId = suitItemBean.orderItemId
                    }
                    suitItemBean.itemType = 4
                    // mainItemId links every sub-item back to its suit; the click handler and
                    // tv_next both group rows by it.
                    suitItemBean.mainItemId = temp.itemId
                    val before = if (index == 0) null else suitList[index - 1]
                    // Each earlier sub-item already got itemType 4 on the previous pass, so only
                    // index 0 shows a selector. For a suit of three sub-items this gives true,
                    // false, false.
                    suitItemBean.showSelect = before == null || before.itemType != 4
                    result.add(suitItemBean)
                }
            }else {
                // Ordinary items always show their own selector.
                temp.showSelect = true
                result.add(temp)
            }
        }
        adapter?.setList(result)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        iv_all?.setOnClickListener(this)
        tv_all?.setOnClickListener(this)
        tv_next?.setOnClickListener(this)

        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.data?.getOrNull(position)
            item?.let {
                if (it.itemType == 4) {
                    // 同一套装的子商品一起选中/取消
                    adapter?.data?.forEach { temp ->
                        if (temp.itemType == 4) {
                            // Every row of the clicked suit is flipped one by one, so rows that
                            // start in the same state stay in step.
                            if (temp.mainItemId == item.mainItemId) {
                                temp.isSelect = !temp.isSelect
                            }
                        }
                    }
                } else {
                    item.isSelect = !item.isSelect
                }
                // A full refresh is used because one suit click can change several rows at once.
                adapter?.notifyDataSetChanged()
                setSelectText()
            }
        }
    }

    override fun releaseResources() {
    }

    @SuppressLint("SetTextI18n")
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.iv_all, R.id.tv_all -> {
                val list = adapter?.data

                // The count label is set directly here rather than through setSelectText.
                if (isSelectAll) {
                    //反选
                    list?.let {
                        for (item in list) {
                            item.isSelect = false
                        }
                    }
                    isSelectAll = false

                    iv_all?.setImageResource(R.drawable.ic_select_normal)
                    tv_next?.text = getLanguageString(R.string.next, "my_button_next") + "(${0})"
                } else {
                    //全选
                    list?.let {
                        for (item in list) {
                            item.isSelect = true
                        }
                    }
                    isSelectAll = true

                    iv_all?.setImageResource(R.drawable.ic_select_pressed)
                    // The label shows the row count, which counts every suit sub-item separately.
                    tv_next?.text = getLanguageString(R.string.next, "my_button_next") + "(${list?.size})"
                }
                adapter?.notifyDataSetChanged()
            }
            R.id.tv_next -> {
                //跳转到售后类型选择或退款页
                val selectList = mutableListOf<OrderItemDataListBean>()
                // Holds one id per selected row. A suit sub-item contributes its parent's itemId,
                // so a suit can add the same id more than once.
                val list = mutableListOf<String?>()
                adapter?.data?.forEach { temp ->
                    if (temp.isSelect) {
                        selectList.add(temp)
                        list.add(if(temp.itemType == 4) temp.mainItemId else temp.itemId)
                    }
                }

                // 所选商品是否全部属于同一套装
                val isCanAdd = selectList.foldIndexed(true){ index, acc, cart ->
                    val before = if (index == 0) null else selectList.getOrNull(index - 1)
                    // This is true only when every selected row is a suit sub-item with the same
                    // mainItemId as the row before it, that is, all from one suit. Two sub-items
                    // of suit A give true; one of A plus an ordinary item gives false.
                    acc && cart.itemType == 4 && (before == null || cart.mainItemId == before.mainItemId)
                }

                var itemArray = arrayListOf<OrderItemDataListBean>()
                // Built from the original order items, so a chosen suit appears once as its parent
                // bean, not as its sub-items.
                extraBean?.orderItems?.forEach { temp ->
                    if (list.contains(temp.itemId)) {
                        itemArray.add(temp)
                    }
                }
                if (selectList.isNotEmpty()) {
                    val bean = OrderAfterSaleBean()
                    bean.orderId = extraBean?.orderId
                    bean.isCanEdit = extraBean?.isCanEdit ?: false
                    bean.isCanCancel = extraBean?.isCanCancel ?: false
                    bean.applyTime = extraBean?.applyTime
                    // For a single-suit selection, orderItem becomes that suit's parent bean;
                    // otherwise the incoming orderItem is kept.
                    bean.orderItem = if (isCanAdd) itemArray.firstOrNull() else extraBean?.orderItem
                    bean.count = extraBean?.count ?: 1
                    bean.type = extraBean?.type ?: 1
                    bean.remark = extraBean?.remark
                    bean.auditRemark = extraBean?.auditRemark
                    bean.reasonText = extraBean?.reasonText
                    bean.description = extraBean?.description
                    bean.orderItems = itemArray
                    // A selection from a single suit gets 2, any other selection gets 1.
                    bean.maxQuantity = if(isCanAdd) 2 else 1
                    // When every row was selected, isChecked keeps whatever default a new
                    // OrderAfterSaleBean has.
                    if (!isSelectAll) {
                        bean.isChecked = false
                    }

                    // Type 8 resets count to 1 and opens the refund page; every other type opens
                    // the type-selection page.
                    if(bean.type == 8){
                        bean.count = 1

                        val postcard = ARouter.getInstance().build("/home/after_sale/refund")
                        postcard.withParcelable("extra_key_bean", bean)
                        postcard.navigation()
                    }else {

                        val postcard = ARouter.getInstance().build("/home/after_sale/type_select")
                        postcard.withParcelable("extra_key_bean", bean)
                        postcard.navigation()
                    }
                } else {
                    // An empty selection only shows a hint and stays on this screen.
                    showToast(
                        getLanguageString(
                            R.string.after_sale_choose_goods_tips,
                            "afterSale_batch_selectGoodsTip"
                        )
                    )
                }
            }
        }
    }

    override fun onUnhandledEvent(eventMsg: EventMsg) {
        when (eventMsg.what) {
            // An event with what 1107 closes this screen.
            1107 -> {
                finish()
            }

        }
    }

    /**
     * Counts the selected rows, writes the count into the next label, and sets isSelectAll and the
     * icon from whether every row is selected.
     */
    @SuppressLint("SetTextI18n")
    private fun setSelectText(){
        val list = adapter?.data
        var count = 0
        list?.forEach {
            if (it.isSelect){
                count++
            }
        }
        tv_next?.text = getLanguageString(R.string.next, "my_button_next") + "(${count})"
        // If the adapter had no data list, the count of 0 would not equal null, so the else branch
        // would run.
        if (count == list?.size) {
            isSelectAll = true
            iv_all?.setImageResource(R.drawable.ic_select_pressed)
        } else {
            isSelectAll = false
            iv_all?.setImageResource(R.drawable.ic_select_normal)
        }
    }
}
