/*
 * Binds one package product row in the cart. It loads the product image and joins the attribute
 * values into a size line. It sets fixed localized labels, then sets the stock label, service
 * button and sold overlay from the isEnough code. Gift and insurance-service sublists appear only
 * when isEnough is 1, each in a nested RecyclerView whose adapter comes from the bean itself.
 * Clicks on cl_item and tv_service_size reach the host through the base adapter's child-click
 * listener.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.SubsidiaryBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CartPackageProductAdapter(private var mFragment: BaseFragment, list: MutableList<SubsidiaryBean>?) :
    BaseQuickAdapter<SubsidiaryBean, BaseViewHolder>(
        R.layout.module_recycle_item_cart_shop_package_product_layout, list
    ) {
    init {
        // Only views whose ids are listed here raise child-click callbacks; a clickable view left
        // out of this list is never reported to the listener.
        addChildClickViewIds(R.id.cl_item, R.id.tv_service_size)
    }

    override fun convert(holder: BaseViewHolder, item: SubsidiaryBean) {
        val iv = holder.getView<ImageView>(R.id.iv_img)
        // The suffix asks for a 720-pixel-wide webp at quality 80; how it is combined with
        // urlMobile is decided inside resolveImageUrl.
        ImageLoader.loadUrl(mFragment, ImageLoader.resolveImageUrl(item.urlMobile, "?x-oss-process=image/resize,w_720/format,webp/quality,q_80"), iv)
        val tvSize = holder.getView<TextView>(R.id.tv_size)
        val attrList = item.attrList
        // Hiding the line when there are no attributes keeps a recycled row from showing an
        // earlier item's sizes.
        if (attrList.isNullOrEmpty()) {
            tvSize.visibility = View.GONE
        } else {
            var sizeString = ""
            // Each value is prefixed with a comma, so values S and Red build ",S,Red", and the
            // replaceFirst below turns it into "S,Red".
            for (attr in attrList) sizeString += "," + UrlParser.nullToEmpty(attr.attrValue)
            // drop the leading separator
            sizeString = sizeString.replaceFirst(",", "")
            tvSize.text = sizeString
            tvSize.visibility = View.VISIBLE
        }

        // 服务信息
        val tvSizeService = holder.getView<TextView>(R.id.tv_service_size)
        tvSizeService.text = LocalizedStrings.instance.getString2(R.string.select_service,"cart_selectService_tips")

        holder.setText(R.id.tv_title, item.itemTitle)
            .setText(R.id.tv_activity_tips, LocalizedStrings.instance.getString2(R.string.tv_gives,"ShoppingCart\$cart_public\$gift_tag"))
            .setText(R.id.tv_service_tips, LocalizedStrings.instance.getString2(R.string.Service,"commodity\$commodity_detail\$service_title"))// 服务文案
        // Every branch sets all three of tv_tight_inventory, tv_service_size and v_sold_bg, so no
        // recycled state survives. Codes 2 and 3 both show the label and hide the service button;
        // they differ in their text, and 3 also shows v_sold_bg. Any other code hides the label
        // and shows the button.
        when (item.isEnough) {
            2 -> {
                holder.setText(R.id.tv_tight_inventory, LocalizedStrings.instance.getString2(R.string.out_of_stock, "ShoppingCart\$cart_public\$stockout_tag"))
                    .setGone(R.id.tv_tight_inventory, false)
                    .setGone(R.id.tv_service_size, true)// 服务选择按钮可见性
                    .setGone(R.id.v_sold_bg, true)
            }
            3 -> holder.setText(R.id.tv_tight_inventory,
                    LocalizedStrings.instance.getString2(R.string.invalid_tag, "ShoppingCart${'$'}cart_list${'$'}Invalid_tag")).setGone(R.id.tv_tight_inventory, false)
                .setGone(R.id.tv_service_size, true).setGone(R.id.v_sold_bg, false)

            else -> holder.setGone(R.id.tv_tight_inventory, true)
                .setGone(R.id.tv_service_size, false).setGone( R.id.v_sold_bg, true)
        }
        // 赠品信息
        val rlGift = holder.getView<RecyclerView>(R.id.rl)
        val groupGift = holder.getView<androidx.constraintlayout.widget.Group>(R.id.group)
        val giftList = item.giftList
        // Gifts show only for isEnough 1; any other code, or a null or empty list, hides the whole
        // gift group.
        if (!giftList.isNullOrEmpty() && 1 == item.isEnough) {
            // The adapter is reassigned only when it differs, so rebinding the same bean does not
            // create a new LinearLayoutManager or re-attach the nested list on every bind.
            if (rlGift.adapter != item.giftAdapter) {
                rlGift.layoutManager = LinearLayoutManager(context)
                rlGift.adapter = item.giftAdapter
            }
            groupGift.visibility = View.VISIBLE
        } else {
            groupGift.visibility = View.GONE
        }
        // 服务信息
        val rvService = holder.getView<RecyclerView>(R.id.rv_service)
        val groupService = holder.getView<androidx.constraintlayout.widget.Group>(R.id.group_service)
        val serviceList = item.insuranceServiceList
        // Same rule as the gifts: service lines appear only for isEnough 1 with a non-empty
        // insuranceServiceList.
        if (!serviceList.isNullOrEmpty() && 1 == item.isEnough) {
            if (rvService.adapter != item.serviceAdapter) {
                rvService.layoutManager = LinearLayoutManager(context)
                rvService.adapter = item.serviceAdapter
            }
            groupService.visibility = View.VISIBLE
        } else {
            groupService.visibility = View.GONE
        }
    }
}
