/*
 * Shows one tab of paged team award statistics fetched from the server, reporting its paging state
 * through tab slot 2. tabIndex counts the pages loaded so far: the request asks for page tabIndex
 * + 1, and only a successful response advances it. Unlike the record tab, there is no empty-list
 * tips view to update.
 */
package com.belvitro.obridex.ui.effective.ground

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.adapters.GroundPushTeamAdapter
import com.belvitro.obridex.bean.GroundPushTeamBean
import com.belvitro.obridex.api2.CustomerApi
import com.belvitro.obridex.format.DensityUtils
import com.thaifintech.obridex.R
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

class GroundPushTeamFragment : GroundPushBaseTabFragment() {

    private var adapter: GroundPushTeamAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_ground_push_team
    }

    override fun setupRecycler(cxt: Context, view: RecyclerView?) {
        // The adapter starts empty, and pages are appended to it through addData.
        adapter = GroundPushTeamAdapter(this, null, DensityUtils.dpToPx(cxt, 15f))
        view?.adapter = adapter
    }

    override fun loadData5() {
        addHttpHandler(HttpManager.getInstance().post(CustomerApi.getTeamAwardStatistics(tabIndex + 1), object : ResultListener<ResponseHandler<List<GroundPushTeamBean>>> {
            override fun onFailure(e: HttpException, s: String?) {
                showNetFailure(e)
                // After a failure, the tab is marked as having no more data, and tabIndex is left
                // unchanged.
                switchTab(2, false)
            }

            override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<GroundPushTeamBean>>) {
                if (resultData.handleServerError()) {
                    // Incrementing first makes the check below include the page just added.
                    ++tabIndex
                    resultData.data?.let {
                        adapter?.addData(it)
                    }
                    val page = resultData.page
                    // This assumes 12 rows per page. For example, count 13 after the first page
                    // gives 13 > 12, so another page is allowed.
                    switchTab(2, (page.count > (tabIndex * 12)))
                }else {
                    // A server-reported error also stops paging for this tab.
                    switchTab(2, false)
                }
            }
        }))
    }
}
