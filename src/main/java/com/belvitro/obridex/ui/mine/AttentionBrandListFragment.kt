/*
 * Shows the paged list of followed brands on top of AttentionCustomFragment. It requests merchant
 * favorites with type "2" and maps each AttentionBrandBean into an AttentionListBean tagged "2". A
 * long press opens a confirmation dialog, and its click path calls cancelFollow with the brand id.
 * A 1109 event carrying "2" restarts loading from page 1.
 */
package com.belvitro.obridex.ui.mine

import android.view.View
import com.belvitro.common.eventbus.EventMsg
import com.belvitro.common.listener.ViewActionListener
import com.belvitro.common.ui.dialog.PointsDialog
import com.belvitro.obridex.api2.ShopApiRequests
import com.belvitro.obridex.bean.AttentionBrandBean
import com.belvitro.obridex.model.AttentionListBean
import com.thaifintech.obridex.R
import com.taltetec.eframe.net.http.RequestParams

class AttentionBrandListFragment: AttentionCustomFragment<AttentionBrandBean>() {
    override fun createRequestParams(page: Int, pageSize: Int): RequestParams {
        // The !! throws if the request builder returns null.
        return ShopApiRequests.requestMerchantFavorites(page, pageSize, "2")!!
    }

    override fun convertItems(list: List<AttentionBrandBean>?): MutableList<AttentionListBean> {
        val tmpList = ArrayList<AttentionListBean>()
        // A null list yields an empty result, so loadPage adds nothing.
        list?.let { l ->
            l.forEach {
                tmpList.add(AttentionListBean(it.codBrandId, it.codImgUrl, it.txtNameEn, it.txtBrandUrl, "2"))
            }
        }
        return tmpList
    }

    /**
     * Called from the base long-click listener with the adapter position, which is passed through
     * unchanged to cancelFollow. Nothing is shown when the fragment has no activity.
     */
    override fun showDeleteConfirm(attentionListBean: AttentionListBean, position: Int) {
        activity?.let { act ->
            PointsDialog(act, getLanguageString(R.string.attention_brand_delete_confirm, "attention_brand_delete_confirm"),
                getLanguageString(R.string.cancel, "common\$common\$cancel"),
                getLanguageString(R.string.attention_shop_cancel_member, "attention_shop_cancel_member")).apply {
                // The listener keeps a reference to the dialog so that both callbacks can dismiss
                // it.
                setOperateListener(DeleteConfirmListener(this, this@AttentionBrandListFragment, attentionListBean, position))
            }.show()
        }
    }

    override fun onOtherEventMsg(eventMsg: EventMsg) {
        super.onOtherEventMsg(eventMsg)
        if (eventMsg.what == 1109
            && eventMsg.any is String && (eventMsg.any as String) == "2")
            // cancelFollow posts 1109 with "2" after a brand unfollow, so the list is reloaded
            // from the first page when that event arrives.
            refreshList()
    }

    private class DeleteConfirmListener(private val dialog: PointsDialog,
                private val fragment: AttentionBrandListFragment,
                private val attentionListBean: AttentionListBean,
                private val position: Int): ViewActionListener {
        /**
         * Dismisses the dialog first, then sends the unfollow request for this brand's codBrandId
         * with type "2" at the stored position.
         */
        override fun onViewClick(v: View) {
            dialog.dismiss()
            fragment.cancelFollow(attentionListBean.codBrandId, "2", position)
        }

        /**
         * A long click on the dialog only closes it and sends no request.
         */
        override fun onViewLongClick(v: View) {
            dialog.dismiss()
        }
    }
}
