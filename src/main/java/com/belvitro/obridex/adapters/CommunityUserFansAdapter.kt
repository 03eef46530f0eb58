/*
 * Lists a user's fans, binding a round avatar, an optional verification mark, a name and a follow
 * button per row. Tapping a row opens the community user route through ARouter. The tap handler
 * picks the userType extra from the fan's acctType and from whether the fan's custId equals the
 * userAccount stored in SettingsStore, and it passes custId as customerId on every route. Taps on
 * the follow button are registered as child clicks and don't trigger that route.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityUserFansBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityUserFansAdapter(private val activity: BaseActivity, list: MutableList<CommunityUserFansBean>?) : BaseQuickAdapter<CommunityUserFansBean, BaseViewHolder>(
    R.layout.module_recycle_item_community_user_fans_layout, list) {
    init {
        addChildClickViewIds(R.id.tv_follow)
        setOnItemClickListener { adapter, view, position ->
            openUserProfile(adapter, view, position)
        }
    }
    private fun openUserProfile(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // acctType "1" always gives userType 2. "2" gives 0 for a custId equal to userAccount and
        // 1 otherwise, and "4" gives 0 for a match and 2 otherwise. Any other acctType, including
        // null, leaves the tap without navigation.
        val item = adapter.data[position] as CommunityUserFansBean
        when (item.acctType) {
            "1" -> {
                ARouter.getInstance().build("/home/main/community/user")
                    .withInt("userType", 2)
                    .withString("customerId", item.custId)
                    .navigation()
            }
            "2" -> {
                // This uses Kotlin == equality, so a null custId matches a null userAccount and
                // routes with userType 0.
                if (item.custId == SettingsStore.getInstance().userAccount) {//相同的id
                    ARouter.getInstance().build("/home/main/community/user")
                        .withInt("userType", 0)
                        .withString("customerId", item.custId)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/main/community/user")
                        .withInt("userType", 1)
                        .withString("customerId", item.custId)
                        .navigation()
                }
            }
            "4" -> {
                if (item.custId == SettingsStore.getInstance().userAccount) {//相同的id
                    ARouter.getInstance().build("/home/main/community/user")
                        .withInt("userType", 0)
                        .withString("customerId", item.custId)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/home/main/community/user")
                        .withInt("userType", 2)
                        .withString("customerId", item.custId)
                        .navigation()
                }
            }
        }
    }
    override fun convert(holder: BaseViewHolder, item: CommunityUserFansBean) {
        val mIvHeader = holder.getView<ImageView>(R.id.iv_header)
        // The avatar loads as a circle, with a 120-pixel-wide resize query combined with header by
        // resolveImageUrl.
        ImageLoader.loadCircle(
            activity, ImageLoader.resolveImageUrl(
                item.header,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), mIvHeader
        )

        val mIvAuthMark = holder.getView<ImageView>(R.id.iv_auth_mark)
        // Only an authStatus of "1" shows the mark. Otherwise the mark is INVISIBLE rather than
        // GONE, so it keeps its space in the layout either way.
        if (item.authStatus != null && item.authStatus == "1") {
            mIvAuthMark.setImageResource(R.drawable.ic_vip)
            mIvAuthMark.visibility = View.VISIBLE
        } else {
            mIvAuthMark.visibility = View.INVISIBLE
        }

        holder.setText(R.id.tv_name, UrlParser.nullToEmpty(item.name))

        val mTvFollow = holder.getView<TextView>(R.id.tv_follow)
        // Only "y" counts as followed and leaves the button unselected with the followed text;
        // null or any other value selects it and shows the follow text.
        if (item.isFollow != null && item.isFollow == "y") {
            mTvFollow.isSelected = false
            mTvFollow.text = LocalizedStrings.getString2(R.string.shop_followed, "store_common_didFollow")
        } else {
            mTvFollow.isSelected = true
            mTvFollow.text = LocalizedStrings.getString2(R.string.shop_follow, "store_common_follow")
        }
    }

}
