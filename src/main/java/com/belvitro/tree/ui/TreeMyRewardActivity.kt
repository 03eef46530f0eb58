/*
 * Lists the user's wish-tree rewards twelve per page with load-more, and routes item clicks by
 * award type. initData shows the progress dialog and starts loadRewards(1) and loadAcctNo
 * together; whichever finishes first dismisses the dialog. The account number from loadAcctNo is
 * needed only for type 3 clicks, which do nothing until it arrives. The page field holds the last
 * page that loaded, so load-more always requests the next one.
 */
package com.belvitro.tree.ui

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager as HttpClient
import tree.api.WishTreeApi as TreeApiRequests
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CashierApi
import com.belvitro.obridex.bean.WithdrawalAssetsBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.tree.adapter.TreeMyReWardAdapter
import com.belvitro.tree.bean.WishMyRewardBean
import com.thaifintech.obridex.R
import com.obridex.baselib.widget.CommonTitleBar
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class TreeMyRewardActivity : BaseActivity() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var titleBar: CommonTitleBar? = null
    private var rewardAdapter: TreeMyReWardAdapter? = null
    /**
     * Updated only after a successful response, so a failed load-more asks for the same next page
     * again.
     */
    private var page = 1
    /**
     * Empty until loadAcctNo succeeds; while empty or null, type 3 clicks are ignored.
     */
    private var acctNo: String? = ""


    override fun getLayoutId(): Int =
        R.layout.activity_tree_my_reward

    override fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        recyclerView = findViewById(R.id.rv_list)
        refreshLayout = findViewById(R.id.refresh_layout)
        recyclerView?.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
        recyclerView?.addItemDecoration(com.belvitro.obridex.weight.decoration.SpacingItemDecoration(53, com.belvitro.obridex.format.DensityUtils.dpToPx(this, 8f)))
        rewardAdapter = com.belvitro.tree.adapter.TreeMyReWardAdapter(this, null)
        recyclerView?.adapter = rewardAdapter


    }

    override fun initListeners() {

        titleBar?.setListener(object : CommonTitleBar.TitleBarListener{
            override fun onClicked(v: View, action: Int, extra: String?) {
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish()
                }
            }
        })

        // Asks for the page after the last one loaded: after page 2 it requests page 3.
        refreshLayout?.setOnLoadMoreListener {
            loadRewards(page + 1)
        }

        // The cast assumes every adapter item is a WishMyRewardBean; types 2, 3 and 4 open
        // vouchers, non-withdrawable assets and order detail respectively.
        rewardAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as WishMyRewardBean
            when (data.awardType) {
                2 -> { // 代金券
                    ARouter.getInstance().build("/home/mine/vouchers").navigation()
                }

                3 -> { // 不可提现资产
                    if (!TextUtils.isEmpty(acctNo)) {
                        val routerBean =
                            ARouter.getInstance().build("/home/mine/assets/non_withdrawal")
                        // The account number from loadAcctNo is passed under the "acctNo" key.
                        routerBean.withString("acctNo", acctNo)
                        routerBean.navigation()
                    }
                }

                4 -> { // 订单详情
                    val routerBean = ARouter.getInstance().build("/home/order/order_detail")
                    routerBean.withString("orderId", data.orderId)
                    routerBean.navigation()
                }

                else -> {
                    // 未知的情况
                }
            }
        }

    }

    override fun initParams() {

        titleBar?.centerTextView?.text = getLanguageString(R.string.my_reward, "wishTreePage_myReward")

    }

    override fun initData() {
        showProgressDialog()
        // Both requests run at the same time and each one dismisses the dialog on completion.
        loadRewards(1)
        loadAcctNo()

    }

    override fun releaseResources() {

    }

    override fun widgetClick(v: View) {

    }

    override fun getPageReferrer(): String? {

        return "wish_tree_reward"
    }


    /**
     * 获取奖励列表
     */
    private fun loadRewards(page: Int) {
        // Page size is "12", which must match the 12 in the load-more check below.
        val httpRequest = TreeApiRequests.getAwardRecords(page,"12")
        addHttpHandler(HttpClient.getInstance().post(httpRequest, object : ResultListener<ResponseHandler<List<WishMyRewardBean>>> {
            override fun onSuccess(responseInfo: ResponseInfo, t: ResponseHandler<List<WishMyRewardBean>>) {
                if (t.handleServerError()) {
                    // The parameter shadows the field, so the qualified name is needed to store
                    // the page that just loaded.
                    this@TreeMyRewardActivity.page = page
                    val data = t.data
                    // An empty page leaves the list unchanged; a non-empty page 1 clears old items
                    // first, so a reload does not duplicate them.
                    if (data != null && data.isNotEmpty()) {
                        if (this@TreeMyRewardActivity.page == 1) {
                            rewardAdapter?.setNewInstance(null)
                        }
                        rewardAdapter?.addData(data)

                    }
                    // Load-more stays enabled while the loaded count is below the server total:
                    // with a count of 30, page 2 gives 24 < 30 and stays enabled, while page 3
                    // gives 36 and disables it.
                    refreshLayout?.setEnableLoadMore(this@TreeMyRewardActivity.page*12 < t.page.count)
                }
                // The dialog and both refresh indicators are stopped whether or not the server
                // reported an error.
                dismissProgressDialog()
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

            override fun onFailure(e: HttpException, s: String?) {
                dismissProgressDialog()
                showNetFailure(e)
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }
        }))
    }


    /**
     * 获取非提现账户
     */
    private fun loadAcctNo() {
        // Requests the withdrawal assets for argument 9.
        val httpRequest = CashierApi.getWithdrawalAssets(9)!!
        addHttpHandler(HttpClient.getInstance().post(httpRequest,
            object : ResultListener<ResponseHandler<WithdrawalAssetsBean?>> {
                override fun onSuccess(
                    responseInfo: ResponseInfo,
                    t: ResponseHandler<WithdrawalAssetsBean?>
                ) {
                    dismissProgressDialog()
                    // acctNo is set only when handleError(null) returns true; null data leaves it
                    // null.
                    if (t.handleError(null)) {
                        acctNo = t.data?.acctNo
                    }
                }

                override fun onFailure(e: HttpException, s: String?) {
                    dismissProgressDialog()
                    showNetFailure(e)
                }
            }))
    }
}
