package com.belvitro.obridex.adapters

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommentBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 * 订单商品评价列表：每行一个商品，评分、评价内容、匿名开关直接写回行数据；
 * 五个图片格 iv_photo_1..5 与删除按钮 iv_delete_1..5 交给宿主处理（选图、上传、清空）。
 * 已有图片的格子显示图片和删除按钮，第一个空格子显示为添加入口，其后的空格子隐藏。
 */
class SubmitCommentAdapter(list: MutableList<CommentBean.DataListBean>?) :
    BaseQuickAdapter<CommentBean.DataListBean, BaseViewHolder>(R.layout.module_recycle_item_submit_comment_layout, list) {

    private val photoIds = intArrayOf(R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5)
    private val deleteIds = intArrayOf(R.id.iv_delete_1, R.id.iv_delete_2, R.id.iv_delete_3, R.id.iv_delete_4, R.id.iv_delete_5)

    init {
        addChildClickViewIds(*photoIds)
        addChildClickViewIds(*deleteIds)
    }

    override fun convert(holder: BaseViewHolder, item: CommentBean.DataListBean) {
        ImageLoader.loadUrl(
            context,
            ImageLoader.resolveImageUrl(item.itemPic, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"),
            holder.getView<ImageView>(R.id.iv_pic)
        )
        holder.setText(R.id.tv_title, UrlParser.nullToEmpty(item.itemTitle))

        val rating = holder.getView<RatingStarView>(R.id.rsv_rating)
        // An item not rated yet counts as 5 stars.
        if (item.itemScore <= 0) item.itemScore = 5
        rating.setRating(item.itemScore.toFloat())
        rating.setOnRatingChangeListener { score -> item.itemScore = score.toInt() }

        val etContent = holder.getView<EditText>(R.id.et_content)
        (etContent.tag as? TextWatcher)?.let { etContent.removeTextChangedListener(it) }
        etContent.setText(item.content)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.content = s?.toString()
            }
        }
        etContent.addTextChangedListener(watcher)
        etContent.tag = watcher

        val cbAnonymous = holder.getView<CheckBox>(R.id.cb_anonymous)
        cbAnonymous.text = LocalizedStrings.getString(R.string.anonymous, "evaluation\$common\$anonymous")
        cbAnonymous.setOnCheckedChangeListener(null)
        cbAnonymous.isChecked = "y" == item.bolAnonymous
        cbAnonymous.setOnCheckedChangeListener { _, checked -> item.bolAnonymous = if (checked) "y" else "n" }

        val images = arrayOf(item.image1, item.image2, item.image3, item.image4, item.image5)
        val firstEmpty = images.indexOfFirst { it.isNullOrEmpty() }
        images.forEachIndexed { index, url ->
            val photo = holder.getView<ImageView>(photoIds[index])
            val filled = !url.isNullOrEmpty()
            holder.setGone(photoIds[index], !filled && index != firstEmpty)
            holder.setGone(deleteIds[index], !filled)
            if (filled) {
                ImageLoader.loadUrl(context, ImageLoader.resolveImageUrl(url, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), photo)
            } else {
                photo.setImageResource(R.drawable.ic_add_image)
            }
        }
    }
}
