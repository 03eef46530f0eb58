/*
 * Shows a horizontal tab strip above a ViewPager2 of category pages. initData reads the "type" and
 * "taskScore" extras, then loads categories: in debug mode through requestTabs, which falls back
 * to requestClassifyList on a null list or a failure, and otherwise straight through
 * requestClassifyList. Both paths hand the list to buildTabs, which puts a fixed recommend tab
 * first, adds one tab per category and builds one fragment per tab in the same order. Tab clicks
 * move the pager and page changes move the tab highlight, so tab index and page index must stay
 * aligned.
 */
package com.belvitro.tree.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager as HttpClient
import com.belvitro.common.config.NetConfig
import com.belvitro.common.net.ResponseHandler
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.api.ShopRequestFactory
import com.belvitro.obridex.bean.HomeClassifyBean
import com.belvitro.obridex.model.ItemDisplayInfo
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.tree.adapter.TreeMissionsTabAdapter
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.HttpMethod
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import java.util.Locale

class TreeMissionsActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var tabRecyclerView: RecyclerView? = null
    private var viewPager: androidx.viewpager2.widget.ViewPager2? = null
    private var frameGroup: androidx.constraintlayout.widget.Group? = null
    private var completeTextView: com.belvitro.obridex.weight.CustomTagTextView? = null
    /**
     * Set from the "type" extra in initData; only "wishingtree_shopping" makes the frame group
     * visible.
     */
    private var type: String? = null
    /**
     * Rebuilt by every buildTabs call, holding one fragment per tab in the same order as the tab
     * adapter's data.
     */
    private var fragments: ArrayList<BaseFragment>? = null
    private var tabAdapter: TreeMissionsTabAdapter? = null
    private var pagerAdapter: com.belvitro.obridex.adapters.FragmentTabAdapter? = null


    override fun getLayoutId(): Int =
        R.layout.module_activity_tree_missions_layout

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        tabRecyclerView = findViewById(R.id.rv_tabs)
        viewPager = findViewById(R.id.vp2)
        frameGroup = findViewById(R.id.group_frame)
        completeTextView = findViewById(R.id.tv_complete)

        tabRecyclerView?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
        tabRecyclerView?.addItemDecoration(com.belvitro.obridex.weight.decoration.SpacingItemDecoration(2, com.belvitro.obridex.format.DensityUtils.dpToPx(this, 15f)))

        // Starts with no data; buildTabs fills it through setList once the categories arrive.
        tabAdapter = com.belvitro.tree.adapter.TreeMissionsTabAdapter(null)
        tabRecyclerView?.adapter = tabAdapter

        pagerAdapter = com.belvitro.obridex.adapters.FragmentTabAdapter(this)
        viewPager?.adapter = pagerAdapter


    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener {
            finish()
        }

        // The page moves without animation, and only when the position maps to an item; the page
        // change callback below then updates the tab highlight.
        tabAdapter?.setOnItemClickListener { _, _, position ->
            val entity = tabAdapter?.getItemOrNull(position)
            if (entity != null) {
                viewPager?.setCurrentItem(position, false)
            }
        }

        // Keeps the tab strip in step with swipes by selecting the tab and scrolling it into view;
        // programmatic setCurrentItem calls from tab clicks also arrive here.
        viewPager?.registerOnPageChangeCallback(object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabAdapter?.selectTab(position)
                tabRecyclerView?.scrollToPosition(position)
            }
        })
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.wishing_tree_title, "MyCoins_checkin_Wishing_Tree")
    }

    override fun initData() {
        intent?.extras?.let {
            type = it.getString("type", null)
            // Falls back to "0" when the extra is absent; its value replaces the "{T}"
            // placeholder, so a score of "30" shows 30 in the text beside the inflated tag view.
            // With no extras bundle the text view is left untouched.
            val taskScore = it.getString("taskScore", "0")
            val includeView = LayoutInflater.from(this).inflate(R.layout.module_custom_tag_order_get_layout, null)
            completeTextView?.setContentAndTag(getLanguageString(R.string.tree_order_get_drop, "wish_tree_take_order_get_drop").replace("{T}", taskScore!!, false), includeView)

        }
        // Debug builds try the GET category list first; other builds go straight to the POST
        // classify request.
        if (NetConfig.debugMode) {
            requestTabs()
        } else {
            requestClassifyList()
        }
        // Depends only on the extra, not on either category request.
        if (type == "wishingtree_shopping") {
            frameGroup?.visibility = View.VISIBLE
        } else {
            frameGroup?.visibility = View.GONE
        }
    }

    override fun releaseResources() {

    }

    override fun widgetClick(v: View) {

    }

    /**
     * 获取分类
     */
    private fun requestClassifyList() {
        // Asks for the home category list with an empty first argument and "n".
        val httpRequest = ShopApiRequests.queryHomeCategoryList("", "n")
        addHttpHandler(HttpClient.getInstance().post(httpRequest,
            object : ResultListener<ResponseHandler<List<HomeClassifyBean>>> {

                @SuppressLint("DefaultLocale")
                override fun onSuccess(responseInfo: ResponseInfo, t: ResponseHandler<List<HomeClassifyBean>>) {
                    // Tabs are built only when handleServerError returns true; the progress dialog
                    // is dismissed either way.
                    if (t.handleServerError()) {
                        buildTabs(t.data)
                    }
                    dismissProgressDialog()
                }

                // No tabs are built here, so the tab strip and pager stay empty.
                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
    }

    /**
     * 分类列表
     */
    private fun requestTabs() {
        addHttpHandler(HttpClient.getInstance().execute(HttpMethod.GET,
            ShopRequestFactory.getCategoryList(),
            object : ResultListener<ResponseHandler<List<HomeClassifyBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, t: ResponseHandler<List<HomeClassifyBean>>) {
                    val topClassifyList = t.data
                    // A null list falls back to the POST request; an empty list still builds the
                    // recommend tab alone. This response is not checked with handleServerError.
                    if (topClassifyList == null) {
                        requestClassifyList()
                        dismissProgressDialog()
                    } else {
                        buildTabs(topClassifyList)
                    }
                }

                // A failure also falls back to the POST request instead of showing an error.
                override fun onFailure(e: HttpException, s: String?) {
                    requestClassifyList()
                    dismissProgressDialog()
                }
            }))
    }

    override fun getPageReferrer(): String? {
        return "wish_tree_browse"
    }

    /**
     * 构建tab
     */
    private fun buildTabs(topClassifyList: List<HomeClassifyBean>?) {
        // The recommend tab is always first, and its subtext "recommend" is what later selects its
        // fragment type.
        val tabs = arrayListOf<ItemDisplayInfo>()
        tabs.add(
            ItemDisplayInfo(
                0,
                getLanguageString(R.string.recommend, "ShoppingCart${'$'}cart_list${'$'}cart_recommend"),
                "recommend"
            )
        )
        // Each category becomes a tab whose subtext is its codCategoryId, used later as the
        // fragment's categoryId.
        topClassifyList?.forEach {
            try {
                tabs.add(
                    ItemDisplayInfo(
                        0,
                        if (LocalizedStrings.getLanguage() == "en") {
                            // 英文名称只保留首字母大写
                            it.categoryNameEn?.lowercase(Locale.getDefault())?.trim()?.toCharArray()?.let { array ->
                                if (array.isEmpty()) {
                                    it.categoryNameEn
                                } else {
                                    var index = 0
                                    var str = ""
                                    array.forEach { char ->
                                        str += (if (index++ == 0) char.uppercaseChar() else char).toString()
                                    }
                                    str
                                }
                            } ?: it.categoryNameEn
                        } else {
                            it.categoryName
                        },
                        it.codCategoryId,
                    )
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // setList replaces any tabs from an earlier call.
        tabAdapter?.setList(tabs)
        fragments = arrayListOf()
        tabAdapter?.data?.forEach {
            // Any tab whose subtext is "recommend" gets the recommend fragment; every other tab
            // gets a classify fragment keyed by its category id.
            val fragment = if (it.subtext == "recommend") {
                com.belvitro.tree.ui.TreeTabRecommendFragment()
            } else {
                TreeClassifyFragment().apply {
                    // The tab text is passed as both localized names.
                    setLocalizedNames(it.text, it.text)
                    arguments = androidx.core.os.bundleOf(
                        "categoryId" to it.subtext
                    )
                }
            }
            fragment?.let { f -> fragments?.add(f) }
        }

        // Replaces the pager's pages, then returns to the first page, the recommend tab.
        fragments?.let { pagerAdapter?.setNewData(it) }
        viewPager?.setCurrentItem(0, false)
    }
}
