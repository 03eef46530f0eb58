/*
 * Lists blocked community users with an avatar, a name, an optional verification mark and a
 * remove-shielding button. Tapping a row opens the community user page through ARouter. The
 * userType it passes depends on the row's acctType and on whether custId matches the stored
 * userAccount from SettingsStore. tv_follow is registered as a child view, so button taps go to
 * the child click listener, not the row navigation.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommunityBlacklistBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/***
 * 社区黑名单 CommunityBlacklistAdapter
 */
class CommunityBlacklistAdapter (private var activity: BaseActivity, list: MutableList<CommunityBlacklistBean>?):
    BaseQuickAdapter<CommunityBlacklistBean, BaseViewHolder>(R.layout.module_recycle_item_community_blacklist_layout, list) {
    init {
        addChildClickViewIds(R.id.tv_follow)
        setOnItemClickListener { baseQuickAdapter, _, i ->
            if (baseQuickAdapter.data.getOrNull(i) is CommunityBlacklistBean) {
                val bean = baseQuickAdapter.data.getOrNull(i) as CommunityBlacklistBean
                // A null acctType ends the tap without navigating, and values other than "1", "2"
                // and "4" match no branch, so they do nothing either.
                val acctType = bean.acctType ?: return@setOnItemClickListener
                //按账号类型跳转社区用户页
                when (acctType) {
                    "1" -> {
                        // Every route goes to the same path with custId, and only userType
                        // changes. acctType "1" always sends 2. "2" sends 0 for the stored account
                        // and 1 otherwise, and "4" sends 0 for the stored account and 2 otherwise.
                        // Example: acctType "4" for another customer opens with userType 2.
                        val build =  ARouter.getInstance().build("/home/main/community/user")
                        build.withInt("userType", 2)
                        build.withString("customerId", bean.custId)
                        build.navigation()
                    }
                    "2" -> {
                        if (bean.custId == SettingsStore.getInstance().userAccount) {
                            val build =  ARouter.getInstance().build("/home/main/community/user")
                            build.withInt("userType", 0)
                            build.withString("customerId", bean.custId)
                            build.navigation()
                        } else {
                            val build =  ARouter.getInstance().build("/home/main/community/user")
                            build.withInt("userType", 1)
                            build.withString("customerId", bean.custId)
                            build.navigation()
                        }
                    }
                    "4" -> {
                        if (bean.custId == SettingsStore.getInstance().userAccount) {
                            val build =  ARouter.getInstance().build("/home/main/community/user")
                            build.withInt("userType", 0)
                            build.withString("customerId", bean.custId)
                            build.navigation()
                        } else {
                            val build =  ARouter.getInstance().build("/home/main/community/user")
                            build.withInt("userType", 2)
                            build.withString("customerId", bean.custId)
                            build.navigation()
                        }
                    }
                }
            }
        }

    }
    override fun convert(holder: BaseViewHolder, item: CommunityBlacklistBean) {
        // The avatar is loaded as a circle through the activity, with a suffix asking for a
        // 120-wide webp at quality 80.
        val ivHeader = holder.getView<ImageView>(R.id.iv_header)
        val ivAuthMark = holder.getView<ImageView>(R.id.iv_auth_mark)
        val tvFollow = holder.getView<TextView>(R.id.tv_follow)
        //头像
        ImageLoader.loadCircle(
            activity,
            ImageLoader.resolveImageUrl(item.custHeadPic, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"),
            ivHeader,
        )
        //认证标识
        if (item.authTypeFlag != null && item.authTypeFlag == "1") {
            // Only authTypeFlag "1" shows ic_vip. Otherwise the mark is made INVISIBLE rather than
            // GONE, so it keeps its space and the row's layout does not shift.
            ivAuthMark.setImageResource(R.drawable.ic_vip)
            ivAuthMark.visibility = View.VISIBLE
        } else {
            ivAuthMark.visibility = View.INVISIBLE
        }
        //文字
        holder.setText(R.id.tv_name, UrlParser.nullToEmpty(item.custName))
        // Every row shows the button in the selected state with the same cancel-shielding label.
        tvFollow.isSelected = true
        tvFollow.text = LocalizedStrings.getString2(R.string.cancel_shield_author, "community_common_remove_shielding")

    }

}
