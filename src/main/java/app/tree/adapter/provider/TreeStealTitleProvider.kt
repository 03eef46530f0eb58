/*
 * Binds the header row that switches between the classmate list and the invite list, highlighting
 * whichever tab item.rowSpan marks as active. Both labels are looked up again through the fragment
 * on each bind.
 */
package app.tree.adapter.provider

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.belvitro.obridex.ui.base.BaseFragment
import com.thaifintech.obridex.R
import com.obridex.baselib.utils.TextStyleHelper
import app.dialog.model.IndexedItem

/**
 * description 我的同学、我的邀请title
 */

class TreeStealTitleProvider(private val mFragment: BaseFragment): BaseItemProvider<IndexedItem>() {
    override val layoutId: Int get() {
        return R.layout.module_recycle_item_tree_steal_title_layout
    }

    /**
     * Must stay distinct from the view types of the other providers in the shared adapter.
     */
    override val itemViewType: Int get() {
        return 1001
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: IndexedItem) {
        val tvSchool = helper.getView<TextView>(R.id.tv_school_title)
        val tvInvite = helper.getView<TextView>(R.id.tv_invite_title)
        val vSchool = helper.getView<View>(R.id.v_school)
        val vInvite = helper.getView<View>(R.id.v_invite)

        tvSchool.text = mFragment.getLanguageString(R.string.cash_reward_my_friends, "cash_reward_MyFriends")
        tvInvite.text = mFragment.getLanguageString(R.string.tree_steal_invite, "wish_tree_my_invite")

        // Only rowSpan 1 selects the first tab; every other value, including 0, selects the invite
        // tab. Each branch sets bold, selected state and indicator visibility for both tabs, so a
        // recycled header never keeps the previous tab's styling.
        if (item.rowSpan == 1) {
            TextStyleHelper.setFakeBold(tvSchool, true)
            TextStyleHelper.setFakeBold(tvInvite, false)
            tvSchool.isSelected = true
            tvInvite.isSelected = false

            vSchool.visibility = View.VISIBLE
            vInvite.visibility = View.GONE
        } else {
            TextStyleHelper.setFakeBold(tvSchool, false)
            TextStyleHelper.setFakeBold(tvInvite, true)
            tvSchool.isSelected = false
            tvInvite.isSelected = true

            vSchool.visibility = View.GONE
            vInvite.visibility = View.VISIBLE
        }
    }
}
