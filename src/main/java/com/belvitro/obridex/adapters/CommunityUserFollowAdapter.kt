/*
 * Shows the accounts a user follows, binding a round avatar, a verification mark, a name and a
 * follow button per row; the hosting fragment serves as the image-loading context. Tapping a row
 * routes to the community user page. The userType extra depends on acctType and on whether custId
 * matches SettingsStore's userAccount, and the row's custId is sent as customerId. The follow
 * button is registered for child clicks, separate from the row route.
 */
package com.belvitro.obridex.adapters

import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityUserFollowBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityUserFollowAdapter(
    private val fragment: BaseFragment, list: MutableList<CommunityUserFollowBean.CustBean>?,
) : BaseQuickAdapter<CommunityUserFollowBean.CustBean, BaseViewHolder>(
    R.layout.module_recycle_item_community_user_follow_layout, list
) {
    init {
        addChildClickViewIds(R.id.tv_follow)
        setOnItemClickListener { adapter, view, position ->
            openUserProfile(adapter, view, position)
        }
    }

    private fun openUserProfile(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Worked cases: acctType "1" with any id gives userType 2. "2" gives 0 with the own id and
        // 1 with another id, and "4" gives 0 with the own id and 2 with another. Unlisted acctType
        // values, including null, do nothing on tap.
        val item = adapter.data[position] as CommunityUserFollowBean.CustBean
        when (item.acctType) {
            "1" -> {
                ARouter.getInstance().build("/home/main/community/user")
                    .withInt("userType", 2)
                    .withString("customerId", item.custId)
                    .navigation()
            }
            "2" -> {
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

    override fun convert(helper: BaseViewHolder, item: CommunityUserFollowBean.CustBean) {
        val mIvHeader = helper.getView<ImageView>(R.id.iv_header)
        // resolveImageUrl combines header with the 120-pixel-wide resize query before the circular
        // load.
        ImageLoader.loadCircle(
            fragment, ImageLoader.resolveImageUrl(
                item.header,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            ), mIvHeader
        )

        val mIvAuthMark = helper.getView<ImageView>(R.id.iv_auth_mark)
        // Visibility is set in both branches, so a recycled row never keeps a mark from a verified
        // account; a hidden mark still holds its space because it becomes INVISIBLE.
        if (item.authStatus != null && item.authStatus == "1") {
            mIvAuthMark.setImageResource(R.drawable.ic_vip)
            mIvAuthMark.visibility = View.VISIBLE
        } else {
            mIvAuthMark.visibility = View.INVISIBLE
        }

        helper.setText(R.id.tv_name, UrlParser.nullToEmpty(item.name))

        val mTvFollow = helper.getView<TextView>(R.id.tv_follow)
        // Only "y" counts as followed and leaves the button unselected with the followed text;
        // null or any other value selects it with the follow text.
        if (item.isFollow != null && item.isFollow == "y") {
            mTvFollow.isSelected = false
            mTvFollow.text = LocalizedStrings.getString2(R.string.shop_followed, "store_common_didFollow")
        } else {
            mTvFollow.isSelected = true
            mTvFollow.text = LocalizedStrings.getString2(R.string.shop_follow, "store_common_follow")
        }
    }

}
