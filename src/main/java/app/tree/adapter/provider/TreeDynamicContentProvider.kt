/*
 * Binds one activity record in a ListEntry list from a TreeDynamicListBean payload. It loads the
 * user's avatar through ImageLoader with a resize suffix and sets the nickname and time. It also
 * builds the message by putting variationVal into the localized template's {T} placeholder. The
 * activity passed in serves as the image-loading owner and as the source of localized strings.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import app.dialog.model.ListEntry
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseActivity
import com.belvitro.tree.bean.TreeDynamicListBean
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.ImageLoader

/**
 *
 * 描述:内容
 **/
class TreeDynamicContentProvider(private val mActivity: BaseActivity) : BaseItemProvider<ListEntry>() {

    /**
     * Type 1002 routes content entries here. It must be unique among this adapter's providers.
     */
    override val itemViewType: Int get() {
        return 1002
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_dynamic_content_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: ListEntry) {

        val ivHead = helper.getView<ImageView>(R.id.iv_head)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvTime = helper.getView<TextView>(R.id.tv_time)

        (item.payload as? TreeDynamicListBean)?.apply {
            // The suffix asks the image service (Alibaba Cloud OSS processing syntax) for a 120 px
            // wide WebP at quality 80, which keeps avatar downloads small. resolveImageUrl
            // combines it with headUrl, and ic_personal_profile is the placeholder drawable passed
            // to the loader.
            val url = ImageLoader.resolveImageUrl(
                headUrl,
                "?x-oss-process=image/resize,w_120/format,webp/quality,q_80"
            )
            ImageLoader.loadUrl(mActivity, url,ivHead,R.drawable.ic_personal_profile)
            tvName.text = nickName
            // The string comes from getLanguageString with a resource id and a key. Only the
            // literal "{T}" is replaced, so a template without it shows no amount at all.
            var title1 = mActivity.getLanguageString(R.string.steal_dynamic,"wishTreeTips_stealDynamic")
            title1 = title1.replace("{T}",variationVal)
            title1 =  "$title1 "
            tvTitle.text = title1
            tvTime.text = showHour
        }
    }
}
