/*
 * Renders a brand header with the icon, name, follower count and a follow button whose text and
 * selected state follow the brand's isFavorite flag. Tapping the button either sends a follow or
 * unfollow request through the hosting BrandActivity or, when no user token is stored, routes to
 * the login screen. The click handler relies on convert having already checked that the payload is
 * a BrandBasicBean. It turns the holder position into a data index using the adapter's header
 * count.
 */
package com.belvitro.obridex.adapters.provider

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.BrandBasicBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.model.AdapterTypedItem
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.brand.BrandActivity
import com.belvitro.obridex.utils.NumberFormatter
import com.belvitro.obridex.utils.SettingsStore
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class BrandHeaderProvider(
    private var mActivity: BaseActivity
) :
    BaseItemProvider<AdapterTypedItem>() {

    /** 布局             */
    override val layoutId: Int = R.layout.module_view_brand_header_layout

    override val itemViewType: Int = 1025

    override fun convert(helper: BaseViewHolder, data: AdapterTypedItem) {
        val any = data.any
        // A null payload or any other type leaves the row unbound.
        if (any == null || any !is BrandBasicBean) return
        val brandPic = helper.getView<ImageView>(R.id.iv_brand_pic)
        val brandBean = any
        // The icon URL is resolved together with a processing suffix for a 240-pixel-wide WebP at
        // quality 80, then loaded with the activity as the first argument.
        ImageLoader.loadUrl(
            mActivity, ImageLoader.resolveImageUrl(
                brandBean.brandIcon,
                "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"
            ), brandPic
        )
        helper.setText(R.id.tv_brand_name, UrlParser.nullToEmpty(brandBean.brandName))
        // favoriteNume is turned into a string and passed through formatMoney, and the localized
        // followers label is appended after a space.
        val moneyFormat = NumberFormatter.formatMoney(brandBean.favoriteNume.toString(), false)
        helper.setText(
            R.id.tv_brand_followers,
            moneyFormat + " " + LocalizedStrings.getString2(R.string.shop_followers, "store_common_followers")
        )
        val tvBrandFollow = helper.getView<TextView>(R.id.tv_brand_follow)
        // Only the exact string "y" counts as followed. Null or any other value shows the follow
        // text with the button unselected.
        if (brandBean.isFavorite != null && "y" == brandBean.isFavorite) {
            // 已关注【取消关注】
            tvBrandFollow.text = LocalizedStrings.getString2(R.string.shop_followed, "store_common_didFollow")
            tvBrandFollow.isSelected = true
        } else {
            tvBrandFollow.text = LocalizedStrings.getString2(R.string.shop_follow, "store_common_follow")
            tvBrandFollow.isSelected = false
        }
        // The enabled state is set from isCanClick on every bind, which also resets a button that
        // onFollowClicked disabled once the row is bound again.
        tvBrandFollow.isEnabled = brandBean.isCanClick
        tvBrandFollow.setOnClickListener {
            onFollowClicked(any, this@BrandHeaderProvider, helper, it)
        }
    }

    /**
     * 关注按钮点击
     */
    private fun onFollowClicked(
        any: Any?,
        provider: BrandHeaderProvider,
        helper: BaseViewHolder,
        view: View?
    ) {
        if (SettingsStore.getInstance().hasUserToken()) {
            // Disabling the button first means further taps are ignored until the row is rebound.
            view?.isEnabled = false
            // The cast holds because the listener is attached only after convert's type check.
            val brandBean = any as BrandBasicBean
            // The current state picks the request: a followed brand sends false to unfollow,
            // anything else sends true to follow. layoutPosition minus the header count gives the
            // data index, so layout position 3 with one header gives 2, and with no adapter
            // nothing is subtracted.
            if (brandBean.isFavorite != null && "y" == brandBean.isFavorite) {
                // 取消关注
                (provider.mActivity as? BrandActivity)?.toggleFavorite(false, brandBean.brandId,
                    (helper.layoutPosition - (provider.getAdapter()?.headerLayoutCount ?: 0))
                )
            } else {
                // 添加关注
                (provider.mActivity as? BrandActivity)?.toggleFavorite(true, brandBean.brandId,
                    (helper.layoutPosition - (provider.getAdapter()?.headerLayoutCount ?: 0))
                )
            }
        } else {
            // With no user token nothing is toggled and the button stays enabled, and the login
            // route is opened instead.
            ARouter.getInstance().build("/home/login/login").navigation()
        }
    }
}
