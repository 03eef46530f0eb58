/*
 * Lets the user pick products to attach to a community post, from three tabs or from a separate
 * search screen, and returns the chosen list to the caller. Each tab is a CommunityProductFragment
 * told apart by a product_type of 1, 2 or 3. The shared state is selectedProducts: toggleProduct
 * and search results change it, and getSelectedProducts exposes it. After every change, the
 * non-tag entries are redrawn in a horizontal image strip with an "n/10" counter. initData must
 * seed the selection before it opens the first tab, because each fragment copies the selection
 * into its arguments when it is created.
 */
package com.belvitro.obridex.ui.community.publish

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.obridex.adapters.CommunityProductImageAdapter
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.obridex.baselib.widget.CommonTitleBar

/**
 * 社区发帖挂车商品页
 */
class CommunityProductActivity : BaseActivity() {
    /**
     * -1 means no tab is shown yet, so the first programmatic click on the car tab is not cut
     * short by the "already current" check.
     */
    private var currentTab = -1
    private var cartFragment: CommunityProductFragment? = null
    private var favoriteFragment: CommunityProductFragment? = null
    private var buyFragment: CommunityProductFragment? = null
    /**
     * Stays null until the first toggle or search result. It holds tag items too, which the strip
     * and the counter leave out.
     */
    private var selectedProducts: MutableList<CommunityProductBean>? = null
    private var titleBar: CommonTitleBar? = null
    private var carLayout: ConstraintLayout? = null
    private var carText: TextView? = null
    private var carLine: View? = null
    private var favoriteLayout: ConstraintLayout? = null
    private var favoriteText: TextView? = null
    private var favoriteLine: View? = null
    private var buyLayout: ConstraintLayout? = null
    private var buyText: TextView? = null
    private var buyLine: View? = null
    private var selectText: TextView? = null
    private var productRecycler: RecyclerView? = null
    private var confirmText: TextView? = null
    private var adapter: CommunityProductImageAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_community_product


    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        carLayout = findViewById(R.id.cl_car)
        carText = findViewById(R.id.tv_car)
        carLine = findViewById(R.id.v_line_car)
        favoriteLayout = findViewById(R.id.cl_favorite)
        favoriteText = findViewById(R.id.tv_favorite)
        favoriteLine = findViewById(R.id.v_line_favorite)
        buyLayout = findViewById(R.id.cl_buy)
        buyText = findViewById(R.id.tv_buy)
        buyLine = findViewById(R.id.v_line_buy)
        val bottomLayout = findViewById<ConstraintLayout>(R.id.cl_bottom)
        selectText = findViewById(R.id.tv_select)
        productRecycler = findViewById(R.id.rv_product)
        confirmText = findViewById(R.id.tv_confirm)

        // The adapter starts with null data, so getAdapterDataCount reports 0 until toggleProduct
        // or a search result fills it.
        productRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        productRecycler?.addItemDecoration(SpacingItemDecoration(8, DensityUtils.dpToPx(this, 10f)))

        adapter = CommunityProductImageAdapter(this, null)
        productRecycler?.adapter = adapter
    }

    override fun initListeners() {
        // Opens search with a copy of the current selection, or null if nothing was ever selected.
        // Request code 272 is the one onActivityResult matches.
        titleBar?.getCenterSearchEditText()?.setOnClickListener {
            val request = ARouter.getInstance().build("/home/main/community/publish/product/search")
            request.withParcelableArrayList("product_list", selectedProducts?.let { ArrayList(it) })
            request.navigation(this, 272)
        }
        // Finishes without setResult, so the caller receives no product list.
        titleBar?.getRightTextView()?.setOnClickListener {
            finish()
        }
        // The activity itself is the listener for all four views, and widgetClick branches on
        // their ids.
        carLayout?.setOnClickListener(this)
        favoriteLayout?.setOnClickListener(this)
        buyLayout?.setOnClickListener(this)
        confirmText?.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams() {
        titleBar?.getCenterSearchEditText()?.hint = getLanguageString(R.string.community_product_search, "community_product_SearchHint")
        titleBar?.getRightTextView()?.text = getLanguageString(R.string.cancel, "common\$common\$cancel")
        carText?.text = getLanguageString(R.string.community_product_car, "community_product_car")
        favoriteText?.text = getLanguageString(R.string.community_product_favorite, "community_product_favorite")
        buyText?.text = getLanguageString(R.string.community_product_buy, "community_product_buy")

        // The number is appended as a literal after the localized label, hence the SetTextI18n
        // suppression.
        selectText?.text = getLanguageString(R.string.community_product_selected, "community_product_selected")+" 0/10"
        confirmText?.text = getLanguageString(R.string.confirm, "common\$common\$sure")
    }

    override fun initData() {
        // Seeding goes through toggleProduct, so incoming entries that share an itemId end up as a
        // single selection. The tab is opened only afterwards, so the car fragment's arguments
        // carry the seeded list.
        intent?.extras?.getParcelableArrayList<CommunityProductBean>("product_list")?.forEach {
            toggleProduct(it)
        }
        carLayout?.let { widgetClick(it) }
    }


    override fun releaseResources() {
    }

    /**
     * Event 1114 closes the page without setting a result.
     */
    override fun onUnhandledEvent(msg: EventMsg) {
        super.onUnhandledEvent(msg)
        if (msg.what == 1114) {
            finish()
        }
    }

    fun getSelectedProducts() = selectedProducts

    /**
     * Counts only the visible non-tag items. It can be smaller than selectedProducts.size when tag
     * items are selected.
     */
    fun getAdapterDataCount(): Int  = adapter?.data?.size ?: 0

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave the selection, the strip and the counter untouched.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            // Results from the search screen replace selectedProducts, the adapter contents and
            // the counter.
            272 -> {
                // The returned list replaces the selection wholesale, including its tag items. If
                // data is null, selectedProducts becomes null and the strip empties to 0/10.
                // Fragments that already exist keep the copy they received at creation.
                val list = data?.getParcelableArrayListExtra<CommunityProductBean>("product_list")
                selectedProducts = list
                val tempList = mutableListOf<CommunityProductBean>()
                list?.forEach {
                    if (!it.isTag) {
                        tempList.add(it)
                    }
                }
                adapter?.setNewInstance(tempList)
                selectText?.text = getLanguageString(R.string.community_product_selected, "community_product_selected")+" ${tempList.size}/10"
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun toggleProduct(productBean: CommunityProductBean?,select: Boolean = true) {
        productBean?.let {
            if (select) {
                if (selectedProducts == null) {
                    selectedProducts = mutableListOf()
                }
                var isExist = false
                selectedProducts?.forEach {
                    if (it.itemId == productBean.itemId) {
                        isExist = true
                    }
                }
                if (isExist == false) {
                    selectedProducts?.add(productBean)
                }
            }else {
                // A null selection falls through to -1, so removal becomes a no-op instead of
                // failing.
                val index = selectedProducts?.indexOfFirst { productBean.itemId == it.itemId } ?: -1
                if (index != -1) {
                    selectedProducts?.removeAt(index)
                }
            }
        }

        // The strip is rebuilt from scratch on every call instead of being patched, so it always
        // mirrors the current non-tag selection in order.
        val tempList = mutableListOf<CommunityProductBean>()
        selectedProducts?.forEach {
            if (!it.isTag) {
                tempList.add(it)
            }
        }
        adapter?.setNewInstance(tempList)
        // The counter shows the visible count over 10, matching the 0/10 that initParams starts
        // it at.
        selectText?.text = getLanguageString(R.string.community_product_selected, "community_product_selected")+" ${tempList.size}/10"

    }

    /**
     * Each tab branch returns early when its tab is already current, which avoids re-running the
     * fragment transaction. Otherwise it marks that tab selected, shows only its underline and
     * fake-bolds only its label. Confirm returns the result.
     */
    override fun widgetClick(v: View) {
        when (v.id) {
            R.id.cl_car -> {
                if (currentTab == 0) return
                carLayout?.isSelected = true
                favoriteLayout?.isSelected = false
                buyLayout?.isSelected = false
                carLine?.visibility = View.VISIBLE
                favoriteLine?.visibility = View.GONE
                buyLine?.visibility = View.GONE

                TextStyleHelper.setFakeBold(carText, true)
                TextStyleHelper.setFakeBold(favoriteText, false)
                TextStyleHelper.setFakeBold(buyText, false)
                showTab(0)
            }
            R.id.cl_favorite -> {
                if (currentTab == 1) return
                carLayout?.isSelected = false
                favoriteLayout?.isSelected = true
                buyLayout?.isSelected = false
                carLine?.visibility = View.GONE
                favoriteLine?.visibility = View.VISIBLE
                buyLine?.visibility = View.GONE

                TextStyleHelper.setFakeBold(carText, false)
                TextStyleHelper.setFakeBold(favoriteText, true)
                TextStyleHelper.setFakeBold(buyText, false)
                showTab(1)
            }
            R.id.cl_buy -> {
                if (currentTab == 2) return
                carLayout?.isSelected = false
                favoriteLayout?.isSelected = false
                buyLayout?.isSelected = true
                carLine?.visibility = View.GONE
                favoriteLine?.visibility = View.GONE
                buyLine?.visibility = View.VISIBLE

                TextStyleHelper.setFakeBold(carText, false)
                TextStyleHelper.setFakeBold(favoriteText, false)
                TextStyleHelper.setFakeBold(buyText, true)
                showTab(2)
            }
            R.id.tv_confirm -> {
                // Returns the full selection, tag items included, as a new ArrayList. If nothing
                // was ever selected, the extra is null.
                val intent = Intent()
                intent.putParcelableArrayListExtra("product_list", selectedProducts?.let { ArrayList(it) })
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Each tab's fragment is built lazily on its first visit, with its product_type (cart 1,
     * favorite 2, buy 3) and a snapshot of the selection at that moment. Later visits reuse the
     * same instance.
     */
    private fun showTab(index: Int) {
        currentTab = index
        // For each index, the two fragments that are not targeted are named previous and another,
        // so both can be hidden. Any index other than 0 or 1 falls into the buy tab.
        val targetFragment: Fragment?
        val previousFragment: Fragment?
        val anotherFragment: Fragment?

        when (index) {
            0 -> {
                if (cartFragment == null) {
                    cartFragment = CommunityProductFragment().apply {
                        arguments = Bundle().apply {
                            putInt("product_type", 1)
                            putParcelableArrayList("product_list", selectedProducts?.let { ArrayList(it) })
                        }
                    }
                }
                targetFragment = cartFragment
                previousFragment = favoriteFragment
                anotherFragment = buyFragment
            }
            1 -> {
                if (favoriteFragment == null) {
                    favoriteFragment = CommunityProductFragment().apply {
                        arguments = Bundle().apply {
                            putInt("product_type", 2)
                            putParcelableArrayList("product_list", selectedProducts?.let { ArrayList(it) })
                        }
                    }
                }
                targetFragment = favoriteFragment
                previousFragment = cartFragment
                anotherFragment = buyFragment
            }
            else -> {
                if (buyFragment == null) {
                    buyFragment = CommunityProductFragment().apply {
                        arguments = Bundle().apply {
                            putInt("product_type", 3)
                            putParcelableArrayList("product_list", selectedProducts?.let { ArrayList(it) })
                        }
                    }
                }
                targetFragment = buyFragment
                previousFragment = cartFragment
                anotherFragment = favoriteFragment
            }
        }

        val transaction = supportFragmentManager.beginTransaction()


        // targetFragment is non-null here because every branch above assigns it. isAdded decides
        // between showing and adding into fl_fragment.
        if (targetFragment!!.isAdded) {
            // 直接显示已经存在的 Fragment
            transaction.show(targetFragment)
        } else {
            // 如果 Fragment 还没有 add 过，先 add 再显示
            transaction.add(R.id.fl_fragment, targetFragment)
            transaction.show(targetFragment)
        }

        // Fragments that have never been created are null and are skipped. Created ones are hidden
        // rather than removed, so their views and state survive tab switches.
        if (previousFragment != null) {
            transaction.hide(previousFragment)
        }
        if (anotherFragment != null) {
            transaction.hide(anotherFragment)
        }

        // commit schedules the transaction instead of running it immediately, so the fragment
        // change appears after this call returns.
        transaction.commit()
    }
}
