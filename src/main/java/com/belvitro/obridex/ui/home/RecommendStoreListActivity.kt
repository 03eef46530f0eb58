/*
 * Shows recommended stores for the category passed in the launching intent, loaded once from the
 * server, and records taps and on-screen exposures for analytics. initListeners uses the
 * recyclerView and storeAdapter created in initViews; if they were still null, the safe calls
 * would skip wiring the listeners. A tap opens the store detail route and logs a click event. The
 * exposure tracker reports each visible position; these are saved to the exposure cache under this
 * screen's recordId, and its finish callback logs an exposure event. A successful response
 * replaces the adapter's whole list.
 */
package com.belvitro.obridex.ui.home

import app.http.client.HttpManager

import com.alibaba.android.arouter.launcher.ARouter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.RecommendStoreBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.RecyclerViewExposureTracker
import com.belvitro.tree.adapter.TreeStoreListAdapter
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class RecommendStoreListActivity : BaseActivity() {

    private var titleBar: CommonTitleBar? = null
    private var recyclerView: RecyclerView? = null
    private var storeAdapter: TreeStoreListAdapter? = null
    private var categoryId: String = ""

    /**
     * Set once from the clock when the activity object is built, so every exposure saved during
     * this visit shares the same recordId.
     */
    private var recordId: String = System.currentTimeMillis().toString()

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        recyclerView = findViewById(R.id.rv)

        recyclerView?.layoutManager = LinearLayoutManager(this)
        storeAdapter = TreeStoreListAdapter(this, true, null)
        recyclerView?.adapter = storeAdapter
    }

    override fun initListeners() {
        titleBar?.leftImageButton?.setOnClickListener { finish() }

        // Store item click → navigate to store detail
        storeAdapter?.setOnItemClickListener { _, _, position ->
            val store = storeAdapter?.getItemOrNull(position) ?: return@setOnItemClickListener
            // Stores with an empty shopId do nothing on tap: no navigation and no click log.
            if (!TextUtils.isEmpty(store.shopId)) {
                val map = HashMap<String, String>()
                // The detail route receives the shop id inside a serializable map under the key
                // "codShopId", not as a plain extra.
                map["codShopId"] = store.shopId
                val postcard = ARouter.getInstance().build("/home/shop/detail")
                postcard.withSerializable("map", map)
                postcard.navigation()

                val extra = JumpExtraBean()
                extra.adno = "1001"
                extra.shopId = store.shopId
                // Logged after navigation is requested, tagged with the same fixed adno that
                // exposures use, so clicks and exposures from this list can be matched.
                AnalysisLogFileUtils.logBusinessEventDefault(
                    actionType = "adshc",
                    pageName = PageAnalyzer.getPageTitle(this),
                    route = PageAnalyzer.getActivityRoute(this),
                    extra = extra
                )
            }
        }

        // Exposure tracking
        recyclerView?.let { rv ->
            RecyclerViewExposureTracker().setup(
                recyclerView = rv,
                actionExpose = { exposed, pos, itemCode ->
                    if (exposed) {
                        // getOrNull returns null for a position outside the current data, for
                        // example one reported before the list loads, and such exposures are
                        // dropped.
                        val store = storeAdapter?.data?.getOrNull(pos)
                        if (store != null && !TextUtils.isEmpty(itemCode)) {
                            val extra = JumpExtraBean()
                            extra.itemId = store.shopId
                            extra.adno = "1001"
                            if (!TextUtils.isEmpty(store.shopId) && !TextUtils.isEmpty(itemCode)) {
                                // Each record links this visit (recordId), the store (expId) and
                                // the tracker's item code (taskId); the JSON of the extra bean
                                // goes into value.
                                val exp = AnalysisExpEntity()
                                exp.recordId = recordId
                                exp.expId = store.shopId
                                exp.taskId = itemCode
                                exp.time = System.currentTimeMillis()
                                exp.value = JSON.toJSONString(extra)
                                AnalysisExpManager.getInstance().insertIfAbsent(exp)
                            }
                        }
                    }
                },
                actionFinish = { itemCode ->
                    AnalysisLogFileUtils.logExposureDefault(
                        actionType = "adsex",
                        pageName = PageAnalyzer.getPageTitle(this),
                        value = itemCode
                    )
                }
            )
        }
    }

    override fun initParams() {
        titleBar?.centerTextView?.text = getLanguageString(R.string.recommend_store, "goodsClass_storeTips")
    }

    override fun initData() {
        intent?.extras?.let {
            // A missing bundle or key leaves categoryId as an empty string, which is still sent in
            // the request.
            categoryId = it.getString("categoryId", "")
        }
        loadStoreList()
    }

    private fun loadStoreList() {
        showProgressDialog()
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopApiRequests.queryRecommendStores(categoryId, 30),
                object : ResultListener<ResponseHandler<List<RecommendStoreBean>>> {
                    // The error is shown and the dialog closed, but the adapter is left unchanged,
                    // so earlier data stays visible.
                    override fun onFailure(e: HttpException, strMsg: String?) {
                        showNetFailure(e)
                        dismissProgressDialog()
                    }

                    override fun onSuccess(responseInfo: ResponseInfo, result: ResponseHandler<List<RecommendStoreBean>>) {
                        dismissProgressDialog()
                        // The list is replaced only when handleServerError returns true;
                        // result.data is converted to a mutable list because setNewInstance is
                        // handed a MutableList.
                        if (result.handleServerError()) {
                            storeAdapter?.setNewInstance(result.data?.toMutableList())
                        }
                    }
                }
            )
        )
    }

    override fun getLayoutId(): Int = R.layout.module_activity_recommend_store_list_layout

    override fun releaseResources() {
    }

    override fun widgetClick(v: View) {
    }

    override fun getPageName(): String = "recommend_store"
}
