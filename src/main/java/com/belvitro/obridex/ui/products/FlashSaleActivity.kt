package com.belvitro.obridex.ui.products

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.FlashSaleGoodsItemAdapter
import com.belvitro.obridex.adapters.FlashSaleGoodsTabsAdapter
import com.belvitro.obridex.adapters.FlashSaleSessionAdapter
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.bean.FlashSalesDataBean
import com.belvitro.obridex.model.FlashSaleGoodsItem
import com.belvitro.obridex.model.DataItemWrapper
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.request
import com.obridex.baselib.widget.CommonTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.thaifintech.obridex.R

/**
 * The flash sale (seckill) page, route /home/product/flash_sale: the sessions of the sale across
 * the top, the labels of the chosen session under them and the goods of the chosen session and
 * label, a page at a time (MMS808). The intent may name the session (groupId, marketCode) and an
 * item to put first (itemId); without them the server's current session is shown.
 */
class FlashSaleActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var sessionAdapter: FlashSaleSessionAdapter? = null
    private var tabsAdapter: FlashSaleGoodsTabsAdapter? = null
    private var goodsAdapter: FlashSaleGoodsItemAdapter? = null

    private var groupId: String? = null
    private var marketCode: String? = null
    private var itemId: String? = null
    private var labelId: String? = null
    private var subPlayType: String? = null
    private var pageNum = 1

    override fun getLayoutId(): Int = R.layout.module_activity_flash_sale_layout

    override fun initParams() {
        groupId = intent.getStringExtra("groupId")
        marketCode = intent.getStringExtra("marketCode")
        itemId = intent.getStringExtra("itemId")
        subPlayType = intent.getStringExtra("subPlayType")
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        refreshLayout = findViewById(R.id.refresh_layout)
        val rvSession = findViewById<RecyclerView>(R.id.rv_session)
        val rvTabs = findViewById<RecyclerView>(R.id.rv_tabs)
        val rvGoods = findViewById<RecyclerView>(R.id.rv)
        rvSession.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvTabs.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvGoods.layoutManager = LinearLayoutManager(this)
        sessionAdapter = FlashSaleSessionAdapter(null, 1)
        tabsAdapter = FlashSaleGoodsTabsAdapter(mutableListOf())
        goodsAdapter = FlashSaleGoodsItemAdapter(mutableListOf())
        rvSession.adapter = sessionAdapter
        rvTabs.adapter = tabsAdapter
        rvGoods.adapter = goodsAdapter
    }

    override fun initData() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.flash_sale, "home\$home_flashList\$title")
        showProgressDialog()
        loadGoods(1)
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        refreshLayout?.setOnRefreshListener { loadGoods(1) }
        refreshLayout?.setOnLoadMoreListener { loadGoods(pageNum + 1) }
        sessionAdapter?.setOnItemClickListener { _, _, position ->
            val session = sessionAdapter?.getItemOrNull(position)?.data as? FlashSalesDataBean.SeckillFieldDatasBean
                ?: return@setOnItemClickListener
            if (session.isSelect) return@setOnItemClickListener
            groupId = session.groupId
            marketCode = session.marketCode
            labelId = null
            showProgressDialog()
            loadGoods(1)
        }
        tabsAdapter?.setOnItemClickListener { _, _, position ->
            val label = tabsAdapter?.getItemOrNull(position)?.data as? FlashSalesDataBean.LabelData
                ?: return@setOnItemClickListener
            if (label.isSelect) return@setOnItemClickListener
            // The first tab is "all": no label.
            labelId = if (position == 0) null else label.labelId
            showProgressDialog()
            loadGoods(1)
        }
        goodsAdapter?.setOnItemClickListener { _, _, position -> openItem(position) }
        goodsAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ctl_button_buy) openItem(position)
        }
    }

    private fun openItem(position: Int) {
        val item = goodsAdapter?.getItemOrNull(position)?.data as? FlashSalesDataBean.SeckillItemDatasBean ?: return
        ARouter.getInstance().build("/home/products/details/new")
            .withString("itemId", item.skuId)
            .withString("groupId", item.groupId)
            .withString("marketCode", item.marketCode)
            .navigation()
    }

    private fun loadGoods(page: Int) {
        addHttpHandler(MmsApi.queryFlashSalesLabelItems(subPlayType, groupId, itemId, labelId, marketCode, page)
            .request(ResponseHandler<FlashSalesDataBean>(), { _, result ->
                dismissProgressDialog()
                refreshLayout?.finishRefresh()
                if (result.handleServerError()) {
                    showSale(result.data, page)
                } else {
                    refreshLayout?.finishLoadMore(false)
                }
            }, { e, _ ->
                dismissProgressDialog()
                refreshLayout?.finishRefresh(false)
                refreshLayout?.finishLoadMore(false)
                showNetFailure(e)
            }))
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showSale(data: FlashSalesDataBean?, page: Int) {
        pageNum = page
        if (page == 1) {
            val sessions = data?.seckillFieldDatas ?: emptyList()
            // The chosen session is the one asked for, else the first the server lists.
            val chosen = sessions.firstOrNull { it.groupId == groupId } ?: sessions.firstOrNull()
            sessions.forEach { it.setSelect(it === chosen) }
            groupId = chosen?.groupId ?: groupId
            marketCode = chosen?.marketCode ?: marketCode
            sessionAdapter?.setList(sessions.map { DataItemWrapper(1, it) })
            val labels = data?.labelDatas ?: emptyList()
            labels.forEachIndexed { index, it -> it.setSelect(if (labelId == null) index == 0 else it.labelId == labelId) }
            tabsAdapter?.setList(labels.map { DataItemWrapper(1, it) })
        }
        val goods = (data?.seckillItemDatas ?: emptyList()).map { FlashSaleGoodsItem(1, it) }
        if (page == 1) {
            goodsAdapter?.setList(goods)
        } else {
            goodsAdapter?.addData(goods)
        }
        if (goods.size < 12) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }

    override fun releaseResources() {
    }

    override fun widgetClick(view: View) {
    }

    override fun getPageName(): String = "flash_sale"
}
