/*
 * Shows a list of recommended stores with a header, loads it once from the shop API and records
 * analytics for store taps and store exposures. `storeList` is shared by the load callback, the
 * reward refresh and the adapter. `refreshBrowseReward` returns at once while that list is null or
 * empty, so the load's success handler calls it after filling the list. `onResume` calls it again,
 * which puts browse progress in the header title and the reward score on each row. Tapping a store
 * that has a shopId reports a browse task, opens the shop detail route and logs a click event.
 */
package com.belvitro.tree.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.bean.BrowseStoreRewardBean
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.api2.MmsApi
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.DecimalUtils
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.tree.adapter.TreeStoreListAdapter
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class TreeStoreListActivity : BaseActivity() {
    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var headerTitleView: TextView? = null
    private var adapter: TreeStoreListAdapter? = null
    private var storeList: MutableList<RecommendStoreBean>? = null
    /**
     * The same value is sent to the shop detail screen and to the promotion task query made in
     * `reportShopBrowse`.
     */
    private var marketCode = "WISHD11EB7B247CABCB25BB6A562A351" // 市场代码
    /**
     * This is the activity's creation time in milliseconds, as a string. Every exposure entity
     * written by this instance carries it, so all exposures from one screen instance share one
     * record id.
     */
    private var recordId = System.currentTimeMillis().toString() // 曝光记录ID

    override fun getLayoutId(): Int = R.layout.module_activity_tree_store_layout

    override fun getPageReferrer(): String? = "ad_store"

    override fun shouldHandleBrowseActivity(): Boolean {
        return false
    }

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        val _refreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
        
        recyclerView = findViewById(R.id.rv)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = TreeStoreListAdapter(this, false, null)
        
        val headerView = layoutInflater.inflate(R.layout.module_header_tree_store_list_layout, null)
        headerTitleView = headerView.findViewById(R.id.tv_title)
        adapter?.addHeaderView(headerView)
        // This flag is enabled together with the header, so the header and its title are meant to
        // stay on screen even when the store list comes back empty.
        adapter?.headerWithEmptyEnable = true
        
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }
        
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItemOrNull(position)
            item?.let {
                if (!TextUtils.isEmpty(it.shopId)) {
                    // The browse report is sent before navigating and its result is not awaited;
                    // `ShopBrowseCallback` handles it.
                    reportShopBrowse()

                    val parameter = HashMap<String, String>()
                    parameter["codShopId"] = it.shopId

                    val path = "/home/shop/detail"
                    val router = ARouter.getInstance().build(path)
                    router.withSerializable("map", parameter)
                    router.withString("marketCode", marketCode)
                    // This forwards the task code this activity was started with. It is an empty
                    // string when the key is missing, and null when the intent has no extras.
                    router.withString("tree_task_code", intent?.extras?.getString("tree_task_code", ""))
                    router.navigation()

                    val extra = JumpExtraBean()
                    extra.adno = "1003"
                    extra.shopId = it.shopId
                    AnalysisLogFileUtils.logBusinessEventDefault("adshc", PageAnalyzer.getPageName(this), PageAnalyzer.getActivityRoute(this), extra = extra)
                }
            }
        }
        
        // 设置曝光跟踪
        recyclerView?.let { rv ->
            val tracker = RecyclerViewExposureTracker()
            // `part` is used as an index into the adapter's data list, and `position` is stored as
            // the task id. A callback that is not visible, has an empty position, or has an index
            // outside the list records nothing.
            tracker.setup(
                recyclerView = rv,
                actionExpose = { visible, part, position ->
                    if (visible && !TextUtils.isEmpty(position)) {
                        adapter?.data?.getOrNull(part)?.let { item ->
                            if (!TextUtils.isEmpty(item.shopId) && !TextUtils.isEmpty(position)) {
                                val dataBean = JumpExtraBean()
                                dataBean.itemId = item.shopId
                                dataBean.adno = "1003"
                                val entity = AnalysisExpEntity()
                                entity.recordId = recordId
                                entity.expId = item.shopId
                                entity.taskId = position
                                entity.time = System.currentTimeMillis()
                                entity.value = JSON.toJSONString(dataBean)
                                // Each stored entity carries this visit's recordId and the store's
                                // shopId as expId. Repeated visibility callbacks for the same
                                // store go through `insertIfAbsent` rather than a plain insert.
                                AnalysisExpManager.getInstance().insertIfAbsent(entity)
                            }
                        }
                    }
                },
                actionFinish = { error ->
                    AnalysisLogFileUtils.logExposureDefault("adsex", PageAnalyzer.getPageName(this), error)
                }
            )
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.browse_shop, "wishTreeBox_browseShop")
        // Both the title bar and the header start with the same localized text;
        // `refreshBrowseReward` later appends progress to the header only.
        headerTitleView?.text = getLanguageString(R.string.browse_shop, "wishTreeBox_browseShop")
    }

    override fun initData() {
        loadRecommendStores()
    }

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
    }

    private fun loadRecommendStores() {
        // The progress dialog is dismissed in both `onSuccess` and `onFailure`.
        showProgressDialog()
        addHttpHandler(HttpManager.getInstance().post(ShopApiRequests.queryRecommendStores("", 30), object : ResultListener<ResponseHandler<MutableList<RecommendStoreBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<MutableList<RecommendStoreBean>>) {
                dismissProgressDialog()
                // The list is stored and shown only when `handleServerError` returns true. The
                // reward refresh follows because any earlier call from `onResume` returned while
                // `storeList` was still empty.
                if (resultData.handleServerError()) {
                    storeList = resultData.data
                    adapter?.setNewInstance(storeList)
                    // 加载任务奖励信息
                    refreshBrowseReward()
                }
            }

            override fun onFailure(e: HttpException, msg: String?) {
                showNetFailure(e)
                dismissProgressDialog()
            }
        }))
    }

    private fun reportShopBrowse() {
        // Only an error check runs on the response, so the screen does not wait on or react to
        // this report.
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryPromotionTask(marketCode, "wishingtree_shop_browse", "pageBrowse"), ShopBrowseCallback()))
    }
    
    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from a shop detail screen re-queries the
        // reward and updates the progress and scores.
        refreshBrowseReward()
    }

    /**
     * Example: with taskStatus "y", totalNum "5" and leftNum "2", the header becomes the title
     * plus " (3/5)" and every store gets the reward's codScore. With leftNum "0", the header shows
     * "(5/5)" and every codScore is set to "". Any other taskStatus leaves the header and rows
     * unchanged.
     */
    private fun refreshBrowseReward() {
        // 检查是否有数据
        if (storeList.isNullOrEmpty()) return
        
        // 查询商家任务奖励
        addHttpHandler(HttpManager.getInstance().post(MmsApi.queryWishingTreeShopTask(), object : ResultListener<ResponseHandler<BrowseStoreRewardBean>> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<BrowseStoreRewardBean>) {
                if (resultData.handleError(null)) {
                    resultData.data?.let { shopReward ->
                        if (shopReward.taskStatus == "y") {
                            // 更新浏览进度
                            headerTitleView?.text = "${getLanguageString(R.string.browse_shop, "wishTreeBox_browseShop")} (${DecimalUtils.parseInt(shopReward.totalNum) - DecimalUtils.parseInt(shopReward.leftNum)}/${shopReward.totalNum})"
                            
                            // 剩余次数大于0时为每个店铺显示奖励积分，否则清空
                            storeList?.forEach { item ->
                                item.codScore = if (DecimalUtils.parseInt(shopReward.leftNum) > 0) shopReward.codScore else ""
                            }
                            // The rows' items were changed in place rather than replaced, so a
                            // full rebind is needed for the new scores to show.
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

            // On failure, the header and scores keep whatever they showed before.
            override fun onFailure(e: HttpException, msg: String?) {
                // 静默失败，不影响主流程
            }
        }))
    }

    /**
     * Being a nested rather than inner class, it holds no reference to the activity. It only runs
     * `handleError(null)` on success and ignores failures.
     */
    class ShopBrowseCallback : ResultListener<ResponseHandler<*>> {
        override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<*>) {
            resultData.handleError(null)
        }

        override fun onFailure(e: HttpException, msg: String?) {
        }
    }
}
