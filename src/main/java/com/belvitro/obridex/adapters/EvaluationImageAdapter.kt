/*
 * Renders one slot of a review's media grid. An entry without a filePath is the add slot and shows
 * the add icon and a count label. A filled entry shows its thumbnail, a delete button and, for
 * mp4, a play icon. Clicks on the image and delete views are only registered here and are handled
 * by EvaluationAdapter through its item-child click listener.
 */
package com.belvitro.obridex.adapters

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.obridex.ui.base.BaseActivity
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 评论图片上传列表adapter
 * @param mActivity [BaseActivity] Activity
 * @param list [MutableList] 数据列表
 */
class EvaluationImageAdapter(mActivity: BaseActivity, list: MutableList<UploadImageBean>?,private val totalCount: Int) :
        BaseQuickAdapter<UploadImageBean, BaseViewHolder>(R.layout.module_recycle_item_evaluation_image, list) {
    private val activity: BaseActivity = mActivity

    init {
        // These ids are the only child views whose clicks reach the owning adapter's
        // setOnItemChildClickListener.
        addChildClickViewIds(R.id.iv_image, R.id.iv_delete)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: UploadImageBean) {

        val imageView = helper.getView<ImageView>(R.id.iv_image)
        val deleteView = helper.getView<ImageView>(R.id.iv_delete)
        val addView = helper.getView<ImageView>(R.id.iv_add)
        val indexView = helper.getView<TextView>(R.id.tv_index)
        val playView = helper.getView<ImageView>(R.id.iv_play)
        // The label is the zero-based data position over totalCount. With two files followed by
        // the add slot, the add slot reads "2/totalCount", which is the number already filled.
        indexView.text = "${helper.layoutPosition - headerLayoutCount}/$totalCount"
        if (TextUtils.isEmpty(item.filePath)) {
            // The add slot loads an empty URL with a transparent colour resource and hides the
            // delete and play views.
            ImageLoader.loadUrl(activity, "", imageView, android.R.color.transparent)
            deleteView.visibility = View.GONE
            addView.visibility = View.VISIBLE
            indexView.visibility = View.VISIBLE
            playView.visibility = View.GONE
        } else {
            ImageLoader.loadUrl(activity, item.filePath, imageView)
            deleteView.visibility = View.VISIBLE
            addView.visibility = View.GONE
            indexView.visibility = View.GONE
            // Only dataType "mp4" shows the play icon; every other type hides it, since the view
            // may be recycled.
            if (item.dataType == "mp4") {
                playView.visibility = View.VISIBLE
            } else {
                playView.visibility = View.GONE
            }
        }
    }
}
