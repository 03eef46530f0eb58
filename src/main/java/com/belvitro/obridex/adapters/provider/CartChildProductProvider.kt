/*
 * Binds one cart row for a product wrapped in a CartItem: it casts the wrapped object to
 * ItemListBean, picks a background by whether the row is last, and builds the title from an
 * inflated tag view plus the item title. It then loads the image through the fragment, formats the
 * price and shows the quantity. The gift tips and gift list appear only when the bean has gifts,
 * and the bean's own gift adapter is reused across rebinds. The view type comes from the
 * constructor, so the same provider can be registered under whatever type the owning adapter
 * assigns.
 */
package com.belvitro.obridex.adapters.provider

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ItemListBean
import com.belvitro.obridex.model.CartItem
import com.belvitro.obridex.utils.TextFormatHelper
import com.belvitro.obridex.weight.CustomTagTextView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CartChildProductProvider(mFragment: Fragment, viewType: Int): BaseItemProvider<CartItem>() {

    /**
     * The fragment is kept only to scope image loading to its lifecycle.
     */
    private val fragment = mFragment
    private val viewType = viewType

    override val itemViewType: Int get() {
        return viewType
    }

    override val layoutId: Int get() {
        return R.layout.module_recycle_item_cart_child_product_layout
    }

    override fun convert(helper: BaseViewHolder, item: CartItem) {
        try {
            val dataOjb = item.any
            // If item.any is not an ItemListBean this cast throws. The exception is caught at the
            // bottom, so a recycled holder keeps whatever it showed before.
            val data = dataOjb as ItemListBean
            val viewLayout = helper.getViewOrNull<ConstraintLayout>(R.id.cl_layout)
            // The last row of a group gets the drawable with rounded bottom corners so the card
            // closes visually. Every other row gets the plain white shape.
            viewLayout?.setBackgroundResource(
                if(data.isLast) {
                    R.drawable.shape_solid_ffffff_corners_0_dp_0_dp_10_dp_10_dp
                } else {
                    R.drawable.shape_solid_ffffff
                }
            )
            val tvTitle = helper.getView<CustomTagTextView>(R.id.tv_title)
            val tvPrice = helper.getView<TextView>(R.id.tv_price)
            val ivImg = helper.getView<ImageView>(R.id.iv_img)
            val tvNum = helper.getView<TextView>(R.id.tv_num)

            // 自定义tv部分
            val tagView = LayoutInflater.from(context).inflate(R.layout.module_custom_tag_cart_layout, null)
            val tag = tagView.findViewById<TextView>(R.id.tv_tag)
            tag.text = LocalizedStrings.instance.getString2(R.string.markup, "goods_activityAddBuy_tag")
            // The leading space keeps the tag and the title text apart.
            tvTitle.setTagAndContentVertical(tagView, " " + data.itemTitle)
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(data.urlMobile, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"), ivImg)
            TextFormatHelper.appendPriceParts(tvPrice, data.salePrice, 13, 15)
            // A quantity of 3 is shown as "x3".
            tvNum.text = "x${data.quantity}"

            // 赠品活动
            helper.setText(R.id.tv_activity_tips, LocalizedStrings.instance.getString2(R.string.tv_gives, "ShoppingCart\$cart_public\$gift_tag"))
            val rvGift = helper.getView<RecyclerView>(R.id.rv_child_gift)
            val group = helper.getView<Group>(R.id.group) // activity_group
            val giftList = data.giftList
            // The Group toggles the tips text and the gift list together. Visibility is set in
            // both branches because a recycled holder may still carry the previous row's state.
            if(giftList.isNullOrEmpty()) {
                group.visibility = View.GONE
            } else {
                // The adapter is compared by reference with the one already attached. A new
                // LinearLayoutManager is created only when they differ, so rebinding a bean whose
                // getGiftAdapter returns the attached instance leaves the list untouched.
                if (data.getGiftAdapter() != rvGift.adapter) {
                    rvGift.layoutManager = LinearLayoutManager(context)
                    rvGift.adapter = data.getGiftAdapter()
                }
                group.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }
}
