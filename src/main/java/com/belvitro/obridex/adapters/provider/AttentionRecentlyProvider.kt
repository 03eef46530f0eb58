/*
 * Binds a "recently" section row for followed stores (view type 1003) or followed brands (view
 * type 1004). It sets the localized title and "view all" label, and sends a tap on "view all" to
 * the attention list route with a type flag. It also hosts a horizontal nested RecyclerView that
 * shows the item's primaryAdapter, and one spacing decoration held by the provider is reused for
 * every row it binds.
 */
package com.belvitro.obridex.adapters.provider

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.model.MultiAdapterHolder
import com.belvitro.obridex.weight.decoration.SpacingItemDecoration
import com.thaifintech.obridex.R
import com.alibaba.android.arouter.launcher.ARouter

/**店铺和品牌*/
class AttentionRecentlyProvider(private val viewType: Int): BaseItemProvider<MultiAdapterHolder>() {

    /**
     * Created on the first bind that installs an adapter, then shared by every row this provider
     * binds.
     */
    private var decoration: SpacingItemDecoration? = null
    override fun convert(helper: BaseViewHolder, item: MultiAdapterHolder) {
        val localizedStrings = LocalizedStrings.instance
        // Any view type other than 1003 or 1004 leaves the title and label text as the layout or
        // an earlier bind left them.
        when (viewType) {
            1003 -> {
                helper.setText(
                    R.id.tv_title, localizedStrings.getString(
                        R.string.attention_store_recently,
                        "member_attention_StoreRecently"
                    )
                )
                    .setText(
                        R.id.tv_more, localizedStrings.getString(
                            R.string.view_all,
                            "member\$home\$view_more"
                        )
                    )
            }

            1004 -> {
                helper.setText(
                    R.id.tv_title, localizedStrings.getString(
                        R.string.attention_brand_recently,
                        "member_attention_BrandRecently"
                    )
                )
                    .setText(
                        R.id.tv_more, localizedStrings.getString(
                            R.string.view_all,
                            "member\$home\$view_more"
                        )
                    )
            }
        }
        // The listener is replaced on every bind, so a recycled row always routes by this
        // provider's viewType: 1003 sends extra_key_view_type "1" and 1004 sends "2"; any other
        // type makes the tap do nothing.
        helper.getView<TextView>(R.id.tv_more).setOnClickListener {
            when (viewType) {
                1003 -> {
                    val postcard = ARouter.getInstance().build("/home/mine/attention_list")
                    postcard.withString("extra_key_view_type", "1")
                    postcard.navigation()
                }

                1004 -> {
                    val postcard = ARouter.getInstance().build("/home/mine/attention_list")
                    postcard.withString("extra_key_view_type", "2")
                    postcard.navigation()
                }
            }
        }
        val view = helper.getView<RecyclerView>(R.id.rv_list)
        // The nested list is set up only when a different adapter arrives, so rebinding the same
        // item keeps its adapter, layout manager and scroll position. A null primaryAdapter leaves
        // whatever the view already shows.
        if (item.primaryAdapter != null && view.adapter != item.primaryAdapter) {
            view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            if (decoration == null) {
                decoration = SpacingItemDecoration(
                    17,
                    DensityUtils.dpToPx(context, 9f))
                view.addItemDecoration(decoration!!)
            } else {
                // Removing the shared decoration before adding it again keeps it from being
                // applied twice when the same RecyclerView is set up again.
                view.removeItemDecoration(decoration!!)
                view.addItemDecoration(decoration!!)
            }
            view.adapter = item.primaryAdapter
        }
    }

    override val itemViewType: Int
        get() = viewType

    override val layoutId: Int
        get() = R.layout.module_recycle_item_attention_recently_layout
}
