/*
 * Pages the emoji set: each item is one page's list of faces. convert pads the list to a fixed
 * size and shows it in a seven-column grid backed by EmojiFaceItemAdapter.
 */
package com.belvitro.obridex.adapters

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.bean.FaceItemBean
import com.thaifintech.obridex.R

class EmojiFacePagerAdapter(list: ArrayList<ArrayList<FaceItemBean>>?) :
    BaseQuickAdapter<ArrayList<FaceItemBean>, BaseViewHolder>(R.layout.module_adapter_im_emoji_face_layout, list) {

    override fun convert(holder: BaseViewHolder, item: ArrayList<FaceItemBean>) {
        // An empty page is left unbound, so a recycled grid keeps its previous contents.
        if (item.isEmpty()) {
            return
        }
        val disList = ArrayList<FaceItemBean>()
        // pad the page to 20 slots, then append the delete key
        val disSize = 20 - item.size

        // Example: 17 faces get 3 blank cells plus a delete key, making 21 cells or three rows of
        // seven. 20 faces get only the delete key. Over 20 faces get neither padding nor a delete
        // key.
        when {
            disSize == 0 -> disList.add(FaceItemBean("", "", -1))
            disSize > 0 -> {
                var j = 0
                while (j < disSize) {
                    disList.add(FaceItemBean("", "", 0))
                    j++
                }
                disList.add(FaceItemBean("", "", -1))
            }
        }
        // The padding goes into the page's own list, which is the list handed to the inner
        // adapter.
        disList.forEach {
            item.add(it)
        }
        val rv: RecyclerView = holder.getView(R.id.rv)
        rv.setHasFixedSize(true)
        rv.layoutManager = GridLayoutManager(context, 7)
        // A new inner adapter is created on every bind, and its click handler is set up in its own
        // init.
        rv.adapter = EmojiFaceItemAdapter(item)
    }
}
