/*
 * Binds followed shops and brands to rows with an image and a title, using the layout supplied by
 * the caller, and routes each tap by the item's type. Type "1" opens the shop detail route with
 * itemId sent as codShopId in a serializable map. Type "2" opens jumpUrl as a page when present;
 * otherwise it opens the brand main route with itemId as brandId. Items with an empty itemId, or
 * with any other type, do nothing on tap.
 */
package com.belvitro.obridex.adapters

import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.AttentionListBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.belvitro.obridex.utils.PageUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 收藏、关注列表的适配器
 */
class AttentionListAdapter(private val fragment: BaseFragment, layoutResId: Int, list: MutableList<AttentionListBean>?) : BaseQuickAdapter<AttentionListBean, BaseViewHolder>(layoutResId, list) {

    init {
        setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < adapter.data.size && adapter.getItem(position) is AttentionListBean) {
                val item = adapter.getItem(position) as AttentionListBean
                if (TextUtils.isEmpty(item.itemId)) {
                    return@setOnItemClickListener
                }
                // 关注类型，1：商铺，2：品牌
                val type = item.type
                if (type == "1") {
                    // 跳转商铺详情
                    val map = HashMap<String, String>()
                    val codShopId = item.itemId
                    // The ?: fallback only satisfies the map's non-null value type, since an empty
                    // itemId has already returned above.
                    map["codShopId"] = codShopId ?: ""
                    ARouter.getInstance().build("/home/shop/detail")
                        .withSerializable("map", map)
                        .navigation()
                } else if (type == "2") {
                    // 跳转品牌会场
                    val btnLink = item.jumpUrl
                    if (!TextUtils.isEmpty(btnLink)) {
                        PageUtils.openFragmentUrl(fragment, btnLink)
                    } else {
                        ARouter.getInstance().build("/home/product/brand/main")
                            .withString("brandId", item.itemId)
                            .navigation()
                    }
                }
            }
        }
    }

    /**
     * Each row binds just two things: the image resolved from imageUrl with a 90-pixel-wide
     * suffix, and the title.
     */
    override fun convert(holder: BaseViewHolder, item: AttentionListBean) {
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.imageUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImage)
        holder.setText(R.id.tv_title, item.title)
    }
}
