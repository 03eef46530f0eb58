/*
 * Shows a recommended-author card with an avatar, name, reason, verified badge, up to three cover
 * thumbnails and a follow button. getDefItemCount caps the list at one row whenever data exists,
 * so only the first author is ever drawn. Follow and close taps pass ClickUtil's repeat check and
 * are forwarded to the owning fragment when it is a CommunityRecommendFragment. Following requires
 * a stored user token; without one, the login route opens.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ExcellentAuthorBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.ui.community.home.CommunityRecommendFragment
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ClickUtil
import com.obridex.baselib.utils.ColorUtils
import com.obridex.baselib.utils.ImageLoader

class ExcellentAuthorAdapter(mFragment: BaseFragment, list: MutableList<ExcellentAuthorBean>?) :
    BaseQuickAdapter<ExcellentAuthorBean, BaseViewHolder>(R.layout.module_recycle_item_author_layout, list) {
    private var fragment: BaseFragment = mFragment

    init {
        addChildClickViewIds(R.id.iv_close)
    }

    /**
     * Five authors still give a count of 1, while an empty list falls back to the base count.
     */
    override fun getDefItemCount(): Int {
        if (data.size != 0) {
            return 1
        }
        return super.getDefItemCount()
    }

    override fun convert(helper: BaseViewHolder, item: ExcellentAuthorBean) {
        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val headUrl: String =
            ImageLoader.resolveImageUrl(item.header, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80")

        ImageLoader.loadUrl(fragment, headUrl, ivHead)
        helper.setText(R.id.tv_name, item.nickName)
            .setText(R.id.tv_desc, item.reason)
            .setGone(R.id.iv_vip, item.authFlag == 0)
        val ivImg1 = helper.getView<ImageView>(R.id.iv_img1)
        // Each cover slot is cleared first and loads only if that index exists, so a missing
        // cover leaves the slot empty.
        ivImg1.setImageDrawable(null)
        item.coverUrls?.getOrNull(0)?.let { cover ->
            val coverUrl1: String =
                ImageLoader.resolveImageUrl(cover, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80")

            ImageLoader.loadUrl(fragment, coverUrl1, ivImg1)
        }

        val ivImg2 = helper.getView<ImageView>(R.id.iv_img2)
        ivImg2.setImageDrawable(null)
        item.coverUrls?.getOrNull(1)?.let { cover ->
            val coverUrl2: String =
                ImageLoader.resolveImageUrl(cover, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80")
            ImageLoader.loadUrl(fragment, coverUrl2, ivImg2)
        }

        val ivImg3 = helper.getView<ImageView>(R.id.iv_img3)
        ivImg3.setImageDrawable(null)
        item.coverUrls?.getOrNull(2)?.let { cover ->
            val coverUrl3: String =
                ImageLoader.resolveImageUrl(cover, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80")
            ImageLoader.loadUrl(fragment, coverUrl3, ivImg3)
        }

        // 关注
        val tvFollow = helper.getView<TextView>(R.id.tv_follow)
        // The followed state shows grey text with no icon or background; the unfollowed state
        // shows white text, an add icon and an orange gradient.
        if (item.isFollow) {
            tvFollow.text = LocalizedStrings.getString(R.string.shop_followed, "store_common_didFollow")
            tvFollow.setTextColor(ColorUtils.parseColorSafe("#FFB3B3B3"))
            tvFollow.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            helper.setBackgroundResource(R.id.csl_btn, 0)
        } else {
            tvFollow.text = LocalizedStrings.getString(R.string.shop_follow, "store_common_follow")
            // -1 is the ARGB int for opaque white.
            tvFollow.setTextColor(-1)
            tvFollow.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_add_community, 0, 0, 0)
            helper.setBackgroundResource(R.id.csl_btn, R.drawable.shape_gradient_orange_corners_24dp)
        }
        helper.getView<ConstraintLayout>(R.id.csl_btn).setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                if (SettingsStore.getInstance().hasUserToken()) {
                    // Following works one way only: once isFollow is true, taps do nothing. The
                    // flag and button are switched before the fragment's followOperate call.
                    if (!item.isFollow) {
                        item.isFollow = true
                        // 刷新界面
                        tvFollow.text = LocalizedStrings.getString(R.string.shop_followed, "store_common_didFollow")
                        tvFollow.setTextColor(ColorUtils.parseColorSafe("#FFB3B3B3"))
                        tvFollow.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        helper.setBackgroundResource(R.id.csl_btn, 0)
                        // acctType 1 maps to type 1, and any other value maps to type 4.
                        val type = if (item.acctType == 1) 1 else 4
                        (fragment as? CommunityRecommendFragment)?.followOperate(
                            "y", type, item.custId,
                            item.custId, helper.layoutPosition, false, helper.itemView
                        )
                    }
                } else {
                    // Without a stored token, the tap opens the login route and changes no state.
                    ARouter.getInstance().build("/home/login/login").navigation()
                }
            }
        }

        // The close tap passes the author's custId and the card view to the fragment's
        // markExcellentAuthorSeen.
        helper.getView<ImageView>(R.id.iv_close).setOnClickListener {
            if (!ClickUtil.getInstance().isRepeatClick(it)) {
                (fragment as? CommunityRecommendFragment)?.markExcellentAuthorSeen(item.custId, helper.itemView)
            }
        }
    }
}
