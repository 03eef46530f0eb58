/*
 * Binds the schoolmate-invite row in a list of IndexedItem. It reuses the school-empty layout and
 * sets its two TextViews to localized invite texts taken from the fragment, without styling or
 * reading the item.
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
 * 描述:同学邀请
 **/
class TreeStealSchoolInviteProvider(private val mFragment: BaseFragment) : BaseItemProvider<IndexedItem>() {

    /**
     * Type 1003 gives this provider its own type while sharing a layout with the type-1002
     * school-empty provider.
     */
    override val itemViewType: Int get() {
        return 1003
    }

    override val layoutId: Int get() {
        return  R.layout.module_recycle_item_tree_steal_school_empty_layout
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IndexedItem) {

        val tvEmpty = helper.getView<TextView>(R.id.tv_empty)
        val tvAuth = helper.getView<TextView>(R.id.tv_auth)
        // Plain text is assigned here, which replaces any styled text and image span left in
        // tv_empty by a recycled view that shows the same layout.
        tvEmpty.text = mFragment.getLanguageString(R.string.tree_steal_invite_tips,"wish_tree_empty_schoolmate_tip")
        tvAuth.text = mFragment.getLanguageString(R.string.vip_grow_to_invite,"member_VipCenter_GrowToInvite")
    }
}
