/*
 * Binds cash-reward income ranking entries into a card-like list of rows showing rank, avatar,
 * shortened nickname, formatted amount and a localized label. getDefItemCount caps the shown rows
 * at seven and stores that cap in displayCount. convert reads displayCount to tell which row is
 * last, so the first row gets top corners, the last gets bottom corners and a lone row gets both.
 */
package com.belvitro.obridex.adapters

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CashRewardRankingBean
import com.belvitro.obridex.utils.NumberFormatter
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.TextStyleHelper

class CashRewardIncomeRankingListAdapter(
    private var mContext: Context, list: MutableList<CashRewardRankingBean>?
) : BaseQuickAdapter<CashRewardRankingBean, BaseViewHolder>(
    R.layout.module_recycle_cash_reward_income_ranking_item_layout, list
) {
    /**
     * Number of rows actually shown. Only getDefItemCount writes it, so convert relies on the item
     * count having been asked for before rows are bound.
     */
    private var displayCount: Int = 0
    /**
     * Keeps at most five characters and marks a cut with an ellipsis. For example, "Alexander"
     * becomes "Alexa...". Null or empty names give an empty string.
     */
    private fun truncateNickName(name: String?): String {
        return if (!TextUtils.isEmpty(name)) {
            if (name!!.length > 5) {
                "${name.substring(0, 5)}..."
            } else {
                name
            }
        } else {
            ""
        }
    }

    // At most seven ranking entries are shown
    override fun getDefItemCount(): Int {
        // Eight or more entries still show only seven, and displayCount becomes 7; fewer entries
        // keep the library's own count.
        return if (data.size >= 7) {
            displayCount = 7
            7
        } else {
            displayCount = super.getDefItemCount()
            super.getDefItemCount()
        }
    }

    override fun convert(holder: BaseViewHolder, item: CashRewardRankingBean) {
        val tvIndex = holder.getViewOrNull<TextView>(R.id.tv_index)
        val ivHeader = holder.getViewOrNull<ImageView>(R.id.iv_header)
        val tvNickname = holder.getViewOrNull<TextView>(R.id.tv_nickname)
        val tvAmount = holder.getViewOrNull<TextView>(R.id.tv_amount)
        val tvGet = holder.getViewOrNull<TextView>(R.id.tv_get)

        val vLine = holder.getViewOrNull<View>(R.id.v_line)
        val vBg = holder.getViewOrNull<View>(R.id.v_bg)
        val vBottom = holder.getViewOrNull<View>(R.id.v_bottom)

        tvIndex?.text = item.ranking
        ImageLoader.loadUrl(
            mContext,
            ImageLoader.resolveImageUrl(
                item.custPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ),
            ivHeader,
            R.drawable.ic_personal_profile
        )
        tvNickname?.text = truncateNickName(item.nickName)
        TextStyleHelper.setFakeBold(tvNickname, true)
        tvAmount?.text = NumberFormatter.formatMoney(item.score)
        tvGet?.text = LocalizedStrings.getString2(
            R.string.cash_reward_ranking_get_cash, "cash_reward_invitation_get_cash"
        )
        // A single entry is both first and last, so it is checked before the position tests.
        if (data.size == 1) {
            vBg?.setBackgroundResource(R.drawable.shape_solid_fff4d9_corners_10dp)
            vLine?.visibility = View.GONE
            vBottom?.visibility = View.VISIBLE
        } else if (holder.layoutPosition - headerLayoutCount == 0) {
            // The index is the layout position minus the header rows, so headers don't shift which
            // entry counts as first.
            vBg?.setBackgroundResource(R.drawable.shape_solid_fff4d9_corners_10dp_10dp_0dp_0dp)
            vLine?.visibility = View.VISIBLE
            vBottom?.visibility = View.GONE
        } else if (holder.layoutPosition - headerLayoutCount == displayCount - 1) {
            // With ten entries displayCount is 7, so index 6 is treated as the bottom row even
            // though more data exists.
            vBg?.setBackgroundResource(R.drawable.shape_solid_fff4d9_corners_0dp_0dp_10dp_10dp)
            vLine?.visibility = View.GONE
            vBottom?.visibility = View.VISIBLE
        } else {
            // Middle rows have square corners and keep the divider.
            vBg?.setBackgroundResource(R.drawable.shape_solid_fff4d9_corners_0dp_0dp_0dp_0dp)
            vLine?.visibility = View.VISIBLE
            vBottom?.visibility = View.GONE
        }
    }
}
