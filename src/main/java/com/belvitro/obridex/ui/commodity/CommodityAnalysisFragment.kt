/*
 * Base for commodity fragments that write click and list-exposure analytics tagged with the
 * subclass page name and this fragment's title, page id and key. exposeByRv attaches a
 * RecyclerViewExposureTracker to the subclass's list, and each committed exposure becomes an
 * AnalysisExpEntity stored through AnalysisExpManager. Exposure records are only written once
 * setRecordId has supplied a non-empty id. Call exposeByRv after the list exists, and setRecordId
 * whenever the id changes.
 */
package com.belvitro.obridex.ui.commodity

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.RecyclerViewExposureTracker

abstract class  CommodityAnalysisFragment : BaseFragment() {
    /**
     * Gates exposure storage: while null or empty, every tracker callback is dropped before
     * dealAction or action run.
     */
    private var recordId: String? = null
    abstract fun getPageName2(): String
    abstract fun getRecyclerView(): RecyclerView?
    private var exposureTracker: RecyclerViewExposureTracker? = null
    /**
     * 记录埋点日志
     */
    fun logAnalysisClick(extraBean: JumpExtraBean) {
        // The unused slots of logBusinessEvent are passed as null; only the page identity and
        // extraBean carry data.
        AnalysisLogFileUtils.logBusinessEvent(
            getPageName2(),
            PageAnalyzer.getFragmentTitle(this),
            PageAnalyzer.getFragmentRoute(this),
            null,
            null,
            null,
            PageAnalyzer.getFragmentPageId(this),
            PageAnalyzer.getFragmentKey(this),
            null,
            null,
            extraBean
        )
    }

    /**
     * 使用 RecyclerViewExposureTracker + 自定义化处理(dealAction) + 埋点 实现列表曝光逻辑
     *
     * @param dealAction 用于自定义化参数 item, taskId, recordId 内部处理
     * @param action     返回曝光数据，如为null则不记录曝光日志
     */
    fun <T : Any?> exposeByRv(adapter: BaseQuickAdapter<T, *>?, dealAction: (item: T, taskId: String, recordId: String) -> Unit = { _: T, _: String, _: String -> },
                                      action: (item: T) -> JumpExtraBean? = { _: T -> null }) {
        // If the subclass returns no RecyclerView, no tracker is created and later setRecordId
        // calls do nothing.
        getRecyclerView()?.let {
            val exposureTracker = RecyclerViewExposureTracker()
            // Kept so setRecordId can ask it to schedule exposure; calling exposeByRv again
            // replaces the stored tracker.
            this.exposureTracker = exposureTracker
            exposureTracker.setup(it, { isCommit: Boolean, index: Int, taskId: String? ->
                if (!isCommit || taskId.isNullOrEmpty() || recordId.isNullOrEmpty()) return@setup
                // getOrNull skips indexes outside the adapter's current data instead of throwing.
                adapter?.data?.getOrNull(index)?.let {item ->
                    dealAction(item, taskId!!, recordId!!)
                    action(item)?.let {exp->
                        val entity = AnalysisExpEntity()
                        entity.recordId = recordId
                        entity.expId = exp.expId
                        entity.taskId = taskId
                        entity.time = System.currentTimeMillis()
                        entity.value = JSON.toJSONString(exp)
                        // Whether a repeat of the same exposure is kept is decided inside
                        // insertIfAbsent.
                        AnalysisExpManager.getInstance().insertIfAbsent(entity)
                    }
                }
            }) { public ->
                AnalysisLogFileUtils.logExposurePublic(getPageName2(), PageAnalyzer.getFragmentTitle(this), public, PageAnalyzer.getFragmentPageId(this))
            }
        }
    }

    fun setRecordId(recordId: String?) {
        this.recordId = recordId
        // Assigned before scheduling so that the exposure pass sees the new id.
        exposureTracker?.scheduleExposure()
    }
}
