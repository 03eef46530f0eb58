/*
 * Shows up to ten avatar images, one per image string, each loaded into a circular image view tied
 * to the fragment's lifecycle.
 */
package com.belvitro.obridex.adapters

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.weight.view.CircleImageView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityPeopleAdapter(mFragment: Fragment, list: MutableList<String>?) :
    BaseQuickAdapter<String,BaseViewHolder>(R.layout.module_recycle_item_community_people_layout,
    list) {

    private val fragment = mFragment
    /**
     * Caps the count reported by the base adapter at 10, so 14 entries give 10 rows while 6 give
     * 6. Entries past the tenth stay in the list but are never bound.
     */
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        return if(count > 10){
            10
        }else{
            count
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.loadUrl(fragment, ImageLoader.resolveImageUrl(item, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"),
            holder.getView<CircleImageView>(R.id.iv_image))
    }

}
