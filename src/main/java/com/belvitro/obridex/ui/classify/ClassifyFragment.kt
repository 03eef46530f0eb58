package com.belvitro.obridex.ui.classify

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.ClassifyCategoryAdapter
import com.belvitro.obridex.adapters.ClassifyDetailAdapter
import com.belvitro.obridex.adapters.ClassifyMenuAdapter
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.ClassifyDetailBean
import com.belvitro.obridex.bean.ClassifyMenuBean
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.bean.JumpBean
import com.belvitro.obridex.bean.LanguageNameBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.obridex.baselib.utils.request
import com.thaifintech.obridex.R

/**
 * The categories of ClassifyActivity (route /home/main/classify): the top categories down the
 * left (SP578 without a parent), and on the right the sub-categories of the chosen one (SP578 with
 * it as parent) under its name; a sub-category opens its category page (/m/channel/index), the
 * name its own.
 */
class ClassifyFragment : BaseFragment() {

    private var menuAdapter: ClassifyMenuAdapter? = null
    private var detailAdapter: ClassifyDetailAdapter? = null
    private var detailView: RecyclerView? = null
    private var detailTicket = 0

    override fun getLayoutId(): Int = R.layout.module_fragment_classify_layout

    override fun getReferrer(): String = "classify"

    override fun initViews(view: View) {
        val menuView = view.findViewById<RecyclerView>(R.id.rv_menu)
        detailView = view.findViewById(R.id.rv_detail)
        menuView.layoutManager = LinearLayoutManager(context)
        detailView?.layoutManager = LinearLayoutManager(context)
        menuAdapter = ClassifyMenuAdapter(this, null)
        detailAdapter = ClassifyDetailAdapter(this, null)
        menuView.adapter = menuAdapter
        detailView?.adapter = detailAdapter
    }

    override fun initData(view: View) {
        view.findViewById<TextView>(R.id.tv_search).text = getLanguageString(R.string.input_keyword, "home\$home\$search_bar_placeholder")
    }

    override fun initListeners(view: View) {
        view.findViewById<View>(R.id.iv_back).setOnClickListener { activity?.finish() }
        view.findViewById<View>(R.id.tv_search).setOnClickListener {
            ARouter.getInstance().build("/home/message/search/common").withInt("type", 1).navigation()
        }
        menuAdapter?.setOnItemClickListener { _, _, position -> select(position) }
    }

    override fun loadData() {
        showProgressDialog()
        addHttpHandler(ShopApiRequests.queryHomeCategoryList("", "n").request(ResponseHandler<List<HomeClassifyBean>>(),
            { _, result ->
                dismissProgressDialog()
                if (result.handleServerError()) {
                    menuAdapter?.setList(result.data?.map { menuItem(it) })
                    select(0)
                }
            }, { e, _ ->
                dismissProgressDialog()
                showNetFailure(e)
            }))
    }

    override fun releaseResources() {
    }

    private fun menuItem(category: HomeClassifyBean) = ClassifyMenuBean().apply {
        classifyId = category.codCategoryId
        codIcon = category.codIcon
        blockNameBean = LanguageNameBean().apply {
            enUS = category.categoryNameEn
            thTH = category.categoryName
        }
        jumpBean = JumpBean("1", "/m/channel/index?categoryId=" + category.codCategoryId, "")
    }

    /** The chosen top category is marked and its sub-categories are loaded. */
    private fun select(position: Int) {
        val menu = menuAdapter ?: return
        val chosen = menu.getItemOrNull(position) ?: return
        menu.data.forEachIndexed { index, item -> item.isSelected = index == position }
        menu.notifyDataSetChanged()
        val ticket = ++detailTicket
        addHttpHandler(ShopApiRequests.queryHomeCategoryList(chosen.classifyId, "n").request(ResponseHandler<List<HomeClassifyBean>>(),
            { _, result ->
                if (ticket == detailTicket && result.handleServerError()) {
                    val children = ArrayList(result.data?.map { menuItem(it) } ?: emptyList())
                    val title = ClassifyDetailBean(ClassifyDetailBean.ITEM_TYPE_TITLE).apply {
                        blockNameBean = chosen.blockNameBean
                        jumpBean = chosen.jumpBean
                    }
                    val grid = ClassifyDetailBean(ClassifyDetailBean.ITEM_TYPE_CATEGORY).apply {
                        categoryAdapter = ClassifyCategoryAdapter(this@ClassifyFragment, children)
                    }
                    detailAdapter?.setList(listOf(title, grid, ClassifyDetailBean(ClassifyDetailBean.ITEM_TYPE_BOTTOM)))
                    detailView?.scrollToPosition(0)
                }
            }, { e, _ -> showNetFailure(e) }))
    }
}
