/*
 * Renders social login bindings. Each row gets an icon, a name and an arrow chosen by
 * socialChannel, then an account text chosen by what the item already holds. The account text
 * prefers socialName, then socialUserId. Failing both, it shows either a gray go_to_set label or,
 * for a non-Instagram channel with socialCoins set, a bind prompt with coins in CoinsTextView.
 * Strings and colors come from the activity given at construction, and the last row's divider is
 * hidden.
 */
package com.belvitro.account.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.account.bean.SocialBean
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.weight.view.CoinsTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import app.util.ResourceHelper

/**
 * Describe：绑定登录账号
 */
class SocialAdapter(activity: Activity, list: MutableList<SocialBean>?) :
    BaseQuickAdapter<SocialBean, BaseViewHolder>(R.layout.module_recycle_item_social_layout, list) {

    private val mActivity: Activity = activity

    override fun convert(holder: BaseViewHolder, item: SocialBean) {
        val civ_icon = holder.getView<ImageView>(R.id.civ_icon)
        val tv_name = holder.getView<TextView>(R.id.tv_name)
        val tv_account = holder.getView<TextView>(R.id.tv_account)
        val ctv_account = holder.getView<CoinsTextView>(R.id.ctv_account)
        val iv_right = holder.getView<ImageView>(R.id.iv_right)
        val v_line = holder.getView<View>(R.id.v_line)

        // Matching is exact and case-sensitive on these three channel strings.
        when (item.socialChannel) {
            "Facebook" -> {
                ImageLoader.loadResource(mActivity, R.drawable.ic_facebook, civ_icon)
                tv_name.text = mActivity.getString(R.string.facebook_)
                // For Facebook and Line the arrow shows only when both socialName and socialUserId
                // are empty, that is, when nothing is bound yet. Instagram always shows it.
                if (TextUtils.isEmpty(item.socialName)) {
                    if (TextUtils.isEmpty(item.socialUserId)) {
                        iv_right.visibility = View.VISIBLE
                    } else {
                        iv_right.visibility = View.GONE
                    }
                } else {
                    iv_right.visibility = View.GONE
                }
            }
            "Instagram" -> {
                ImageLoader.loadResource(mActivity, R.drawable.ic_instagram, civ_icon)
                tv_name.text = mActivity.getString(R.string.instagram_)
                iv_right.visibility = View.VISIBLE
            }
            "Line" -> {
                ImageLoader.loadResource(mActivity, R.drawable.ic_line, civ_icon)
                tv_name.text = mActivity.getString(R.string.line_)
                if (TextUtils.isEmpty(item.socialName)) {
                    if (TextUtils.isEmpty(item.socialUserId)) {
                        iv_right.visibility = View.VISIBLE
                    } else {
                        iv_right.visibility = View.GONE
                    }
                } else {
                    iv_right.visibility = View.GONE
                }
            }
        }
        // A non-empty socialName is shown first, else socialUserId, both in the _FF414141 color. A
        // set or bind prompt appears only when both are empty.
        if (TextUtils.isEmpty(item.socialName)) {
            if (TextUtils.isEmpty(item.socialUserId)) {
                // Instagram never gets the coins prompt and always falls back to the gray
                // go_to_set label.
                if (item.socialChannel == "Instagram") {
                    ctv_account.visibility = View.GONE
                    tv_account.text = LocalizedStrings.getString(R.string.go_to_set, "common\$common\$no_set_label")
                    tv_account.setTextColor(ResourceHelper.getColor(mActivity, R.color._FFA6A6A6))
                    tv_account.visibility = View.VISIBLE
                } else {
                    // For Facebook or Line with an empty socialCoins, the same gray label appears.
                    // With a non-empty socialCoins, the CoinsTextView carries the bind text
                    // together with that value instead.
                    if (TextUtils.isEmpty(item.socialCoins)) {
                        ctv_account.visibility = View.GONE
                        tv_account.text = LocalizedStrings.getString(R.string.go_to_set, "common\$common\$no_set_label")
                        tv_account.setTextColor(ResourceHelper.getColor(mActivity, R.color._FFA6A6A6))
                        tv_account.visibility = View.VISIBLE
                    } else {
                        ctv_account.visibility = View.VISIBLE
                        //still need bind tip
                        ctv_account.setTextWithCoins(
                            LocalizedStrings.getString(R.string.go_to_bind, "member\$social_account\$bind"), item.socialCoins)
                        // INVISIBLE rather than GONE keeps tv_account's space in the layout while
                        // the coins view is shown.
                        tv_account.visibility = View.INVISIBLE
                    }
                }
            } else {
                ctv_account.visibility = View.GONE
                tv_account.text = item.socialUserId
                tv_account.setTextColor(ResourceHelper.getColor(mActivity, R.color._FF414141))
                tv_account.visibility = View.VISIBLE
            }
        } else {
            ctv_account.visibility = View.GONE
            tv_account.text = item.socialName
            tv_account.setTextColor(ResourceHelper.getColor(mActivity, R.color._FF414141))
            tv_account.visibility = View.VISIBLE
        }

        // Uses the same header-adjusted last-row check as the login device list, so the final data
        // item drops its divider.
        if (holder.layoutPosition - headerLayoutCount == data.size - 1) {
            v_line.visibility = View.GONE
        } else {
            v_line.visibility = View.VISIBLE
        }
    }

}
