/*
 * Pages faces so that each page item is a list of faces, shown in a nested four-column grid. The
 * grid's ThisshopFaceItemAdapter draws each face and posts taps on it.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.FaceItemBean
import com.thaifintech.obridex.R

class ThisshopFacePagerAdapter(
    list: ArrayList<ArrayList<FaceItemBean>>?,
) :
    BaseQuickAdapter<ArrayList<FaceItemBean>, BaseViewHolder>(R.layout.module_adapter_im_thisshop_face_layout, list) {

    override fun convert(helper: BaseViewHolder, item: ArrayList<FaceItemBean>) {
        // An empty page returns before the grid is touched, so no adapter is attached for it on
        // this bind.
        if (item.isEmpty()) {
            return
        }

        val rv = helper.getView<RecyclerView>(R.id.rv)
        rv.setHasFixedSize(true)
        rv.layoutManager = GridLayoutManager(context, 4)
        // A new ThisshopFaceItemAdapter is built on every bind, even when the view is bound again
        // to the same page.
        val faceItemAdapter = ThisshopFaceItemAdapter(item)
        rv.adapter = faceItemAdapter
    }

}
