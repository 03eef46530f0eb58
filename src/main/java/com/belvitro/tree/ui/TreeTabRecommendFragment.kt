/*
 * Adapts the home recommend fragment for the wish tree browse page: it sets a fixed referrer,
 * turns on default recommendations and overrides the exposure, error and click hooks. Exposures
 * and clicks both describe a goods item in a `JumpExtraBean` with adno "1004". Exposures are
 * stored through `AnalysisExpManager`, while clicks and exposure errors are logged through
 * `AnalysisLogFileUtils`.
 */
package com.belvitro.tree.ui

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.belvitro.common.analysis.AnalysisLogFileUtils
import com.belvitro.common.analysis.PageAnalyzer
import com.belvitro.common.bean.JumpExtraBean
import com.belvitro.common.cache.AnalysisExpManager
import com.belvitro.common.greendao.entity.AnalysisExpEntity
import com.belvitro.obridex.bean.GoodsDataListBean
import com.belvitro.obridex.ui.home.HomeTabRecommendFragment

class TreeTabRecommendFragment : HomeTabRecommendFragment() {

    override fun getReferrer(): String = "wish_tree_browse"

    override fun shouldUseDefaultRecommend(): Boolean = true

    /**
     * A goods item is recorded only when both its spuId and the position are non-empty. The entity
     * gets the caller's recordId, the spuId as expId, the position as taskId and the bean's fields
     * as JSON. It is then passed to `insertIfAbsent` instead of a plain insert.
     */
    override fun reportExposure(bean: GoodsDataListBean, recordId: String, position: String?) {
        if (!TextUtils.isEmpty(bean.spuId) && !TextUtils.isEmpty(position)) {
            val dataBean = JumpExtraBean()
            dataBean.spuId = bean.spuId
            dataBean.traceId = bean.traceId
            dataBean.traceInfo = bean.traceInfo
            dataBean.sceneId = bean.sceneId
            dataBean.shopId = bean.codShopId
            dataBean.cateId = bean.classId
            dataBean.adno = "1004"
            dataBean.adpid = bean.adpid
            val entity = AnalysisExpEntity()
            entity.recordId = recordId
            entity.expId = bean.spuId
            entity.taskId = position
            entity.time = System.currentTimeMillis()
            entity.value = JSON.toJSONString(dataBean)
            AnalysisExpManager.getInstance().insertIfAbsent(entity)
        }
    }

    /**
     * Exposure errors are logged under the "adiex" event, keyed by this fragment's page id.
     */
    override fun logError(ret: String?) {
        AnalysisLogFileUtils.logExposureDefault("adiex", PageAnalyzer.getFragmentPageId(this), ret)
    }

    /**
     * The click event carries the same item fields as an exposure, but it is logged directly under
     * "adskuc" with no check for an empty spuId.
     */
    override fun onGoodsItemClicked(goodsDataListBean: GoodsDataListBean) {
        val dataBean = JumpExtraBean()
        dataBean.traceId = goodsDataListBean.traceId
        dataBean.traceInfo = goodsDataListBean.traceInfo
        dataBean.sceneId = goodsDataListBean.sceneId
        dataBean.shopId = goodsDataListBean.codShopId
        dataBean.cateId = goodsDataListBean.classId
        dataBean.adno = "1004"
        dataBean.adpid = goodsDataListBean.adpid
        dataBean.spuId = goodsDataListBean.spuId
        AnalysisLogFileUtils.logBusinessEventDefault("adskuc", PageAnalyzer.getFragmentPageId(this), PageAnalyzer.getFragmentRoute(this), extra = dataBean)
    }
}
