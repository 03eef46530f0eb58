/*
 * Lists reward records for the pusher side: each row shows the customer's avatar, name, receive
 * time and formatted award. The bottom line is removed on the last data row. Images load through
 * the fragment, not an activity.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.RewardRecordBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class LivePusherTcoinResultAdapter(
    private val mFragment: Fragment,
    list: MutableList<RewardRecordBean.DataListBean>?
) :
    BaseQuickAdapter<RewardRecordBean.DataListBean, BaseViewHolder>(
        R.layout.module_recycle_item_live_pusher_tcoin_result_layout,
        list
    ) {


    override fun convert(helper: BaseViewHolder, item: RewardRecordBean.DataListBean) {
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val vBottomLine = helper.getView<View>(R.id.v_bottom_line)
        // The avatar URL is passed through resolveImageUrl with a resize suffix before loading
        // into ivHead.
        ImageLoader.loadUrl(
            mFragment, ImageLoader.resolveImageUrl(
                item.custHeadUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"
            ), ivHead
        )
        // The setters are chained because BaseViewHolder.setText returns the holder itself.
        helper.setText(R.id.tv_name, item.custName)
            .setText(R.id.tv_time, item.receiveTime)
            .setText(R.id.tv_value, NumberFormatter.formatMoney(item.award, false))

        // On the last data row the bottom line is GONE, so it takes no space; this differs from
        // the INVISIBLE used in the assistant list.
        if (helper.layoutPosition - headerLayoutCount == data.size - 1) {
            vBottomLine.visibility = View.GONE
        } else {
            vBottomLine.visibility = View.VISIBLE
        }
    }
}
