/*
 * Shows a read-only checklist of the cart passed in the intent. initViews reads the CartListBean
 * and useMember extras and installs the adapter. initData then sets the title and calls
 * populateItems, which flattens the cart into typed CheckListItem rows and appends a quantity
 * total to the title. populateItems relies on initViews having read the extras and created the
 * adapter first.
 */
package com.belvitro.obridex.ui.products

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.obridex.adapters.CheckListRvAdapter
import com.belvitro.obridex.adapters.OrderGiftAdapter
import com.belvitro.obridex.adapters.OrderServiceAdapter
import com.belvitro.obridex.bean.CartListBean
import com.belvitro.obridex.model.CheckListItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar

class CheckListActivity : BaseActivity() {
    private lateinit var titleBar: CommonTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CheckListRvAdapter

    private var cartListBean: CartListBean? = null
    private var useMember: String? = null

    override fun getLayoutId() = R.layout.module_activity_check_list_layout

    override fun initViews() {
        intent?.let {
            val arguments = it.extras
            cartListBean = arguments?.getParcelable("cartListBean")
            useMember = arguments?.getString("useMember", null)
        }

        titleBar = findViewById(R.id.title_bar)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)

        recyclerView = findViewById(R.id.rl)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CheckListRvAdapter(this, useMember, null)
        recyclerView.adapter = adapter
    }

    override fun initListeners() {
        titleBar.leftImageButton?.setOnClickListener(this::onBackClick)
    }

    override fun initData() {
        // The plain title is set first so it still shows when populateItems returns early because
        // the cart extra is missing.
        titleBar.centerTextView?.let {
            it.text = getLanguageString(R.string.check_list, "ShoppingCart\$order_confirmation\$checklist")
        }
        populateItems()
    }

    @SuppressLint("SetTextI18n")
    private fun populateItems() {
        val cartList = cartListBean ?: return
        // A type 1 row carrying the whole cart always comes first, and a type 3 row with no data
        // closes the list.
        adapter.addData(CheckListItem(1, cartList, null))


        // Sums the quantities of displayed rows: itemType "64" items and each subsidiary of an
        // itemType "4" item, but not the "4" parent itself. Example: a "64" item of quantity 2
        // plus a "4" item with subsidiaries of quantity 1 and 3 gives 6.
        var count = 0
        cartList.itemList?.forEachIndexed { index, it ->
            val temp = if (index > 0) cartList.itemList[index - 1] else null
            // Gift and service adapters are attached to the bean itself rather than kept here;
            // each subsidiary is treated the same way below.
            if (!it.giftList.isNullOrEmpty()) {
                val giftAdapter = OrderGiftAdapter(it.giftList)
                it.giftAdapter = giftAdapter
            }
            if (!it.insuranceServiceList.isNullOrEmpty()) {
                val serviceAdapter = OrderServiceAdapter(it.insuranceServiceList)
                it.serviceAdapter = serviceAdapter
            }
            if (it.itemType == "64") {
                adapter.addData(CheckListItem(4, it, null))
                count += it.quantity
            } else if (it.itemType == "4") {
                // An itemType "4" item with no subsidiaries adds no row and nothing to the count.
                if (!it.subsidiaryItemList.isNullOrEmpty()) {
                    it.subsidiaryItemList?.forEachIndexed { subIndex, sub ->
                        val subTemp = if (subIndex > 0) it.subsidiaryItemList[subIndex - 1] else null
                        if (!sub.insuranceServiceList.isNullOrEmpty()) {
                            val serviceAdapter = OrderServiceAdapter(sub.insuranceServiceList)
                            sub.serviceAdapter = serviceAdapter
                        }
                        if (!sub.giftList.isNullOrEmpty()) {
                            val giftAdapter = OrderGiftAdapter(sub.giftList)
                            sub.giftAdapter = giftAdapter
                        }
                        count += sub.quantity
                        adapter.addData(CheckListItem(0, sub, subTemp))
                    }
                    // The parent's type 5 row follows all of its subsidiary rows.
                    adapter.addData(CheckListItem(5, it, null))
                }
            } else {
                adapter.addData(CheckListItem(0, it, temp))
                count += it.quantity
            }
        }

        adapter.addData(CheckListItem(3, null, null))

        // Rewrites the title as the checklist text followed by the count in parentheses with the
        // localized items word; a count of 6 gives the checklist text, then "(6", the items word
        // and ")".
        titleBar.centerTextView?.let {
            it.text = "${getLanguageString(R.string.check_list, "ShoppingCart\$order_confirmation\$checklist")}" +
                    "(${count}${getLanguageString(R.string.items, "bill\$billDetail\$goods")})"
        }
    }

    private fun onBackClick(view: View?) {
        // Tapping the title bar's left button closes the screen.
        finish()
    }

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
    }

    override fun initParams() {
    }
}
