/*
 * Binds community level entries into rows, each with an image loaded through ImageLoader, a title
 * and two side views. The image load is tied to the held fragment's lifecycle, with the activity
 * field as the alternative. Side-view visibility depends on the layout id the adapter was built
 * with, so one class can serve more than one list style.
 */
package com.belvitro.obridex.adapters

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.CommunityLevelRvBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityLevelRvAdapter(fragment : Fragment , private var layoutId:Int, data: MutableList<CommunityLevelRvBean>?) :
    BaseQuickAdapter<CommunityLevelRvBean, BaseViewHolder>(layoutId, data) {

    private var fragment: Fragment? = fragment

    private var activity:Activity ?= null

    /**
     * Views are fetched with getViewOrNull, so a layout that lacks any of these ids still binds,
     * and the matching update is skipped.
     */
    override fun convert(holder: BaseViewHolder, item: CommunityLevelRvBean) {
        val ivImage = holder.getViewOrNull<ImageView>(R.id.iv_image)
        val tvTitle = holder.getViewOrNull<TextView>(R.id.tv_title)
        val vLeft = holder.getViewOrNull<View>(R.id.v_left)
        val vRight = holder.getViewOrNull<View>(R.id.v_right)
        fragment?.let {
            ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(item.image, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                ivImage
            )
        }?:activity?.let {
            ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(item.image, "?x-oss-process=image/resize,w_240/format,webp/quality,q_80"),
                ivImage
            )
        }
        tvTitle?.text = item.title
        // Only the level-two layout marks the list edges: position 0 shows the left view and the
        // last position shows the right view. With three items, rows 0, 1 and 2 show left, neither
        // and right. With one item, branch 0 matches first, so only the left view shows.
        if(layoutId == R.layout.module_item_recycle_community_level_two_layout){
            when(holder.layoutPosition){
                0->{
                    vLeft?.visibility = View.VISIBLE
                    vRight?.visibility = View.GONE
                }
                data.size-1->{
                    vLeft?.visibility = View.GONE
                    vRight?.visibility = View.VISIBLE
                }
                else->{
                    vLeft?.visibility = View.GONE
                    vRight?.visibility = View.GONE
                }
            }
        }else{
            vLeft?.visibility = View.GONE
            vRight?.visibility = View.GONE
        }
    }


}
