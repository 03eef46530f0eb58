/*
 * Shows keyword search results in four tabs (all, product, brand, text), each backed by its own
 * child fragment in one shared container. A tab click or selectTab goes through onViewClicked,
 * which highlights one tab label and its indicator and then calls showTab. showTab creates the
 * child fragment on first use, shows it, hides the others and commits. currentTab stops a second
 * switch to the tab that is already shown, and tabIndex holds the tab that loadData opens. The
 * keyword is stored here and forwarded, so children created later still receive it.
 */
package com.belvitro.obridex.ui.community.publish

import android.view.View
import android.widget.TextView
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

class CommunityTagResultFragment : BaseFragment() {

    /**
     * The tab labels are looked up in initViews and stay null before that, so every access uses a
     * safe call.
     */
    private var tabAll: TextView? = null
    private var tabProduct: TextView? = null
    private var tabBrand: TextView? = null
    private var tabText: TextView? = null
    /**
     * At most one indicator is VISIBLE at a time, and it always matches the selected label.
     */
    private var allIndicator: View? = null
    private var productIndicator: View? = null
    private var brandIndicator: View? = null
    private var textIndicator: View? = null

    /**
     * Each child is created lazily in showTab and then reused. Switching tabs only hides a child,
     * so its state is kept.
     */
    private var allFragment: CommunityTagResultTabFragment? = null
    private var productFragment: CommunityTagResultTabFragment? = null
    private var brandFragment: CommunityTagResultTabFragment? = null
    private var textFragment: CommunityTagResultTabFragment? = null

    /**
     * The keyword is kept so that a child created after setKeyword still gets it in showTab.
     */
    private var keyword: String? = null
    /**
     * This is the tab that loadData opens. Any value outside 1..3 falls back to the all tab; for
     * example, 7 opens the all tab.
     */
    private var tabIndex = 0
    /**
     * -1 means no tab is shown yet, so the first click on any tab passes the early-return guard in
     * onViewClicked.
     */
    private var currentTab = -1

    override fun getLayoutId(): Int = R.layout.fragment_community_tag_result

    override fun initViews(v: View) {
        tabAll = v.findViewById(R.id.tv_all)
        tabProduct = v.findViewById(R.id.tv_product)
        tabBrand = v.findViewById(R.id.tv_brand)
        tabText = v.findViewById(R.id.tv_text)
        allIndicator = v.findViewById(R.id.v_all)
        productIndicator = v.findViewById(R.id.v_product)
        brandIndicator = v.findViewById(R.id.v_brand)
        textIndicator = v.findViewById(R.id.v_text)
    }

    override fun initListeners(v: View) {
        tabAll?.setOnClickListener(this)
        tabProduct?.setOnClickListener(this)
        tabBrand?.setOnClickListener(this)
        tabText?.setOnClickListener(this)
    }

    override fun initData(v: View) {
        // 初始化多语言文案
        tabAll?.text = getLanguageString(R.string.all, "home\$home\$global_All")
        tabProduct?.text = getLanguageString(R.string.shop_products, "store_common_storeProducts")
        tabBrand?.text = getLanguageString(R.string.brand, "commodity\$commodity_list\$brand_label")
        tabText?.text = getLanguageString(R.string.live_sticker_add_text, "liveBroadcast_sticker_AddText")
    }

    override fun loadData() {
        // Goes through the tab click path, so the content, the tab highlight and the indicator
        // are all set on first load.
        currentTab = -1
        // For example, tabIndex 2 resolves to tabBrand, and the click path then highlights brand
        // and calls showTab(2).
        val tab = when (tabIndex) {
            1 -> tabProduct
            2 -> tabBrand
            3 -> tabText
            else -> tabAll
        }
        // If the label view was not found, showTab runs directly, so the content appears without
        // any tab highlight.
        if (tab != null) onViewClicked(tab) else showTab(tabIndex)
    }

    override fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_all -> {
                // The guard returns early when the tab is already current. Without it, every
                // repeat click would build and commit a new transaction.
                if (currentTab == 0) return
                tabAll?.isSelected = true
                tabProduct?.isSelected = false
                tabBrand?.isSelected = false
                tabText?.isSelected = false
                allIndicator?.visibility = View.VISIBLE
                productIndicator?.visibility = View.GONE
                brandIndicator?.visibility = View.GONE
                textIndicator?.visibility = View.GONE
                showTab(0)
            }
            R.id.tv_product -> {
                if (currentTab == 1) return
                tabAll?.isSelected = false
                tabProduct?.isSelected = true
                tabBrand?.isSelected = false
                tabText?.isSelected = false
                allIndicator?.visibility = View.GONE
                productIndicator?.visibility = View.VISIBLE
                brandIndicator?.visibility = View.GONE
                textIndicator?.visibility = View.GONE
                showTab(1)
            }
            R.id.tv_brand -> {
                if (currentTab == 2) return
                tabAll?.isSelected = false
                tabProduct?.isSelected = false
                tabBrand?.isSelected = true
                tabText?.isSelected = false
                allIndicator?.visibility = View.GONE
                productIndicator?.visibility = View.GONE
                brandIndicator?.visibility = View.VISIBLE
                textIndicator?.visibility = View.GONE
                showTab(2)
            }
            R.id.tv_text -> {
                if (currentTab == 3) return
                tabAll?.isSelected = false
                tabProduct?.isSelected = false
                tabBrand?.isSelected = false
                tabText?.isSelected = true
                allIndicator?.visibility = View.GONE
                productIndicator?.visibility = View.GONE
                brandIndicator?.visibility = View.GONE
                textIndicator?.visibility = View.VISIBLE
                showTab(3)
            }
        }
    }

    /**
     * 设置关键词
     */
    fun setKeyword(keyword: String?) {
        // Forwarding reaches only children that already exist; the rest pick up the stored keyword
        // when they are created.
        this.keyword = keyword
        allFragment?.setKeyword(keyword)
        productFragment?.setKeyword(keyword)
        brandFragment?.setKeyword(keyword)
        textFragment?.setKeyword(keyword)
    }

    /**
     * 设置默认选中的 Tab
     */
    fun selectTab(tabIndex: Int) {
        // If this runs before initViews, the labels are null and only tabIndex is stored for
        // loadData to use. An index outside 0..3 matches no branch, so nothing is shown now.
        this.tabIndex = tabIndex
        when (tabIndex) {
            0 -> tabAll?.let { onViewClicked(it) }
            1 -> tabProduct?.let { onViewClicked(it) }
            2 -> tabBrand?.let { onViewClicked(it) }
            3 -> tabText?.let { onViewClicked(it) }
        }
    }

    /**
     * This must run after onViewClicked has set the highlight, because it only swaps content.
     * Calling it directly leaves the labels unchanged.
     */
    private fun showTab(tab: Int) {
        // currentTab is set before the transaction, so a click on this same tab returns early even
        // while the commit is still pending.
        currentTab = tab

        // 显示选中的 Fragment（未知下标按“全部”处理）
        val fragment: CommunityTagResultTabFragment = when (tab) {
            // Negative values and values above 3 land here, so an unknown index shows the all tab.
            !in 1..3 -> {
                if (allFragment == null) {
                    allFragment = CommunityTagResultTabFragment().apply {
                        setTabType(0)
                        setKeyword(this@CommunityTagResultFragment.keyword)
                    }
                    tabIndex = 0
                }
                allFragment!!
            }
            1 -> {
                if (productFragment == null) {
                    productFragment = CommunityTagResultTabFragment().apply {
                        setTabType(1)
                        setKeyword(this@CommunityTagResultFragment.keyword)
                    }
                    tabIndex = 1
                }
                productFragment!!
            }
            2 -> {
                if (brandFragment == null) {
                    brandFragment = CommunityTagResultTabFragment().apply {
                        setTabType(2)
                        setKeyword(this@CommunityTagResultFragment.keyword)
                    }
                    tabIndex = 2
                }
                brandFragment!!
            }
            else -> {
                if (textFragment == null) {
                    textFragment = CommunityTagResultTabFragment().apply {
                        setTabType(3)
                        setKeyword(this@CommunityTagResultFragment.keyword)
                    }
                    tabIndex = 3
                }
                textFragment!!
            }
        }

        // Adding, showing and hiding are batched into one transaction, so the switch is applied in
        // a single step.
        val transaction = childFragmentManager.beginTransaction()

        // A child is added to fl_fragment only once. Adding a fragment that is already added would
        // throw.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_fragment, fragment)
            transaction.show(fragment)
        }

        // 隐藏其他 Fragment
        allFragment?.let { if (it !== fragment) transaction.hide(it) }
        // The others are compared by identity, so only the chosen child stays visible.
        productFragment?.let { if (it !== fragment) transaction.hide(it) }
        brandFragment?.let { if (it !== fragment) transaction.hide(it) }
        textFragment?.let { if (it !== fragment) transaction.hide(it) }

        // This commit does not throw after the host state is saved. The cost is that this tab
        // switch may be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Nothing is released here; the child fragments belong to childFragmentManager.
     */
    override fun releaseResources() {
    }
}
