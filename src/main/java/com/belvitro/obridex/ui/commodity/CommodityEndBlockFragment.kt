/*
 * Displays the bottom block section of the commodity page in a two-column staggered grid. It does
 * not load anything by itself, since loadData is empty; a caller invokes loadEndBlock with a block
 * page code. The request's end block is handed to the base class's addGeneralBlockData, and the
 * root is shown. The base class reaches the list and adapter through getRecyclerView and
 * getBlockAdapter. The whole section is hidden when the code is empty, the response has no end
 * block, the server reports an error, or the request fails.
 */
package com.belvitro.obridex.ui.commodity

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.GeneralBlockRvAdapter
import com.belvitro.obridex.bean.CommodityBlockBean
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.api2.ShopRequests
import app.http.client.HttpManager
import com.belvitro.obridex.ui.base.BaseGeneralBlockFragment
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.belvitro.widget.layoutmanager.CustomStaggeredGridLayoutManager
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * 描述　:商品页 查询底部板块 Fragment
 */
class CommodityEndBlockFragment : BaseGeneralBlockFragment() {

    /**
     * Root whose visibility loadEndBlock switches according to the result.
     */
    private var rootLayout: ConstraintLayout? = null
    private var blockList: RecyclerView? = null

    private var blockAdapter: GeneralBlockRvAdapter? = null

    override fun initViews(v: View) {
        rootLayout = v.findViewById(R.id.ctl_root)
        blockList = v.findViewById(R.id.rv_list)
        // Two vertical columns; item heights may differ.
        blockList?.layoutManager = CustomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        context?.apply {
            blockList?.addItemDecoration(
                    SpacingItemDecoration(37, DensityUtils.dpToPx(this, 10f))
            )
        }
        // The adapter is created with no data and stored so that getBlockAdapter can return it to
        // the base class.
        GeneralBlockRvAdapter(this, null).also {
            blockAdapter = it
        }
        blockList?.adapter = blockAdapter
    }

    override fun initData(v: View) {
    }

    /**
     * Returns null, so there is no separate content view.
     */
    override fun getContentView(): View? {
        return null
    }

    override fun getRecyclerView(): RecyclerView? {
        return blockList
    }

    override fun getBlockAdapter(): GeneralBlockRvAdapter? {
        return blockAdapter
    }

    /**
     * Left empty, so the loaded item count and URLs are not used here.
     */
    override fun onBlockDataLoaded(itemCount: Int, blockPageCode: String?, hasMoreUrl: String?) {
    }

    override fun onViewClicked(v: View) {
    }

    /**
     * Each call issues a new request, registered with addHttpHandler; the section stays in
     * whatever state it had until the response arrives.
     */
    fun loadEndBlock(
            blockPageCode: String?,
            linkUrl: String?, hasMoreUrl: String?
    ) {
        // A null or empty code hides the section and sends no request.
        if (TextUtils.isEmpty(blockPageCode)) {
            rootLayout?.visibility = View.GONE
            return
        }
        val httpHandler = HttpManager
                .getInstance()
                .post(
                        ShopRequests.queryCommodityBlock(
                                null,
                                blockPageCode,
                                linkUrl,
                                hasMoreUrl
                        ),
                        object : ResultListener<ResponseHandler<CommodityBlockBean>> {
                            override fun onSuccess(info: ResponseInfo, resultData: ResponseHandler<CommodityBlockBean>) {
                                if (resultData.handleServerError()) {
                                    val data = resultData.data
                                    // A null data body and a null end block both end up hiding the
                                    // section.
                                    val endBlock = if (null != data) {
                                        data.endBlock
                                    } else {
                                        null
                                    }
                                    // Block data goes through the base class, and only after that
                                    // is the root made visible.
                                    if (null != endBlock) {
                                        // 添加板块数据
                                        addGeneralBlockData(endBlock.blockManageData)
                                        rootLayout?.visibility = View.VISIBLE
                                    } else {
                                        rootLayout?.visibility = View.GONE
                                    }
                                } else {
                                    // Server errors hide the section instead of showing partial
                                    // content.
                                    rootLayout?.visibility = View.GONE
                                }
                            }

                            override fun onFailure(e: HttpException, s: String?) {
                                // The failure message is shown and the section is hidden.
                                showNetFailure(e)
                                rootLayout?.visibility = View.GONE
                            }
                        }
                )
        addHttpHandler(httpHandler)

    }

    /**
     * Loading waits until loadEndBlock is called.
     */
    override fun loadData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.module_fragment_commodity_block_layout
    }

    override fun releaseResources() {

    }
}
