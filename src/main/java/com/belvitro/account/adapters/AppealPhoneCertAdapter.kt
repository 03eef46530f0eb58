/*
 * Shows each string as a blurred image loaded from its resolved URL, with a lock icon resource in
 * a second view. That lock view is also passed to ImageLoader.loadBlur along with the card view.
 * Images load against the fragment given at construction, and no child click ids are registered.
 */
package com.belvitro.account.adapters

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * Describe：申诉上传手机认证适配器
 */
class AppealPhoneCertAdapter(private val mFragment: BaseFragment, list: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.module_recycle_item_appeal_phone_cert_layout,
        list
    ) {

    override fun convert(holder: BaseViewHolder, item: String) {

        val iv_card = holder.getView<ImageView>(R.id.iv_card)
        val iv_card_lock = holder.getView<ImageView>(R.id.iv_card_lock)

        ImageLoader.loadResource(mFragment, R.drawable.ic_suo, iv_card_lock)
        ImageLoader.loadBlur(
            mFragment, ImageLoader.resolveImageUrl(item), iv_card,
            iv_card_lock
        )
    }

}
