/*
 * Binds brand block icons for a selector, highlighting the block at selectedIndex through the
 * selected state of the view with id view. An item whose dataResult is not a BlockManageDataBean
 * is left unbound. setGridMode changes which rows show the left spacer. setSelectedIndex stores a
 * data index and rebinds every row.
 */
package com.belvitro.obridex.adapters

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.NewHomeDataBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

class SellWellBrandSelectorAdapter(
    private var mActivity: FragmentActivity,
    data: MutableList<NewHomeDataBean.BlockManageDataBean.BlockManage>
) :
    BaseQuickAdapter<NewHomeDataBean.BlockManageDataBean.BlockManage, BaseViewHolder>(
        R.layout.module_recycle_item_brand_select_layout,
        data
    ) {
    /**
     * A data index, so the first block starts selected.
     */
    private var selectedIndex = 0

    //是否是宫格列表
    private var gridMode: Boolean = false

    fun setGridMode(gridMode: Boolean) {
        // No rebind happens here, so the new mode reaches only rows bound after the call.
        this.gridMode = gridMode
    }

    override fun convert(
        helper: BaseViewHolder,
        item: NewHomeDataBean.BlockManageDataBean.BlockManage
    ) {
        // A failed cast returns early, and a recycled view keeps whatever it showed before.
        val bean = item.dataResult as? NewHomeDataBean.BlockManageDataBean ?: return
        val iv: ImageView = helper.getView(R.id.iv_img)
        ImageLoader.loadUrl(
            mActivity,
            ImageLoader.resolveImageUrl(bean.blockIcon, "?x-oss-process=image/resize,w_360/format,webp/quality,q_80"),
            iv,
            R.color._FFF7F7F7
        )

        val view = helper.getView<View>(R.id.view)
        view.isSelected = helper.layoutPosition - headerLayoutCount == selectedIndex

        if(gridMode){
            // In grid mode, data indexes 0 and 1 keep view_left; in list mode only index 0 does.
            // Both checks subtract headerLayoutCount first.
            helper.setGone(R.id.view_left, !(helper.layoutPosition - headerLayoutCount == 0 || helper.layoutPosition - headerLayoutCount == 1))
        }else{
            helper.setGone(R.id.view_left, helper.layoutPosition - headerLayoutCount != 0)
        }
    }

    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }
}
