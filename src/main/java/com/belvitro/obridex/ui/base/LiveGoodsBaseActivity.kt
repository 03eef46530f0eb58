package com.belvitro.obridex.ui.base

import android.text.TextUtils
import app.http.client.HttpManager
import com.belvitro.common.net.ResponseHandler
import com.belvitro.obridex.api2.CommunityRequest
import com.belvitro.obridex.bean.LiveProductBean
import com.taltetec.eframe.exception.HttpException
import com.taltetec.eframe.net.http.ResponseInfo
import com.taltetec.eframe.net.http.d.ResultListener

/**
 * Base of the screens that add goods to a live room: it keeps the spu ids and item ids the room
 * already has, so those goods show as added and can't be picked again.
 */
abstract class LiveGoodsBaseActivity : BaseActivity() {

    val spuIdList = ArrayList<String>()
    val itemIdList = ArrayList<String>()

    /** The room's goods by spu; [onSpuCountChanged] gets how many there are. */
    fun loadSpuProducts(sceneId: String?) {
        loadRoomProducts(sceneId) { list ->
            spuIdList.clear()
            list.forEach { if (!TextUtils.isEmpty(it.spuId)) spuIdList.add(it.spuId) }
            onSpuCountChanged(spuIdList.size)
        }
    }

    /** The room's goods by item (sku). */
    fun loadItemProducts(sceneId: String?) {
        loadRoomProducts(sceneId) { list ->
            itemIdList.clear()
            list.forEach { if (!TextUtils.isEmpty(it.itemId)) itemIdList.add(it.itemId) }
        }
    }

    private fun loadRoomProducts(sceneId: String?, onLoaded: (List<LiveProductBean>) -> Unit) {
        if (TextUtils.isEmpty(sceneId)) return
        addHttpHandler(HttpManager.getInstance().post(CommunityRequest.getLiveProductList(sceneId, 1, 1, 200),
            object : ResultListener<ResponseHandler<List<LiveProductBean>>> {
                override fun onSuccess(responseInfo: ResponseInfo, resultData: ResponseHandler<List<LiveProductBean>>) {
                    if (resultData.handleError(null)) {
                        onLoaded(resultData.data ?: emptyList())
                    }
                }

                override fun onFailure(e: HttpException, msg: String?) {
                    showNetFailure(e)
                }
            }))
    }

    open fun onSpuCountChanged(count: Int) {}
}
