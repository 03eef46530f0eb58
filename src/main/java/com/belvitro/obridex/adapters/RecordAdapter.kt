/*
 * Record list made of section title rows and content rows, each kind with its own layout. Content
 * rows show title, money and status text. The record type and status then decide the status colour
 * and whether the detail arrow appears. isShowLine controls the spacer below each row.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceHelper
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.RecordBean
import com.thaifintech.obridex.R

class RecordAdapter constructor(data:MutableList<RecordBean>):BaseMultiItemQuickAdapter<RecordBean,BaseViewHolder>(data){
    init {
        addItemType(RecordBean.ITEM_TYPE_TITLE,R.layout.module_recycler_item_record_title)
        addItemType(RecordBean.ITEM_TYPE_CONTENT,R.layout.module_recycler_item_record_content)
    }

    /**
     * Any view type other than the title type is bound as a content row.
     */
    override fun convert(helper: BaseViewHolder, item: RecordBean) {
        when(helper.itemViewType){
            RecordBean.ITEM_TYPE_TITLE->{
                helper.getView<TextView>(R.id.tv_title).text=item.title
            }
            else->{
                val tvTitle = helper.getView<TextView>(R.id.tv_title)
                val tvMoney = helper.getView<TextView>(R.id.tv_money)
                val tvStatus = helper.getView<TextView>(R.id.tv_status)
                val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
                val vBlank = helper.getView<View>(R.id.v_blank)

                tvTitle.text=item.title
                tvMoney.text=item.money
                tvStatus.text=item.statusName
                // Consume records are always grey with no arrow. Records of any other type leave
                // colour and arrow unchanged.
                when(item.type){
                    RecordBean.TYPE_CONSUME->{
                        tvStatus.setTextColor(ResourceHelper.getColor(context, R.color._FFA6A6A6))
                        ivArrow.visibility=View.GONE
                    }
                    RecordBean.TYPE_PAY->{
                        // Status "16" shows blue text with an arrow. "2" shows the arrow but sets
                        // no colour. Every other pay status is grey with no arrow.
                        if(item.status=="16"){
                            tvStatus.setTextColor(ResourceHelper.getColor(context, R.color._FF3777DD))
                            ivArrow.visibility=View.VISIBLE
                        }else if(item.status == "2"){
                            ivArrow.visibility=View.VISIBLE
                        }else{
                            tvStatus.setTextColor(ResourceHelper.getColor(context, R.color._FFA6A6A6))
                            ivArrow.visibility=View.GONE
                        }

                    }
                }

                if(item.isShowLine){
                    vBlank.visibility=View.VISIBLE
                }else{
                    vBlank.visibility=View.GONE
                }

            }
        }

    }
}
