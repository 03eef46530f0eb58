/*
 * Binds one review card per ordered item on the submit screen and writes every edit straight back
 * into that item's CommentBean.DataListBean, so the host activity can later read scores, text,
 * media, sync and anonymous flags from the list. convert first fills the card from the item, then
 * installs listeners that change the same item: the star rating, a text watcher, image-grid clicks
 * and two toggles. Views are recycled, so each bind resets or replaces whatever an earlier item
 * left on the card. Each item owns its own imageAdapter, which this class mounts and whose clicks
 * it routes to deletion, preview or the activity's picker. The coin figures are shared by the
 * whole adapter, and setTcoinParams and setTcoinTip redraw every card with them.
 */
package com.belvitro.obridex.adapters

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.common.bean.UploadImageBean
import com.belvitro.common.utils.LocalizedStrings
import com.belvitro.obridex.bean.CommentBean
import com.belvitro.obridex.format.UrlParser
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.obridex.ui.comment.EvaluationSubmitActivity
import com.belvitro.obridex.utils.RatingTips
import com.belvitro.obridex.weight.ratingstar.RatingStarView
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader
import com.obridex.baselib.utils.SpanTextFormatter
import com.alibaba.android.arouter.launcher.ARouter
import androidx.core.content.ContextCompat
import lib.view.tag.ChangeTagItem

/**
 * Describe: 评论提交页
 */
class EvaluationAdapter(mActivity: BaseActivity, list: MutableList<CommentBean.DataListBean>?) :
    BaseQuickAdapter<CommentBean.DataListBean, BaseViewHolder>(R.layout.module_adapter_evaluation_submit_item_layout, list) {

    private var activity: BaseActivity = mActivity
    /**
     * Set by setTcoinTip and shown after a plus sign in the {T2} slot of the sync hint.
     */
    private var tcoinTip: String? = null
    /**
     * Defaults used for {T} and {T1} in the sync hint until setTcoinParams supplies other values.
     */
    private var tcoinAmount: Int = 20
    private var tcoinRate: Int = 2

    override fun convert(holder: BaseViewHolder, item: CommentBean.DataListBean) {
        // BaseViewHolder.setGone with false keeps the community-sync row visible on every card.
        holder.setGone(R.id.ll_sync_community, false)
        val ivPic = holder.getView<ImageView>(R.id.iv_pic)
        ImageLoader.loadUrl(activity, ImageLoader.resolveImageUrl(item.itemPic, "?x-oss-process=image/resize,w_180/format,webp/quality,q_80"), ivPic)
        holder.setText(R.id.tv_title, UrlParser.nullToEmpty(item.itemTitle))
        holder.setText(R.id.tv_anonymous, LocalizedStrings.getString(R.string.anonymous, "evaluation\$common\$anonymous"))
        val rsvRating = holder.getView<RatingStarView>(R.id.rsv_item_rating)
        // An item not yet rated is seeded with all the stars, so an item left untouched still
        // carries a score; the (possibly recycled) star view then shows the item's own score.
        if (item.itemScore == 0) item.itemScore = rsvRating.starCount
        rsvRating.rating = item.itemScore.toFloat()

        holder.setText(R.id.tv_goods_evaluation, LocalizedStrings.getString(R.string.goods_evaluation, "evaluation_goods_evaluation_tips"))
        // The tip shows the item's score (the 5-star text until the user picks one); the rating
        // listener below replaces it once the user picks a score.
        holder.setText(R.id.tv_rating_tips, RatingTips.getRatingTip(item.itemScore))
        // The text is cleared first because append would otherwise add to the values of a recycled
        // card; for attributes Red and XL the result is "Red  XL  ".
        val tvSpecification = holder.getViewOrNull<TextView>(R.id.tv_specification)
        tvSpecification?.text = ""
        item.attrList?.forEach {
            tvSpecification?.append(UrlParser.nullToEmpty(it.attrValue))
            tvSpecification?.append("  ")
        }

        //评分星级改变时回调
        rsvRating.setRating { score -> //更新分数
            item.itemScore = score.toInt()
            // The float from the star view is truncated by toInt, so a 3.5 is stored and shown as
            // 3.
            holder.setText(R.id.tv_rating_tips, RatingTips.getRatingTip(item.itemScore))
        }

        val ctvSync = holder.getView<TextView>(R.id.ctv_sync)
        // Cleared before SpanTextFormatter rebuilds the hint from placeholders.
        ctvSync.text = ""
        // A new tag view with no parent is inflated on each bind and embedded where the {View}
        // token sits.
        val tvTcoin = LayoutInflater.from(activity)
            .inflate(R.layout.module_custom_tag_evaluation_submit_tcoin_layout, null)
        // With the defaults, {T} becomes "20" and {T1} becomes "2". The {T2} and {View} tokens
        // appended below are then replaced by the coloured "+tip" text and the inflated view.
        val tips = LocalizedStrings.getString(R.string.community_sync_lack_tips, "good_evaluation_syncToCommunityTip2")
            .replace("{T}", tcoinAmount.toString())
            .replace("{T1}", tcoinRate.toString())
        SpanTextFormatter.setTextWithConfigArray(
            ctvSync, "${tips}{T2}{View}",
            ChangeTagItem("{T2}", "+${UrlParser.nullToEmpty(tcoinTip)}", ContextCompat.getColor(context, R.color._FFFEAC2C)),
            ChangeTagItem("{View}", tvTcoin)
        )
        // 内容编辑框
        val etComment = holder.getView<EditText>(R.id.et_comment)
        etComment.hint = LocalizedStrings.getString(R.string.comment_hint, "evaluation\$common\$evaluation_placeholder")
        // The watcher from an earlier bind is removed first, so a recycled EditText only writes
        // to the item it currently shows.
        (etComment.getTag(R.id.et_comment) as? TextWatcher)?.let { etComment.removeTextChangedListener(it) }
        // The old watcher is already removed and the new one is not yet attached, so restoring the
        // text does not recompute content or isValid.
        etComment.setText(item.content)
        val contentWatcher = ContentTextWatcher(item)
        etComment.addTextChangedListener(contentWatcher)
        // The watcher is stored under the view's own id as the tag key, so the next bind can find
        // it and detach it.
        etComment.setTag(R.id.et_comment, contentWatcher)
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_pics)
        // A fresh three-column grid is set on every bind, and the grid then shows this item's own
        // imageAdapter.
        recyclerView?.layoutManager = GridLayoutManager(activity, 3)
        recyclerView?.adapter = item.imageAdapter

       // 上传照片
        item.imageAdapter?.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.iv_delete -> {
                    // Removing the mp4 entry clears the item's isHasVideo flag.
                    if (item.imageAdapter.data[i].dataType == "mp4") {
                        item.isHasVideo = false
                    }
                    item.imageAdapter?.removeAt(i)
                    // After the removal, if the last entry holds a file, an empty UploadImageBean
                    // is appended, so the grid ends with an add slot again.
                    if (!TextUtils.isEmpty(item.imageAdapter.data[adapter.data.size - 1].filePath)) {
                        item.imageAdapter?.addData(UploadImageBean())
                    }
                    // Redraws every card of this outer adapter, not only the one that changed.
                    notifyDataSetChanged()
                }
                R.id.iv_image -> {
                    // A filled slot opens the preview. An empty slot is the add slot and asks the
                    // activity to pick images for this card's data position.
                    if (!TextUtils.isEmpty(item.imageAdapter.data[i].filePath)) {
                        val list = ArrayList<String>()
                        item.imageAdapter?.data?.let {
                            for (u in it) {
                                if (!TextUtils.isEmpty(u.filePath)) {
                                    // A video entry adds videoCoverBean.videoPath instead of its
                                    // own filePath, and empty entries are skipped.
                                    if (u.dataType == "mp4") {
                                        list.add(item.videoCoverBean.videoPath)
                                    } else {
                                        list.add(u.filePath)
                                    }
                                }
                            }
                        }
                        val postcard = ARouter.getInstance().build("/home/products/details/image")
                        // The preview opens at the clicked slot's index in the full media list.
                        postcard.withInt("index", i)
                        postcard.withStringArrayList("urlList", list)
                        postcard.navigation()
                    } else {
                        //上传
                        (activity as? EvaluationSubmitActivity)?.pickImagesForItem(holder.layoutPosition - headerLayoutCount)
                    }
                }
            }
        }

        val ivSyncCommunity = holder.getView<ImageView>(R.id.iv_select_sync)
        // The toggle starts from the stored flag. Each tap flips both the flag and the view, then
        // reports the new value to the activity when it is an EvaluationSubmitActivity.
        ivSyncCommunity.isSelected = item.isSync
        ivSyncCommunity.setOnClickListener {
            if (ivSyncCommunity.isSelected) {
                item.isSync = false
                ivSyncCommunity.isSelected = false
            } else {
                item.isSync = true
                ivSyncCommunity.isSelected = true
            }
            (activity as? EvaluationSubmitActivity)?.updateSyncState(item.isSync)
        }
        // Anonymous defaults to "n" only when unset, so a choice made earlier survives a rebind.
        if (TextUtils.isEmpty(item.bolAnonymous)) item.bolAnonymous = "n"
        val ivAnonymous = holder.getView<ImageView>(R.id.iv_select_anonymous)
        // Only the exact value "y" shows as selected; "n" or anything else shows as unselected.
        ivAnonymous.isSelected = !TextUtils.isEmpty(item.bolAnonymous) && item.bolAnonymous == "y"
        ivAnonymous.setOnClickListener {
            if (ivAnonymous.isSelected) {
                item.bolAnonymous = "n"
                ivAnonymous.isSelected = false
            } else {
                item.bolAnonymous = "y"
                ivAnonymous.isSelected = true
            }
        }
    }

    /**
     * 简短信息编辑框监听
     */
    class ContentTextWatcher(private val bean: CommentBean.DataListBean) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // 字符变化前
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            // 字符变化时
        }

        override fun afterTextChanged(editable: Editable?) {
            // 字符变化后
            bean.content = editable?.toString()
            // The text counts as valid when it is empty or has at least 10 characters: 0
            // characters is valid, 5 is invalid and 10 is valid.
            bean.isValid = !TextUtils.isEmpty(editable) && editable!!.length >= 10 || TextUtils.isEmpty(editable)
        }
    }

    /**
     * Both values feed the sync hint of every card, so the whole list is redrawn.
     */
    fun setTcoinParams(amount: Int, rate: Int) {
        tcoinAmount = amount
        tcoinRate = rate
        notifyDataSetChanged()
    }

    /**
     * The tip appears on every card, so the whole list is redrawn.
     */
    fun setTcoinTip(tip: String?) {
        tcoinTip = tip
        notifyDataSetChanged()
    }
}
