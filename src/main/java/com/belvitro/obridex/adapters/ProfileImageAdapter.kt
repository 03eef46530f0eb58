/*
 * Binds photo slots in one of three forms, chosen by item.path. An empty path shows a placeholder
 * made from typeResId, a camera icon and typeName. The literal "add" shows an add-more tile with a
 * localized hint. Any other path is loaded as an uploaded image URL. Every branch sets the
 * visibility of all slot views, so a recycled holder never keeps the previous slot's look. The
 * clear icon appears on placeholders except the first data slot, and on uploaded images unless
 * state is 2 or 4.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ProfileImageBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ProfileImageAdapter protected constructor() : BaseQuickAdapter<ProfileImageBean, BaseViewHolder>(
    0
) {

    private lateinit var activity:BaseActivity
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ProfileImageBean) {
        // The context is cast on every bind, so the adapter only works inside a RecyclerView whose
        // context is a BaseActivity; any other host throws ClassCastException.
        activity = context as BaseActivity
        val ivImage=helper.getView<ImageView>(R.id.iv_image)
         val ivFront=helper.getView<ImageView>(R.id.iv_front)
         val tvTitle=helper.getView<TextView>(R.id.tv_title)
        val tvTip=helper.getView<TextView>(R.id.tv_tip)
        val ivClear=helper.getView<ImageView>(R.id.iv_clear)
        // TextUtils.isEmpty treats both null and "" as an empty slot.
        if (TextUtils.isEmpty(item.path)) {
            ivImage.visibility=View.VISIBLE
            ivFront.visibility=View.VISIBLE
            tvTitle.visibility=View.VISIBLE
            tvTip.visibility=View.GONE
            // Subtracting headerLayoutCount turns the adapter position into a data index, so only
            // the first data slot hides the clear icon, even when headers are present.
            if (helper.layoutPosition - headerLayoutCount == 0) {//当是第一个时候
                ivClear.visibility=View.GONE
            } else {
                ivClear.visibility=View.VISIBLE
            }
            ImageLoader.loadResource(activity,item.typeResId,ivImage)
            ivFront.setImageResource(R.drawable.ic_camera)
            tvTitle.text= item.typeName
            tvTitle.setTextColor(ResourceHelper.getColor(context, R.color._FFF34602))
        } else {
            // "add" is a marker value rather than a path, so it never reaches the image loader.
            if (item.path == "add") {//可增加数据1-3张
                ivImage.visibility=View.GONE
                ivFront.visibility=View.VISIBLE
                tvTitle.visibility=View.VISIBLE
                tvTip.visibility=View.VISIBLE
                ivClear.visibility=View.GONE
                ivFront.setImageResource(R.drawable.ic_add)
                tvTitle.text=LocalizedStrings.getString2(R.string.add_new, "identity\$improve_points\$add_new")
                tvTitle.setTextColor(ResourceHelper.getColor(context, R.color._FF666666))
                // The tip is wrapped in parentheses around the localized limit text.
                tvTip.text = "(" + LocalizedStrings.getString2(R.string.up_to_three, "identity\$improve_points\$up_to_three") + ")"
            } else {
                ivImage.visibility=View.VISIBLE
                ivFront.visibility=View.GONE
                tvTitle.visibility=View.GONE
                tvTip.visibility=View.GONE
                if (item.state==2||item.state==4) {//不可删除
                    ivClear.visibility=View.GONE

                } else {
                    ivClear.visibility=View.VISIBLE
                }
                // This load passes no resize query, unlike the tab and ranking adapters.
                ImageLoader.loadUrl(
                    activity,
                    ImageLoader.resolveImageUrl(item.path),
                    ivImage
                )
            }
        }
    }

}
