/*
 * Shows each ShopDictBean as a tab cell with an image and a title, and tracks the selected tab
 * through each bean's isSelect string. convert takes the image from a local drawable or a remote
 * URL, picks the Thai or default label, and then styles the cell by its isSelect flag. selectItem
 * rewrites that flag on every bean and redraws the list, so convert then shows the one "y" tab in
 * the accent colour with iv_select visible.
 */
package com.belvitro.obridex.adapters

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.ShopDictBean
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class ProductTabAdapter(
    mFragment: BaseFragment,
    data: MutableList<ShopDictBean>,
    private var itemWidth: Int
) : BaseQuickAdapter<ShopDictBean, BaseViewHolder>(
    R.layout.module_recycle_item_product_tab_item_layout,
    data
) {

    private val fragment: BaseFragment = mFragment

    override fun convert(holder: BaseViewHolder, item: ShopDictBean) {
        val mTvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val imgNo = holder.getViewOrNull<ImageView>(R.id.iv_img)
        val flNo = holder.getViewOrNull<FrameLayout>(R.id.fl_img)


        // A positive resImg wins over otherValue; zero or a negative value falls back to loading
        // otherValue as a URL with a 240-width webp query.
        if(item.resImg>0){
            ImageLoader.loadResource(fragment,item.resImg,imgNo,0)
        }else{
            ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item.otherValue ,"?x-oss-process=image/resize,w_240/format,webp/quality,q_80")
                , imgNo, 0)
        }

        //设置标题
        if (LocalizedStrings.getLanguage() == "th") {
            mTvTitle?.text = item.dictLableLocal
        } else {
            mTvTitle?.text = item.dictLabel
        }

        // Any value other than exactly "y", including null, is drawn as unselected.
        if(item.isSelect=="y"){
            mTvTitle?.setTextColor(fragment.getColorCompat(R.color._FFF34602))
            holder.setVisible(R.id.iv_select, true)
        }else{
            mTvTitle?.setTextColor(fragment.getColorCompat(R.color._FF999999))
            holder.setVisible(R.id.iv_select, false)
        }

        // A single tab keeps its layout width; with two or more tabs, every cell is forced to
        // itemWidth.
        if (data.size > 1) {
            val linearParams = holder.itemView.layoutParams
            linearParams.width = itemWidth
            holder.itemView.layoutParams = linearParams
        }


    }

    /**
     * Clears every bean to "n" and marks only the one at position as "y". A position outside the
     * list leaves no tab selected, and notifyDataSetChanged rebinds all cells.
     */
    fun selectItem(position: Int) {
        var index =0
        data.forEach {
            data[index].isSelect="n"
           if(index==position){
               data[index].isSelect="y"
           }
            index +=1
        }

        notifyDataSetChanged()
    }

}
