/*
 * Shows the full paged list of followed stores on top of AttentionCustomFragment.
 * createRequestParams builds the merchant-favorites request, and convertItems maps each response
 * bean to an AttentionListBean tagged "1". Removing a store first opens a PointsDialog, and that
 * dialog's listener calls cancelFollow with the shop id and row position. An update event with
 * what 1109 and the payload "1" refreshes the list.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.AttentionStoreBean
import com.belvitro.obridex.model.AttentionListBean
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.RequestParams

/**
 * Description：关注--店铺
 */
class AttentionStoreListFragment : AttentionCustomFragment<AttentionStoreBean>() {

    override fun convertItems(responseList: List<AttentionStoreBean>?): List<AttentionListBean> {

        val beans = ArrayList<AttentionListBean>()
        // A null response yields an empty list rather than null.
        responseList?.let {

            for (item in it){
                beans.add(AttentionListBean(item.codShopId, item.codImgUrl, item.codShopName, "1"))
            }
        }

        return beans
    }

    override fun showDeleteConfirm(attentionListBean:AttentionListBean, position:Int) {

        activity?.let {
            // Each dialog text is fetched by resource id with a fallback key, in this order: the
            // confirm message, the cancel label and the unfollow label.
            val dialog = PointsDialog(it, getLanguageString(R.string.attention_shop_delete_confirm,"attention_shop_delete_confirm"),
                getLanguageString(R.string.cancel,"common${'$'}common${'$'}cancel"), getLanguageString(R.string.attention_shop_cancel_member,"attention_shop_cancel_member"))
            dialog.setOperateListener(DeleteConfirmListener(dialog, this@AttentionStoreListFragment, attentionListBean, position))
            dialog.show()
        }

    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        if (eventMsg.what == 1109 && eventMsg.any is String) {

            val isUpdate = eventMsg.any as String
            if ("1".equals(isUpdate)) {
                // 关注页面发生变化，刷新店铺列表
                refreshList()
            }

        }
    }

    /**
     * Holds the dialog, fragment, bean and position so that the chosen action can act on the right
     * row after the dialog closes. onViewClick dismisses the dialog and unfollows, while
     * onViewLongClick only dismisses it.
     */
    class DeleteConfirmListener(private val dialog:PointsDialog, private val fragment: AttentionStoreListFragment,
                                private val bean:AttentionListBean, private val position:Int):ViewActionListener {
        override fun onViewClick(v: View) {

            dialog.dismiss()

            // The position passed here lets cancelFollow work on the row that was tapped.
            fragment.cancelFollow(bean.codShopId, "1", position)
        }

        override fun onViewLongClick(v: View) {

            dialog.dismiss()
        }

    }

    override fun createRequestParams(pageNum: Int, pageSize: Int): RequestParams {
        // This is the same request as buildSummaryParams in AttentionStoreFragment, and the !!
        // throws if the builder returns null.
        return ShopApiRequests.requestMerchantFavorites(pageNum, pageSize, "1")!!
    }

}
