/*
 * Binds the schoolmate-verification prompt row in a list of IndexedItem. It builds a styled
 * message in which the payload's text replaces {T} in a localized template, shown in a highlight
 * colour, followed by an inline drop icon. It also labels the verify button. The fragment supplies
 * the strings, the colour and the context needed for the image span.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.widget.TextView
import app.dialog.model.IndexedItem
import lib.view.tag.ChangeTagItem
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.format.DensityUtils
import com.belvitro.obridex.format.SpannableUtils
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.SpanTextFormatter

/**
 *
 * 描述:同学认证
 **/
class TreeStealSchoolEmptyProvider(private val mFragment: BaseFragment) : BaseItemProvider<IndexedItem>() {

    /**
     * Type 1002 selects this provider. TreeStealSchoolInviteProvider reuses the same layout under
     * type 1003.
     */
    override val itemViewType: Int get() {
        return 1002
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_steal_school_empty_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IndexedItem) {
        val tvEmpty = helper.getView<TextView>(R.id.tv_empty)
        val tvAuth = helper.getView<TextView>(R.id.tv_auth)
        // The text is cleared first. If the fragment has no context (for example, once detached),
        // the block below is skipped and the row shows no text rather than a recycled message.
        tvEmpty.text = ""
        mFragment.context?.apply {
            // setTextWithConfigArray sets the text, and ChangeTagItem marks the {T} tag for
            // replacement by the payload's string in colour _FF5DC638. For example, a payload of 3
            // puts a coloured "3" where {T} sits.
            SpanTextFormatter.setTextWithConfigArray(tvEmpty,
                mFragment.getLanguageString(R.string.tree_steal_auth_tips,"wish_tree_identity_look_schoolmate"),
                ChangeTagItem("{T}",item.payload.toString(),mFragment.getColorCompat(R.color._FF5DC638),true))
            // The icon span is appended after the styled text is set, so it always comes last. Its
            // size is 19 dp converted to pixels using this context.
            tvEmpty.append(SpannableUtils.createImageSpanFromResource(this, R.drawable.ic_tree_drop, DensityUtils.dpToPx(this,19f)))
        }
        // The button label is set outside the context check, so it is filled even when the message
        // above is skipped.
        tvAuth.text = mFragment.getLanguageString(R.string.tree_steal_to_credit,"wishTreeBtn_goCredit")
    }
}
