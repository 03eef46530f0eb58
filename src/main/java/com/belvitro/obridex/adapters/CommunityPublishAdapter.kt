/*
 * Lists the images or video chosen for a community post, where a row with an empty file path acts
 * as the add button. Implementing DraggableModule lets the base adapter's drag support reorder the
 * rows. setDisplayMode switches every row between plain images and video rows, which carry a play
 * icon and a set-cover label. That label is registered for child clicks so the host can react to
 * taps on it.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityPublishAdapter(mActivity : BaseActivity,list: MutableList<UploadImageBean>?) :
    BaseQuickAdapter<UploadImageBean,BaseViewHolder>(R.layout.module_recycle_item_community_publish, list) ,DraggableModule{

    init {
        addChildClickViewIds(R.id.tv_cover)
    }

    private val activity = mActivity

    //显示模式 1：正常图片 2：视频
    private var displayMode:Int = 1


    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: UploadImageBean) {
        val ivIamge = holder.getView<ImageView>(R.id.iv_image)
        val tvCover = holder.getView<TextView>(R.id.tv_cover)
        val ivPlay = holder.getView<ImageView>(R.id.iv_play)
        val ivAdd = holder.getView<ImageView>(R.id.iv_add)
        // An empty or null path marks the add slot. The main image is cleared by loading an empty
        // URL, and the add icon is shown instead.
        if(TextUtils.isEmpty(item.filePath)){
            ImageLoader.loadUrl(activity, "", ivIamge)
            ivAdd.visibility = View.VISIBLE
            ImageLoader.loadResource(activity,R.drawable.ic_add2,ivAdd)
        }else{
            ImageLoader.loadUrl(activity, item.filePath, ivIamge)
            ivAdd.visibility = View.GONE
        }
        // The mode check ignores the file path, so in video mode the add slot also gets the play
        // icon and the cover label. Any mode other than 2 is treated as plain images.
        when(displayMode){
            2->{
                ivPlay.visibility = View.VISIBLE
                ImageLoader.loadResource(activity,R.drawable.ic_community_play,ivPlay)
                tvCover.visibility = View.VISIBLE
                tvCover.text = LocalizedStrings.getString2(R.string.community_set_video_cover,"cm_release_setCover")
            }
            else->{
                ivPlay.visibility = View.GONE
                tvCover.visibility = View.GONE
            }
        }
    }

    /**
     * 设置显示模式 1：正常图片 2：视频
     */
    fun setDisplayMode(mode:Int){
        displayMode = mode
        notifyDataSetChanged()
    }

}
