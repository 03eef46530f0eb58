package com.belvitro.obridex.adapters

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 评论框已选图片：本地图片缩略图，iv_delete 由宿主处理删除
 */
class CommunitySelectImageAdapter(
    private val fragment: Fragment, list: MutableList<UploadImageBean>?,
) : BaseQuickAdapter<UploadImageBean, BaseViewHolder>(
    R.layout.module_recycle_item_community_select_image_layout, list
) {
    init {
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: UploadImageBean) {
        // The cropped copy is shown when there is one, else the picked file itself.
        val path = if (item.cropFilePath.isNullOrEmpty()) item.filePath else item.cropFilePath
        ImageLoader.loadUrl(fragment, path, holder.getView<ImageView>(R.id.iv_image))
    }
}
