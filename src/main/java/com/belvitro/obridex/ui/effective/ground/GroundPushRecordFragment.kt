/*
 * Shows one tab of paged records fetched from the server, with a tips text that is visible only
 * while the list is empty. The hooks fill in views, the adapter and the loading step for
 * GroundPushBaseTabFragment. tabIndex counts the pages already loaded: each request asks for page
 * tabIndex + 1, and each successful response advances it. switchTab(1, hasMore) then reports
 * whether this tab can load another page. The tips visibility is recalculated after every
 * response, whether it succeeds or fails.
 */
package com.belvitro.obridex.ui.effective.ground

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.GroundPushRecordAdapter
import com.belvitro.obridex.bean.GroundPushRecordBean
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class GroundPushRecordFragment : GroundPushBaseTabFragment() {

    /**
     * Stays null until initViews runs. Every use goes through safe calls, so it is a no-op before
     * that.
     */
    private var tipsView: TextView? = null
    private var adapter: GroundPushRecordAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_ground_push_record
    }

    override fun initViews(v: View) {
        tipsView = v.findViewById(R.id.tv_tips)
        super.initViews(v)
    }

    /**
     * The tips text is set and styled once, here. Its visibility is only changed later, by
     * updateTipsVisibility after each load.
     */
    override fun initData(v: View) {
        super.initData(v)
        tipsView?.text = getLanguageString(R.string.ground_tab_record_tips, "ground_activity_TabRecordTips")
        TextStyleHelper.setFakeBold(tipsView, true)
    }

    override fun setupRecycler(cxt: Context, view: RecyclerView?) {
        // The adapter starts with no data, and each loaded page is appended through addData.
        adapter = GroundPushRecordAdapter(this, null, DensityUtils.dpToPx(cxt, 12f))
        view?.adapter = adapter
    }

    override fun loadData5() {
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getAmountOutRecords(tabIndex + 1), object : ResultListener<ResponseHandler<List<GroundPushRecordBean>>> {
            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
                // A failed request tells the tab there is nothing more to load, so paging stops
                // until something else triggers it.
                switchTab(1, false)
                updateTipsVisibility()
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<GroundPushRecordBean>>) {
                if (resultData.handleServerError()) {
                    // tabIndex is incremented before the comparison below, so that comparison
                    // counts the page just received.
                    ++tabIndex
                    resultData.data?.let {
                        adapter?.addData(it)
                    }
                    val page = resultData.page
                    // Each page is treated as 12 rows. With count 30, after page 2 the check is 30
                    // > 24, so more can load. After page 3 it is 30 > 36, so loading stops.
                    switchTab(1, (page.count > (tabIndex * 12)))
                }else {
                    switchTab(1, false)
                }
                updateTipsVisibility()
            }
        }))
    }

    private fun updateTipsVisibility() {
        // A null adapter or null data fails this check, so the tips become visible.
        if (adapter?.data?.isNotEmpty() == true) {
            tipsView?.visibility = View.GONE
        }else {
            tipsView?.visibility = View.VISIBLE
        }
    }
}
