/*
 * Binds rows of a feed of TreeDynamicListBean items. Each row shows an avatar, a nickname, a
 * localized message with a value substituted in, and a relative time from operTime. The adapter is
 * built from either an activity or a fragment, and whichever one is supplied becomes the host
 * passed to ImageLoader for the avatar. Taps on the avatar and the title are child clicks.
 */
package com.belvitro.tree.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.DateTimeUtils
import com.belvitro.tree.bean.TreeDynamicListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class TreeHomeDynamicAdapter :
    BaseQuickAdapter<TreeDynamicListBean, BaseViewHolder> {

    private var activity: BaseActivity? = null
    private var fragment: BaseFragment? = null

    constructor(mActivity: BaseActivity, mList: MutableList<TreeDynamicListBean>?) :
            super(R.layout.module_recycle_item_tree_home_dynamic_layout, mList) {
        addChildClickViewIds(R.id.iv_head, R.id.tv_title)
        activity = mActivity
    }

    constructor(mFragment: BaseFragment, mList: MutableList<TreeDynamicListBean>?) :
            super(R.layout.module_recycle_item_tree_home_dynamic_layout, mList) {
        addChildClickViewIds(R.id.iv_head, R.id.tv_title)
        fragment = mFragment
    }

    override fun convert(holder: BaseViewHolder, item: TreeDynamicListBean) {
        val ivHead: ImageView = holder.getView(R.id.iv_head)
        // Each constructor sets only its own field, so exactly one of activity and fragment is
        // non-null and only one of these two loads runs.
        activity?.let {
            ImageLoader.loadUrl(
                it,
                ImageLoader.resolveImageUrl(item.headUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                ivHead
            )
        }
        fragment?.let {
            ImageLoader.loadUrl(
                it,
                ImageLoader.resolveImageUrl(item.headUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
                ivHead
            )
        }

        // The localized template's {T} placeholder is replaced with variationVal; for example, a
        // template "A {T} B" with variationVal "5" shows "A 5 B".
        holder.setText(R.id.tv_title, item.nickName)
            .setText(
                R.id.tv_num, LocalizedStrings.getString2(R.string.steal_dynamic, "wishTreeTips_stealDynamic")
                .replace("{T}", item.variationVal))
            .setText(R.id.tv_time, DateTimeUtils.getRelativeTime(item.operTime))
    }
}
