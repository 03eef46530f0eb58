/*
 * Fills the "create live" row under view type 1001 with two drawable resources, loaded through
 * ImageLoader scoped to the activity, and a localized label. The TypedDataHolder is never read.
 * Both images are requested again on every bind.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.model.TypedDataHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.obridex.baselib.utils.ImageLoader
import com.thaifintech.obridex.R

class LiveCreateProvider(mActivity: BaseActivity) : BaseItemProvider<TypedDataHolder>() {

    /**
     * The activity is kept only as the scope passed to ImageLoader.
     */
    private val activity = mActivity

    override val itemViewType: Int get() {
        return 1001
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_live_pusher_create_layout
    }

    override fun convert(helper: BaseViewHolder, item: TypedDataHolder) {
        val ivBg = helper.getView<ImageView>(R.id.iv_create_bg)
        val ivCreate = helper.getView<ImageView>(R.id.iv_create)
        val tvCreate = helper.getView<TextView>(R.id.tv_create)

        ImageLoader.loadResource(activity, R.drawable.ic_live_create_bg, ivBg)
        ImageLoader.loadResource(activity, R.drawable.ic_live_create, ivCreate)
        tvCreate.text = LocalizedStrings.instance.getString2(R.string.live_pusher_create, "lb_create_live")
    }


}
