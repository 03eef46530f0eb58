/*
 * Shows share options as rows of a name and an icon. The icon is loaded through ImageLoader with
 * the fragment passed in at construction.
 */
package com.belvitro.obridex.adapters

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.StatusRecord
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CashRewardShareAdapter(private val mFragment: Fragment, mData: MutableList<StatusRecord>?) :
    BaseQuickAdapter<StatusRecord, BaseViewHolder>(
        R.layout.module_recycle_item_cash_reward_share_layout, mData
    ) {

    override fun convert(holder: BaseViewHolder, item: StatusRecord) {
        // The image and title views must exist in the layout, since getView is used here rather
        // than getViewOrNull.
        val ivImg = holder.getView<ImageView>(R.id.iv_img)
        holder.getView<TextView>(R.id.tv_title).text = item.name
        // The icon is the drawable resource held in the record's count field.
        ImageLoader.loadResource(
            mFragment, item.count, ivImg
        )
    }

}
