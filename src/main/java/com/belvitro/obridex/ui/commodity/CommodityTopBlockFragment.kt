/*
 * Shows the block area at the top of a commodity page. initViews builds a two-column staggered
 * list with a spacing decoration and a block adapter, and loadTopBlock posts a block query for one
 * goods id and passes the result to addGeneralBlockData. The root layout's visibility follows the
 * outcome: it becomes visible only when the response passes handleServerError and carries a
 * topBlock, and it is hidden on every other path. initViews must run first, since every view and
 * adapter use here is null-safe and an earlier call would skip the visibility changes.
 */
package com.belvitro.obridex.ui.commodity

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.GeneralBlockRvAdapter
import com.belvitro.obridex.api2.ShopRequests
import com.belvitro.obridex.bean.CommodityBlockBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.ui.base.BaseGeneralBlockFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener
import app.http.client.HttpManager

/**
 * 商品详情顶部的广告位
 */
class CommodityTopBlockFragment : BaseGeneralBlockFragment() {

    private var rootLayout: ConstraintLayout? = null
    private var recyclerView: RecyclerView? = null
    private var blockAdapter: GeneralBlockRvAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commodity_block_layout
    }

    override fun getContentView(): View? {
        return null
    }

    override fun initViews(containerView: View) {
        rootLayout = containerView.findViewById(R.id.ctl_root)
        // RecyclerView
        recyclerView = containerView.findViewById(R.id.rv_list)
        // Two spans in vertical orientation, using the custom manager subclass instead of the
        // stock StaggeredGridLayoutManager.
        recyclerView?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The decoration needs a Context to turn 10dp into pixels, so it is added only while the
        // fragment is attached; otherwise the list gets no spacing.
        context?.let {
            recyclerView?.addItemDecoration(
                SpacingItemDecoration(
                    37, DensityUtils.dpToPx(it, 10f)
                )
            )
        }
        // Created once here, and the same instance is returned by getBlockAdapter.
        blockAdapter = GeneralBlockRvAdapter(this, null) // RecyclerView的统一Adapter
        recyclerView?.adapter = blockAdapter
    }

    override fun initData(containerView: View) {

    }

    /**
     * A null or empty goodsId hides the whole block and sends no request; materialId and taskId go
     * into the query unchanged and may be null.
     */
    fun loadTopBlock(goodsId: String?, materialId: String?, taskId: String?) {
        if (TextUtils.isEmpty(goodsId)) {
            rootLayout?.visibility = View.GONE
            return
        }
        addHttpHandler(
            HttpManager.getInstance().post(
                ShopRequests.queryCommodityBlock(goodsId, null, materialId, taskId),
                object :
                    ResultListener<ResponseHandler<CommodityBlockBean>> {
                    override fun onSuccess(
                        responseInfo: ResponseInfo,
                        resultData: ResponseHandler<CommodityBlockBean>
                    ) {
                        // Data is read only on a true result; a null data or a missing topBlock
                        // falls through to hiding, so a block made visible by an earlier call is
                        // hidden again.
                        if (resultData.handleServerError()) {
                            val topBlock = resultData.data?.topBlock
                            if (topBlock != null) {
                                // Only topBlock's blockManageData is forwarded; the bean's other
                                // fields are not used here.
                                addGeneralBlockData(topBlock.blockManageData)
                                rootLayout?.visibility = View.VISIBLE
                            } else {
                                rootLayout?.visibility = View.GONE
                            }
                        } else {
                            rootLayout?.visibility = View.GONE
                        }
                    }

                    // A request failure is reported through showNetFailure and also hides the
                    // block, the same end state as a server error.
                    override fun onFailure(e: HttpException, s: String?) {
                        showNetFailure(e)
                        rootLayout?.visibility = View.GONE
                    }
                }
            )
        )
    }

    override fun onViewClicked(v: View) {
    }

    /**
     * Both getters return the fields set in initViews, so they are null before that runs.
     */
    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun getBlockAdapter(): GeneralBlockRvAdapter? {
        return blockAdapter
    }

    override fun onBlockDataLoaded(innerPosition: Int, imageUrl: String?, materialId: String?) {
    }

    override fun loadData() {
    }

    override fun releaseResources() {
    }
}
