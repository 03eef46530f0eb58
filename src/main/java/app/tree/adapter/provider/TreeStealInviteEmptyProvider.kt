/*
 * Binds the empty-state row shown when a list of IndexedItem has no friends. It fills an invite
 * button label and a tip with localized strings taken from the fragment, and ignores the item
 * entirely.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.widget.TextView
import app.dialog.model.IndexedItem
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R

/**
 *
 * 描述:邀请空白
 **/
class TreeStealInviteEmptyProvider(private val mFragment: BaseFragment) : BaseItemProvider<IndexedItem>() {

    /**
     * Type 1007 routes the empty-friends entry to this provider. It must be unique on the adapter.
     */
    override val itemViewType: Int get() {
        return 1007
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_steal_invite_empty_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IndexedItem) {

        val tvInvite = helper.getView<TextView>(R.id.tv_invite)
        val tvTips = helper.getView<TextView>(R.id.tv_tips)
        // Each text is looked up by resource id and key through the fragment's getLanguageString
        // on every bind. Nothing from the item is used.
        tvInvite.text = mFragment.getLanguageString(R.string.vip_grow_to_invite,"member_VipCenter_GrowToInvite")
        tvTips.text = mFragment.getLanguageString(R.string.tree_steal_invite_tips,"wish_tree_empty_friend_tip")
    }
}
