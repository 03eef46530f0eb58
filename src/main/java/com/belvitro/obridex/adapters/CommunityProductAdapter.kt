/*
 * Binds community products into rows with an image, a title, a select icon and a delete icon, and
 * a mode number decides which icons show. Each constructor takes the host screen used for image
 * loading. Each also registers the select and delete icons as child-click targets, so the host's
 * child-click listener receives taps on them. setMode switches every row between modes at once.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.model.CommunityProductBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class CommunityProductAdapter:BaseQuickAdapter<CommunityProductBean,BaseViewHolder> {

    private var mode = -1

    /**
     * The property initializers run before this body, so the null defaults declared below do not
     * overwrite these assignments.
     */
    constructor( activity: BaseActivity, mode :Int , list: MutableList<CommunityProductBean>?):super(R.layout.module_recycle_item_community_product, list){
        addChildClickViewIds(R.id.iv_select,R.id.iv_del)
        this.activity = activity
        this.mode = mode
    }

    private var activity:BaseActivity?= null

    constructor( fragment: BaseFragment, mode :Int, list: MutableList<CommunityProductBean>?):super(R.layout.module_recycle_item_community_product, list){
        addChildClickViewIds(R.id.iv_select,R.id.iv_del)
        this.fragment  = fragment
        this.mode = mode
    }

    private var fragment:BaseFragment?= null

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CommunityProductBean) {
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        val ivImage = holder.getView<ImageView>(R.id.iv_image)
        val ivDel = holder.getView<ImageView>(R.id.iv_del)
        activity?.let {
            ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(item.imgUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImage)
        } ?:fragment?.let {
            ImageLoader.loadUrl(it, ImageLoader.resolveImageUrl(item.imgUrl, "?x-oss-process=image/resize,w_90/format,webp/quality,q_80"), ivImage)
        }
        // Mode 0 offers deletion, mode 1 offers selection and mode 2 shows neither icon. Any other
        // value leaves both icons as the recycled view last had them.
        when(mode){
            0->{
                ivSelect.visibility = View.GONE
                ivDel.visibility = View.VISIBLE
            }
            1->{
                ivSelect.visibility = View.VISIBLE
                ivDel.visibility = View.GONE
                // isTag takes precedence over isSelect, so a tagged item shows the tag icon
                // whatever its selection state.
                if(item.isTag){
                    ivSelect.setImageResource(R.drawable.ic_select_tag)
                }else{
                    if(item.isSelect){
                        ivSelect.setImageResource(R.drawable.ic_select_ed)
                    }else{
                        ivSelect.setImageResource(R.drawable.ic_select_un)
                    }
                }
            }
            2->{
                ivSelect.visibility = View.GONE
                ivDel.visibility = View.GONE
            }
        }
        holder.setText(R.id.tv_title, item.title)
    }

    /**
     * Rebinds all rows because every row's icons depend on the mode.
     */
    fun setMode(mode: Int){
        this.mode = mode
        notifyDataSetChanged()
    }
}
