/*
 * Shows a shop's discount bundles in a horizontal list whose title carries the bundle count.
 * setCombos stores the list and hides the block when it is null or empty. Otherwise it gives each
 * bundle its own item adapter and hands the list to comboAdapter. Tapping a bundle logs a click
 * with the ids of its items and opens ComboListDialog at that position. Tapping the title
 * navigates to the discount-package page for the parent's item. Exposure tracking via exposeByRv
 * writes one analytics record per item in each exposed bundle.
 */
package com.belvitro.obridex.ui.commodity

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.obridex.adapters.ComboModuleAdapter
import com.belvitro.obridex.adapters.ComboModuleItemAdapter
import com.belvitro.obridex.bean.ShopDiscountBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.obridex.weight.dialog.ComboListDialog
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.SpanTextFormatter
import com.thaifintech.obridex.R
import lib.view.tag.ChangeTagItem

class ComboFragment : CommodityAnalysisFragment() {
    private var rootLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var combosRecycler: RecyclerView? = null

    private var comboAdapter: ComboModuleAdapter? = null
    /**
     * Same list that is given to comboAdapter; it is kept so the dialog receives every bundle, and
     * may be null or empty.
     */
    private var shopDiscounts: MutableList<ShopDiscountBean>? = null

    override fun getLayoutId(): Int =
        R.layout.module_fragment_commodity_combo_layout

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ctl_root)
        titleView = v.findViewById(R.id.tv_combo_title)
        combosRecycler = v.findViewById(R.id.rv_combos)
        // Without an activity the layout manager and adapter are never set, so comboAdapter stays
        // null and later adapter calls do nothing.
        val activity = activity ?: return

        combosRecycler?.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.HORIZONTAL,
            false,
        )
        combosRecycler?.addItemDecoration(
            SpacingItemDecoration(
                52,
                0,
                DensityUtils.dp2px(15),
                DensityUtils.dp2px(8)
            )
        )
        comboAdapter = ComboModuleAdapter(activity, null)
        combosRecycler?.adapter = comboAdapter
    }

    override fun initData(v: View) {
        titleView?.text = getLanguageString(R.string.shop_discount, "goods_goodsPackage_title")
    }

    override fun initListeners(v: View) {
        comboAdapter?.setOnItemClickListener { adapter, view, position ->
            onComboItemClick(adapter, view, position)
        }
        titleView?.setOnClickListener(this)

        // For each exposed bundle, every item gets its own record whose expId is the item id and
        // whose value is a JSON JumpExtraBean holding that id. A bundle with a null suitItemList
        // records nothing.
        exposeByRv(comboAdapter, { bean: ShopDiscountBean, taskId: String, recordId: String ->
            val suitItemList = bean.suitItemList
            if (suitItemList != null) {
                for (item in suitItemList) {
                    val extra = JumpExtraBean()
                    extra.itemId = item.itemId
                    val recordEntity = AnalysisExpEntity()
                    recordEntity.recordId = recordId
                    recordEntity.expId = item.itemId
                    recordEntity.taskId = taskId
                    recordEntity.time = System.currentTimeMillis()
                    recordEntity.value = JSON.toJSONString(extra)
                    AnalysisExpManager.getInstance().insertIfAbsent(recordEntity)
                }
            }
        })
    }

    private fun onComboItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A repeat click on the same view, as judged by ClickUtil, does nothing at all: no logging
        // and no dialog.
        if (ClickUtil.instance.isRepeatClick(view)) {
            return
        }
        // getOrNull skips the click logging for an out-of-range position, but the dialog below
        // still opens.
        val shopDiscountBean = comboAdapter?.data?.getOrNull(position)
        if (shopDiscountBean != null) {
            val extra = JumpExtraBean()
            val suitItemList = shopDiscountBean.suitItemList
            if (suitItemList != null) {
                for (item in suitItemList) {
                    // Every item id of the bundle is added under the key "kid", so one click
                    // record covers the whole bundle.
                    extra.addDataToArray("kid", item.itemId, false)
                }
            }
            logAnalysisClick(extra)
        }

        // 捆绑销售列表
        val dialog = ComboListDialog()
        // The dialog receives the full list plus the tapped index, not just the tapped bundle.
        dialog.setComboData(shopDiscounts, position)
        dialog.showFromFragment(this, "javaClass")
    }

    @SuppressLint("SetTextI18n")
    fun setCombos(shopDiscounts: MutableList<ShopDiscountBean>?, city: String?, postcode: String?) {
        this.shopDiscounts = shopDiscounts
        if (shopDiscounts.isNullOrEmpty()) {
            rootLayout?.visibility = View.GONE
            return
        }

        // "{T}" in the title is replaced by the count in 13sp grey; for example, 3 bundles show
        // the title followed by "(3)".
        val tag1 = ChangeTagItem("{T}", "(${shopDiscounts.size})")
        tag1.textSize = DensityUtils.sp2px(13)
        tag1.textColor = getColorCompat(R.color._FF999999)

        val sb = "${getLanguageString(R.string.shop_discount, "goods_goodsPackage_title")}" + " {T}"
        SpanTextFormatter.setTextWithConfigArray(titleView, sb, tag1)

        rootLayout?.visibility = View.VISIBLE

        // Each bundle gets its own ComboModuleItemAdapter over its items, stored on the bean;
        // without an activity productAdapter is set to null.
        shopDiscounts.forEach {
            val activity = activity
            val adapter = activity?.let { activity ->
                ComboModuleItemAdapter(activity, it.suitItemList)
            }
            it.productAdapter = adapter
        }
        // Called after every bundle has its inner adapter, so bound rows can use productAdapter.
        comboAdapter?.setNewInstance(shopDiscounts)
    }

    // The block's title opens the list of all the item's combos.
    override fun onViewClicked(view: View) {
        // The item id comes from getItemId2 on the parent CommodityFragment and is null when the
        // parent is anything else.
        ARouter.getInstance().build("/home/product/discount_package")
            .withString("itemId", (parentFragment as? CommodityFragment)?.getItemId2())
            .navigation()
    }

    override fun getRecyclerView(): RecyclerView? = combosRecycler

    override fun getPageName2(): String = "copd"

    /**
     * Both are empty; all data arrives through setCombos.
     */
    override fun loadData() {}

    override fun releaseResources() {}
}
