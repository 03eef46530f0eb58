/*
 * Binds the flash-sale category tab strip, where each tab wraps a FlashSalesDataBean.LabelData and
 * is shown either as text or as an image depending on labelType. Item types 1 and 2 map to two
 * different tab layouts. Selection is read from the label's isSelect flag, which drives the bold
 * text and underline, so callers must update that flag and rebind for the tab highlight to move.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocaleHelper
import com.belvitro.obridex.bean.FlashSalesDataBean
import com.belvitro.obridex.model.DataItemWrapper
import com.belvitro.obridex.utils.DecimalUtils
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

//限时闪购商品列表（标签Tabs适配器）
class FlashSaleGoodsTabsAdapter(list: MutableList<DataItemWrapper>): BaseMultiItemQuickAdapter<DataItemWrapper, BaseViewHolder>(list) {
  init {
    addItemType(2, R.layout.module_recycle_flash_sale_goods_tabs_item_layout)
    addItemType(1, R.layout.module_recycle_flash_sale_goods_tabs_item_match_layout)
  }
  
  override fun convert(holder: BaseViewHolder, item: DataItemWrapper) {
    val tv_tab_normal = holder.getViewOrNull<TextView>(R.id.tv_tab_normal)
    val tv_tab_bold = holder.getViewOrNull<TextView>(R.id.tv_tab_bold)
    val iv_text_left = holder.getViewOrNull<ImageView>(R.id.iv_text_left)
    val iv_tab_img = holder.getViewOrNull<ImageView>(R.id.iv_tab_img)
    val v_line_bold = holder.getViewOrNull<View>(R.id.v_line_bold)
    val group_text = holder.getViewOrNull<Group>(R.id.group_text)
    val data = item.data as? FlashSalesDataBean.LabelData
    data?.run {
      // A labelType of 1 means a text tab, and any other value is treated as an image tab loaded
      // from labelTarget.
      if (DecimalUtils.parseInt(labelType) == 1){//文字
        group_text?.visibility = View.VISIBLE
        iv_tab_img?.visibility = View.GONE
        // The first position always shows the "all" caption with its left icon, whatever the label
        // names hold.
        if (holder.layoutPosition == 0){
          tv_tab_normal?.text = context.getString(R.string.flash_sale_all)
          tv_tab_bold?.text = context.getString(R.string.flash_sale_all)
          iv_text_left?.visibility = View.VISIBLE
        }else{
          iv_text_left?.visibility = View.GONE
          // Only the language code "en" picks the English name; every other locale shows
          // labelNameTh.
          if (LocaleHelper.getLanguage() == "en") {
            tv_tab_normal?.text = labelNameEn
            tv_tab_bold?.text = labelNameEn
          } else {
            tv_tab_normal?.text = labelNameTh
            tv_tab_bold?.text = labelNameTh
          }
        }
        // Normal and bold copies of the text are stacked, and selection shows one and hides the
        // other.
        if (isSelect){
          tv_tab_normal?.visibility = View.GONE
          tv_tab_bold?.visibility = View.VISIBLE
        }else{
          tv_tab_normal?.visibility = View.VISIBLE
          tv_tab_bold?.visibility = View.GONE
        }

      }else{//图片
        ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(labelTarget, "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"), iv_tab_img)
        iv_tab_img?.visibility = View.VISIBLE
        group_text?.visibility = View.GONE
        iv_text_left?.visibility = View.GONE
      }

      // The underline follows selection for both text and image tabs.
      if (isSelect){
        v_line_bold?.visibility = View.VISIBLE
      }else{
        v_line_bold?.visibility = View.GONE
      }
    }

  }
}
