/*
 * Renders the VIP center menu row, view type 1002, binding up to four BlockManage entries to fixed
 * icon and label slots. Each slot loads the entry's image URL, shows its English or Thai name
 * according to the current language, and opens the entry's jump URL when tapped. Repeated taps are
 * filtered through ClickUtil.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.NewHomeDataBean.BlockManageDataBean.BlockManage
import com.belvitro.obridex.model.TypedAdapterHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ImageLoader

class VipMenuProvider (private val activity: BaseActivity) : BaseItemProvider<TypedAdapterHolder>() {

    override fun convert(helper: BaseViewHolder, item: TypedAdapterHolder) {
        // Binding happens only when the value is a List, and its elements are then treated as
        // BlockManage.
        if (item.value is List<*>) {
            val ivTCoin = helper.getView<ImageView>(R.id.iv_tcoin)
            val ivMall = helper.getView<ImageView>(R.id.iv_mall)
            val ivCoupon = helper.getView<ImageView>(R.id.iv_coupon)
            val ivDay = helper.getView<ImageView>(R.id.iv_day)
            val tvTCoin = helper.getView<TextView>(R.id.tv_tcoin)
            val tvMall = helper.getView<TextView>(R.id.tv_mall)
            val tvCoupon = helper.getView<TextView>(R.id.tv_coupon)
            val tvDay = helper.getView<TextView>(R.id.tv_day)
            val list = item.value as List<BlockManage>
            // Entries beyond the fourth are ignored, and with fewer than four entries the
            // remaining slots keep whatever they showed before.
            for ((index, blockManage) in list.withIndex()) {
                when (index) {
                    0 -> bindMenuItem(blockManage, ivTCoin, tvTCoin)
                    1 -> bindMenuItem(blockManage, ivMall, tvMall)
                    2 -> bindMenuItem(blockManage, ivCoupon, tvCoupon)
                    3 -> bindMenuItem(blockManage, ivDay, tvDay)
                }
            }
        }
    }

    private fun bindMenuItem(item: BlockManage, iv: ImageView?, tv: TextView?) {
        // A dataResult that is not a String resolves from null, and the suffix requests a
        // 120px-wide webp at quality 80.
        val url = ImageLoader.resolveImageUrl(item.dataResult as? String,
            "?x-oss-process=image/resize,w_120/format,webp/quality,q_80", true)
        ImageLoader.loadUrl(activity, url, iv)
        // Only the exact code "en" picks enUS, and every other language falls back to thTH.
        if (LocalizedStrings.language == "en") {
            tv?.text = item.contentName?.enUS
        } else {
            tv?.text = item.contentName?.thTH
        }
        // A new listener replaces the previous one on each bind, so taps always use the current
        // entry.
        iv?.setOnClickListener { view ->
            onMenuItemClick(item, view)
        }
    }

    private fun onMenuItemClick(item: BlockManage, v: View) {
        // Taps that ClickUtil reports as repeats on the same view are dropped before any
        // navigation.
        if (ClickUtil.instance.isRepeatClick(v)) {
            return
        }
        PageUtils.openActivityUrl(activity, item.jump?.url)
    }

    override val itemViewType: Int
        get() = 1002

    override val layoutId: Int get() = R.layout.module_recycle_item_vip_center_menu_layout
}
